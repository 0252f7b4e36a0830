/*
 * Callback run once an interstitial closes or is skipped, letting callers continue.
 */
package com.teltevo.apkshare.ads;

public interface InterstitialAdListener {
    void onAdClosed();
}
