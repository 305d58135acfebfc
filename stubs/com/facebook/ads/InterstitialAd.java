/*
 * Stand-in for the Audience Network interstitial: an ad service that is not rebuilt here. It
 * serves no ad, so it never reports one loaded and has nothing to show.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
