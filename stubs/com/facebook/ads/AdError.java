/* Stand-in for the Audience Network error type: see InterstitialAd. */
package com.facebook.ads;

public class AdError {
}
