// Stand-in for the Google Mobile Ads SDK class of this name: an ad service is not rebuilt here.
// The banner shows as a plain coloured strip and keeps whether it is loaded, paused or destroyed.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public boolean loaded;
    public boolean paused;
    public boolean destroyed;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Draws a fixed coloured strip and takes no ad size or unit id from the attributes, unlike
        // the SDK banner, which shows the ad fetched for its unit.
        setBackgroundColor(Color.rgb(255, 193, 7));
    }

    public void loadAd(AdRequest adRequest) {
        // Marks the banner loaded at once and fetches nothing, unlike the SDK, which requests an
        // ad over the network and loads it later.
        loaded = true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
