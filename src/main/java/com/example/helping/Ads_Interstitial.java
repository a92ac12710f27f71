/*
 * Loads an interstitial ad and shows it as soon as it finishes loading. Each call to
 * Load_Interstitial_Ad builds a new ad object with the fixed unit id and a request that marks the
 * emulator and one listed device as test devices. The listener then displays the ad on load and
 * does nothing when loading fails.
 */
package com.example.helping;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Ads_Interstitial {

    private final static String AD_UNIT_ID="YOUR_AD_UNIT_ID";
    Context context;

    private InterstitialAd interstitialAd;

        public Ads_Interstitial(Context c)
        {
            context=c;

        }

    public void Load_Interstitial_Ad() {

        // Create the interstitial.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AD_UNIT_ID);

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                .build();

        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);

        // Set the AdListener.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Readiness is checked again before show, so nothing is displayed unless the ad
                // reports itself loaded.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
            }
        });
    }

}
