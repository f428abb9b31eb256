// Stand-in for the Google Mobile Ads SDK class of this name: an ad service is not rebuilt here.
// A request carries nothing, as there is no ad server to send it to.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
