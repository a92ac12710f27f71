/*
 * Stand-in for the ads SDK's AdListener (no ad service is reachable here): the two callbacks the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
