/* Stand-in for the Audience Network ad type: see InterstitialAd. */
package com.facebook.ads;

public interface Ad {
}
