// Stand-in for the Google Mobile Ads SDK class of this name: an ad service is not rebuilt here.
// Having no ad server, loadAd loads at once and show() closes the ad at once.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * The unit id is ignored here, while the SDK needs it set before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Loads at once and calls onAdLoaded within loadAd, unlike the SDK, which loads over the
        // network and reports it later.
        loaded = true;
        if (adListener != null)
            adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Closes at once and calls onAdClosed without showing anything, unlike the SDK, which shows a
     * full-screen ad and reports the close only when it is dismissed.
     */
    public void show() {
        if (!loaded)
            return;
        loaded = false;
        if (adListener != null)
            adListener.onAdClosed();
    }
}
