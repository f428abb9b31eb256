/*
 * Shows the quotes of one category as swipeable pages with banner and interstitial ads, and lets
 * the user share a quote as an image. onCreate loads the quotes into the static list
 * QuoteActivity.quotes before building the pager, because the adapter and every QuoteFragment read
 * that list by index. QuoteActivity.quotes, interstitialAd and the flag finishAfterAd are static,
 * so the activity and its fragments share them. AppState.clickCount counts exits across screens
 * and decides when an exit shows the interstitial first. The adapter adds one extra page at each
 * end so swiping past either end loops around.
 */
package com.ixsabex.motivationalcoach.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsabex.motivationalcoach.R;
import com.ixsabex.motivationalcoach.model.Quote;
import com.ixsabex.motivationalcoach.util.AppState;
import com.ixsabex.motivationalcoach.util.QuoteRepository;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;

public class QuoteActivity extends AppCompatActivity {
    /**
     * Read from the "categoryid" intent extra, falling back to 1 when the extra is absent.
     */
    public static int categoryId;
    /**
     * Set to 1 when an exit shows the interstitial and to 0 when a share shows it; onAdClosed
     * finishes the activity only when it is 1.
     */
    private static int finishAfterAd = 0;
    /**
     * Static so that QuoteFragment instances can index it without a reference to the activity.
     */
    public static List<Quote> quotes;
    public static InterstitialAd interstitialAd;
    ViewPager pager;
    AudioManager audioManager;
    Context context = this;
    private AdView adView;



    // Device's back button was pressed
    @Override
    public void onBackPressed() {
        // The counter must exceed 2 before an exit shows the ad. Starting from 0, three exits
        // raise it to 3, and the next exit shows the interstitial if it has loaded; the activity
        // then finishes in onAdClosed, not here.
        if (AppState.clickCount > 2) {
            if (interstitialAd.isLoaded()) {
                finishAfterAd = 1;
                AppState.clickCount = 0;
                interstitialAd.show();
            } else {
                AppState.clickCount++;
                this.finish();
            }
        } else {
            AppState.clickCount++;
            this.finish();
        }
        // Runs on every path, including the one where the ad is shown and the activity has not
        // finished yet.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppState.init(this);
        setContentView(R.layout.acctoi_page);

        this.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        QuoteRepository repo = new QuoteRepository(QuoteActivity.this);
        // Assigns the statics before the adapter is created, since getItem and the fragments read
        // them.
        QuoteActivity.categoryId = getIntent().getIntExtra("categoryid", 1);
        QuoteActivity.quotes = repo.getQuotes(categoryId);

        this.pager = (ViewPager) findViewById(R.id.frame);
        ImageView btnLeftArrow = (ImageView) findViewById(R.id.btnLeftArrow);
        ImageView btnRightArrow = (ImageView) findViewById(R.id.btnRightArrow);



        adView = (AdView) this.findViewById(R.id.adView);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        // Load interstitial ad; it is loaded again after each close
        final AdRequest adRequest = AppState.buildAdRequest();
        interstitialAd.loadAd(adRequest);
        // The listener is set after loadAd, but it is only used for callbacks, and onAdClosed
        // needs it to run after any shown ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (finishAfterAd == 1)
                    QuoteActivity.this.finish();
                // Requests a fresh ad after every close, because a shown interstitial cannot be
                // shown again.
                interstitialAd.loadAd(adRequest);
            }
        });
        adView.loadAd(adRequest);

        btnLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentPage = pager.getCurrentItem();
                // Moves back one page. On the filler page 0 it jumps, without animation, to page
                // size - 1.
                if (currentPage > 0)
                    pager.setCurrentItem(--currentPage);
                else if (currentPage == 0) {
                    pager.setCurrentItem(quotes.size() - 1, false);
                }
            }
        });
        btnRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentPage = pager.getCurrentItem();
                // Advancing from the last real page (page size) lands on filler page size + 1, and
                // onPageSelected then loops it to page 1.
                currentPage++;
                if (currentPage > quotes.size() - 1){}
                pager.setCurrentItem(currentPage);
            }
        });

        // Start Adapter
        QuotePagerAdapter adapter = new QuotePagerAdapter(getSupportFragmentManager(), this.pager, QuoteActivity.quotes, this.context);
        this.pager.setAdapter(adapter);
        // Keeps one page on each side built, so the neighbour fragments exist before a swipe.
        this.pager.setOffscreenPageLimit(1);
        this.pager.setOnPageChangeListener(adapter);
        // Page 1 holds the first quote (index 0), because page 0 is the looping filler.
        this.pager.setCurrentItem(1, false);

    }



    // To stop ad when activity is destroyed
    @Override
    public void onDestroy() {
        // The banner is destroyed before the superclass tears down the activity. Pause and resume
        // below follow the same pairing with the lifecycle.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    // To stop ad when activity is paused
    @Override
    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }


    // To resume ad when activity is resumed
    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }


    // Pages 0 and size + 1 are extra pages used to loop around
    public static class QuotePagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        private List<Quote> quotes;
        private Context context;
        private ViewPager pager;

        public QuotePagerAdapter(FragmentManager fm, ViewPager vp, List<Quote> quotes, Context ctx) {
            super(fm);
            this.pager = vp;
            this.quotes = quotes;
            this.context = ctx;

        }

        @Override
        public Fragment getItem(int i) {
            QuoteFragment frag = new QuoteFragment();

            // Maps a page to a list index by subtracting the leading filler page. The two fillers
            // are mapped to the last and first quote so their content matches the page the pager
            // jumps to.
            int position = i - 1;
            if (i == 0)
                position = quotes.size() - 1;
            else if (i == quotes.size() + 1)
                position = 0;

            Bundle args = new Bundle();
            Log.d("ViewPagerLoop", "For page at position " + i + ",fetching item at index " + position);
            // The fragment uses this value directly as an index into quotes, so it relies on the
            // quote with id k sitting at index k - 1.
            args.putInt("itemid", this.quotes.get(position).id - 1);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Landing on a filler page jumps, without animation, to the real page with the same
            // quote. With 3 quotes, page 0 goes to page 3 and page 4 goes to page 1, so the user
            // sees no change.
            if (i == 0) {
                this.pager.setCurrentItem(quotes.size(), false);
                notifyPageChanged(quotes.size());
                Log.d("ViewPagerLoop", "Swiped before first page, looping and resetting to last page.");
            } else if (i == quotes.size() + 1) {
                this.pager.setCurrentItem(1, false);
                notifyPageChanged(1);
                Log.d("ViewPagerLoop", "Swiped beyond last page, looping and resetting to first page.");
            } else {
                notifyPageChanged(i);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public int getCount() {
            // Two more than the quote count, for the filler page at each end.
            return this.quotes.size() + 2;
        }

        private void notifyPageChanged(int i) {

        }
    }



    /**
     * Renders one quote. The index comes in through the "itemid" argument, the image and texts are
     * filled in once the activity exists, and sharing draws the on-screen layout into a JPEG.
     */
    public static class QuoteFragment extends Fragment {
        Activity activity;
        int position;
        TextView quoteText;
        TextView headingText;
        TextView urlText;
        ImageView quoteImage;
        Button shareButton;
        // Layout that is drawn into the shared image
        RelativeLayout printLayout;
        Animation slideDownAnim;
        Animation slideUpAnim;
        int imageResId;
        String caption = "";

        /**
         * Creates the "images" subfolder on first use. The returned file is reused, so sharing the
         * same quote again overwrites the same file.
         */
        private File getImageFile(File directory, String filename) {
            File f = new File(directory, "images");
            if (!f.exists())
                f.mkdirs();
            return new File(f, filename);
        }

        private void shareQuoteImage() {
            // Uses the layout's current laid-out size, so the view must have been measured with a
            // non-zero width and height when this runs.
            Bitmap bm = Bitmap.createBitmap(printLayout.getWidth(), printLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            printLayout.draw(canvas);

            // The file is named after the quote id, e.g. a quote with id 12 is written as 12.jpg
            // in the cache images folder.
            String imageFileName = QuoteActivity.quotes.get(position).id + ".jpg";
            File imageFile = getImageFile(activity.getCacheDir(), imageFileName);
            OutputStream fOut;
            try {
                fOut = new FileOutputStream(imageFile);
                // Writes a JPEG at quality 90. The stream is closed before the URI is built, so
                // the receiving app reads a complete file.
                bm.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                fOut.flush();
                fOut.close();

                // The authority string must match a FileProvider declared for this package, or
                // getUriForFile throws and the catch below only logs it.
                Uri bmpUri = FileProvider.getUriForFile(activity, "com.ixsabex.motivationalcoach.fileprovider",imageFile);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                String shareBody = "https://share.example/app";

                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                shareIntent.setType("image/jpeg");

                // Add data to the intent, the receiving app will decide
                // what to do with it.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Lets the receiving app read the content URI without needing storage permission.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.send_to)));

            } catch (Exception ex) {
                // A failure to write or share is only logged; no chooser is shown and the user
                // gets no message.
                Log.e(this.getClass().getSimpleName(), "Error writing bitmap", ex);
            }
        }

        private void fillTexts() {
            String quoteTemp = QuoteActivity.quotes.get(position).text;
            // The quote text marks its highlights with "~" to open a coloured font tag and "^" to
            // close it. For example, "Be ~kind^" becomes "Be <font color=…>kind</b></font>".
            quoteTemp = quoteTemp.replace("~", "<font color=\"#007F7F\">");
            quoteTemp = quoteTemp.replace("^", "</b></font>");

            // Replace line break with HTML
            quoteTemp = quoteTemp.replace("\n", "<br>");

            quoteText.setText(AppState.formatHtml(quoteTemp));
            // The heading shows the time-based greeting, wrapped in its own font tag.
            quoteTemp = "<font color=\"#004A7F\">" + getGreeting() + "</b></font>";
            headingText.setText(AppState.formatHtml(quoteTemp));
        }

        private String getGreeting() {
            String greeting = "Have a nice Day";

            Calendar c = Calendar.getInstance();
            // Buckets the 0–23 hour: 0–11 morning, 12–15 afternoon, 16–20 evening and 21–23 night.
            // For example, 15 gives "Good Afternoon" and 16 gives "Good Evening".
            int timeOfDay = c.get(Calendar.HOUR_OF_DAY);
            if (timeOfDay >= 0 && timeOfDay < 12) {
                greeting = "Good Morning";
            } else if (timeOfDay >= 12 && timeOfDay < 16) {
                greeting = "Good Afternoon";
            } else if (timeOfDay >= 16 && timeOfDay < 21) {
                greeting = "Good Evening";
            } else if (timeOfDay >= 21 && timeOfDay < 24) {
                greeting = "Good Night";
            }
            return greeting;

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.mffn_frgool, container, false);
            // From here on, position is the list index used for every lookup in quotes.
            position = this.getArguments().getInt("itemid");
            TextView textView = (TextView) view.findViewById(R.id.txtCaption);
            quoteImage = (ImageView) view.findViewById(R.id.imgQuote);
            urlText = (TextView) view.findViewById(R.id.txtAppURL);
            quoteText = (TextView) view.findViewById(R.id.txtQuote);
            headingText = (TextView) view.findViewById(R.id.txtHeading);
            printLayout = (RelativeLayout) view.findViewById(R.id.printLayout);
            shareButton = (Button) view.findViewById(R.id.btnShare);

            urlText.setTypeface(AppState.urlTypeface);
            quoteText.setTypeface(AppState.textTypeface);
            headingText.setTypeface(AppState.textTypeface);
            // The caption is a fixed prefix followed by the quote's id.
            textView.setText("प्रेरणादायक सुविचार " + QuoteActivity.quotes.get(position).id);

            // Each fragment view installs its own toolbar as the action bar, so the most recently
            // created page's toolbar is the one in use.
            Toolbar toolbar = (Toolbar) view.findViewById(R.id.my_toolbar);
            ((AppCompatActivity) this.getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            ((AppCompatActivity) this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            ((AppCompatActivity) this.getActivity()).getSupportActionBar().setTitle("");

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Follows the same ad-or-finish rule as onBackPressed, so toolbar "up" and the
                    // device back button share the counter.
                    if (AppState.clickCount > 2) {
                        if (interstitialAd.isLoaded()) {
                            finishAfterAd = 1;
                            AppState.clickCount = 0;
                            interstitialAd.show();
                        } else {
                            AppState.clickCount++;
                            activity.finish();
                        }
                    } else {
                        AppState.clickCount++;
                        activity.finish();
                    }

                    activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                }
            });

            // Looks up the drawable by the quote's image name. getIdentifier returns 0 when no
            // drawable has that name.
            imageResId = this.activity.getResources().getIdentifier(QuoteActivity.quotes.get(position).imageName, "drawable", this.activity.getPackageName());
            slideDownAnim = AnimationUtils.loadAnimation(this.activity, R.anim.slide_down);
            slideUpAnim = AnimationUtils.loadAnimation(this.activity, R.anim.slide_up);

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows the interstitial, if loaded, with finishAfterAd at 0 so that closing
                    // it returns to the quote and does not finish the activity.
                    if (interstitialAd.isLoaded()) {
                        finishAfterAd = 0;
                        interstitialAd.show();
                    }
                    // Shows the URL text and hides the button just for the drawing, so the shared
                    // image includes the URL but not the button. Both are restored in the same
                    // click.
                    urlText.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.GONE);
                    shareQuoteImage();
                    shareButton.setVisibility(View.VISIBLE);
                    urlText.setVisibility(View.INVISIBLE);
                }
            });

            return view;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Stored here because onAttach runs before onCreateView, which uses activity for
            // resources and animations.
            activity = (Activity) context;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            if (isVisibleToUser && activity != null) {

            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Runs after onCreateView, so the views and imageResId are already set.
            quoteImage.setImageResource(imageResId);
            fillTexts();

            caption = quotes.get(position).caption;

        }
    }


}
