/*
 * Stand-in for the ad service's InterstitialAd, which no reachable registry serves. It displays
 * nothing: loadAd marks the ad loaded, and show() on a loaded ad counts as showing and closing
 * it at once, logs that under the tag "InterstitialAd" and calls the listener's onAdClosed().
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored here; the real class needs an ad unit ID before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Loads at once and never fails, unlike the real asynchronous load.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.i("InterstitialAd", "ad shown and closed");
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    }
}
