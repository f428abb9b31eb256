/*
 * Launches the app the way a launcher would and finds the fragment the pager currently shows. The
 * start test prints that page's caption, heading and quote. QuoteActivityTest reuses launch and
 * shownPage, so launch must run first and its activity be passed to shownPage.
 */
package com.ixsabex.motivationalcoach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, as a launcher would, and prints what its first page shows:
 * mvn test -Dtest=AppStart [-Dcategoryid=N]. Not a test: the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Integer.getInteger returns null when the categoryid property is not set, so launch then
        // adds no extra.
        Activity activity = launch(Integer.getInteger("categoryid"));
        for (int id : new int[]{R.id.txtCaption, R.id.txtHeading, R.id.txtQuote})
            System.out.println(((TextView) shownPage(activity).findViewById(id)).getText());
    }

    /** Starts the manifest's launcher activity, with the "categoryid" extra when it is not null. */
    public static Activity launch(Integer categoryId) throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the manifest's main launcher activity, so the launched screen follows the
        // manifest rather than a class named here.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (categoryId != null)
            intent.putExtra("categoryid", categoryId);
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, so its pages exist when this
        // returns.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** The view of the page the pager shows. */
    public static View shownPage(Activity activity) {
        // The pager keeps neighbouring pages alive too; only the one whose user-visible hint is
        // still set counts as shown.
        for (Fragment page : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments())
            if (page.getUserVisibleHint())
                return page.getView();
        throw new AssertionError("No page is shown");
    }
}
