// Stand-in for the Google Mobile Ads SDK class of this name: an ad service is not rebuilt here.
// It has only the members the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
