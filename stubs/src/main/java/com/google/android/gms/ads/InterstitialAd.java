/*
 * Stand-in for the Google Mobile Ads interstitial: it never loads, so isLoaded() stays false and
 * the app goes on without showing it.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
