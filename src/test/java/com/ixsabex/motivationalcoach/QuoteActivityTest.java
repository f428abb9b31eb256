/*
 * Robolectric tests of the quote screen: what the first page shows, paging with the arrow buttons,
 * sharing the shown quote as an image, counting exits for the interstitial ad, and tying the ad
 * views to the activity lifecycle. All but the last start the app through AppStart.launch and read
 * views from AppStart.shownPage. AppState.clickCount and QuoteActivity.interstitialAd are static,
 * so they outlive each activity and can carry over between tests.
 */
package com.ixsabex.motivationalcoach;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixsabex.motivationalcoach.activity.QuoteActivity;
import com.ixsabex.motivationalcoach.util.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QuoteActivityTest {

    /**
     * Looks the id up inside the shown page only, because neighbouring pages kept by the pager
     * hold views with the same ids.
     */
    private static String shownText(Activity activity, int id) {
        return ((TextView) AppStart.shownPage(activity).findViewById(id)).getText().toString();
    }

    private static String shownCaption(Activity activity) {
        return shownText(activity, R.id.txtCaption);
    }

    @Test
    public void showsTheFirstQuoteOfTheAskedCategory() throws Exception {
        // Category 2 is asked for, so the first page must show that category's first quote and not
        // category 1's.
        Activity activity = AppStart.launch(2);
        View page = AppStart.shownPage(activity);
        assertEquals("प्रेरणादायक सुविचार 1", shownCaption(activity));
        Spanned quote = (Spanned) ((TextView) page.findViewById(R.id.txtQuote)).getText();
        // The "~" and "^" markers are gone from the text while the "\n" line break stays.
        assertEquals("Patience waters the seed\nthat effort has planted.", quote.toString());
        ForegroundColorSpan[] spans = quote.getSpans(0, quote.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // Exactly one coloured span, 0xFF007F7F, covering just the word that was marked.
        assertEquals(0xFF007F7F, spans[0].getForegroundColor());
        assertEquals("Patience", quote.subSequence(quote.getSpanStart(spans[0]), quote.getSpanEnd(spans[0])).toString());
        // The heading depends on the time of day, so any of the four greetings passes.
        assertTrue(Arrays.asList("Good Morning", "Good Afternoon", "Good Evening", "Good Night")
                .contains(shownText(activity, R.id.txtHeading)));
        ImageView image = page.findViewById(R.id.imgQuote);
        // shadowOf reports the resource id the drawable was created from, proving the image was
        // found by its name.
        assertEquals(R.drawable.quote_seed, shadowOf(image.getDrawable()).getCreatedFromResId());
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The page's toolbar serves as the action bar and shows an up arrow.
        assertNotNull(((Toolbar) page.findViewById(R.id.my_toolbar)).getNavigationIcon());
    }

    @Test
    public void showsCategoryOneWithoutExtra() throws Exception {
        Activity activity = AppStart.launch(null);
        // With no extra the activity falls back to category 1.
        assertEquals("Small steps every day\nbuild the road to big dreams.", shownText(activity, R.id.txtQuote));
    }

    @Test
    public void arrowsPageThroughAndWrapAtBothEnds() throws Exception {
        // Category 1 holds three quotes, so three presses of the right arrow from caption 1 give
        // 2, 3 and back to 1, and the left arrow from 1 wraps to 3.
        Activity activity = AppStart.launch(1);
        View right = activity.findViewById(R.id.btnRightArrow);
        String[] seen = new String[4];
        seen[0] = shownCaption(activity);
        for (int i = 1; i < seen.length; i++) {
            right.performClick();
            seen[i] = shownCaption(activity);
        }
        String caption = "प्रेरणादायक सुविचार ";
        assertArrayEquals(new String[]{caption + 1, caption + 2, caption + 3, caption + 1}, seen);
        activity.findViewById(R.id.btnLeftArrow).performClick();
        assertEquals(caption + 3, shownCaption(activity));
    }

    @Test
    public void sharesTheShownQuoteAsAJpegThroughTheFileProvider() throws Exception {
        Activity activity = AppStart.launch(1);
        // Moving to the second quote first shows that the shared file is named after the shown
        // quote's id, 2.jpg, and not after the first page.
        activity.findViewById(R.id.btnRightArrow).performClick();
        View page = AppStart.shownPage(activity);
        page.findViewById(R.id.btnShare).performClick();

        // The share button starts a chooser that wraps the ACTION_SEND intent, titled with the
        // send_to string.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.send_to), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals("https://share.example/app", send.getStringExtra(Intent.EXTRA_TEXT));
        // The read grant lets the receiving app open the content URI without its own permission.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The FileProvider's images path maps to the images folder under the cache directory,
        // which is read back below.
        assertEquals(Uri.parse("content://com.ixsabex.motivationalcoach.fileprovider/images/2.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        try (InputStream in = new FileInputStream(new File(activity.getCacheDir(), "images/2.jpg"))) {
            // JPEG files begin with the bytes FF D8, so this checks the saved image really is a
            // JPEG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // After sharing, the share button is visible and the app URL text invisible on the page.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnShare).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.txtAppURL).getVisibility());
        // The interstitial shown before sharing closes without closing the screen
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitsAreCountedAndTheFourthShowsTheInterstitial() throws Exception {
        // Starting at 2, one back press counts a third exit and finishes at once without an ad.
        // clickCount is static, so setting it here also keeps earlier tests from changing the
        // outcome.
        AppState.clickCount = 2;
        Activity activity = AppStart.launch(1);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(3, AppState.clickCount);

        activity = AppStart.launch(1);
        Toolbar toolbar = AppStart.shownPage(activity).findViewById(R.id.my_toolbar);
        // The toolbar's up arrow is an ImageButton child with no id of its own, so every
        // ImageButton child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        // The count resets only when the interstitial is shown, and then only its close finishes
        assertEquals(0, AppState.clickCount);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsFollowTheActivityLifecycle() {
        // Built without an intent, so no categoryid extra is given.
        ActivityController<QuoteActivity> controller = Robolectric.buildActivity(QuoteActivity.class).setup();
        AdView banner = controller.get().findViewById(R.id.adView);
        // loaded, paused and destroyed are flags kept by the stub AdView.
        assertTrue(banner.loaded);
        assertFalse(banner.paused);
        controller.pause();
        assertTrue(banner.paused);
        controller.resume();
        assertFalse(banner.paused);

        // The interstitial is loaded as soon as the activity is set up.
        assertTrue(QuoteActivity.interstitialAd.isLoaded());
        QuoteActivity.interstitialAd.show();
        // loaded again after the close
        assertTrue(QuoteActivity.interstitialAd.isLoaded());

        // The lifecycle has to be stepped through pause and stop before destroy, and the banner is
        // destroyed with the activity.
        controller.pause().stop().destroy();
        assertTrue(banner.destroyed);
    }
}
