/*
 * Stand-in for the ad service's AdListener, which no reachable registry serves.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * Only onAdClosed exists here, unlike the real listener's other callbacks.
     */
    public void onAdClosed() {
    }
}
