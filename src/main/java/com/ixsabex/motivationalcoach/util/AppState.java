/*
 * Static state shared across screens: an exit counter, two typefaces set by init, and helpers that
 * build an ad request and turn HTML into styled text.
 */
package com.ixsabex.motivationalcoach.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.text.HtmlCompat;
import android.text.Spanned;

import com.google.android.gms.ads.AdRequest;

public class AppState {
    // Exits counted by QuoteActivity; after more than two a loaded interstitial shows
    public static int clickCount = 0;
    public static Typeface textTypeface;
    public static Typeface urlTypeface;

    /**
     * Must run before textTypeface or urlTypeface is read, since until then both static fields are
     * null.
     */
    public static void init(Context context) {
        textTypeface = Typeface.create("serif", Typeface.NORMAL);
        urlTypeface = Typeface.create("monospace", Typeface.NORMAL);
    }

    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static Spanned formatHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
