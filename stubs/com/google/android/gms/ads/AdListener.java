// Stand-in for the Google Mobile Ads SDK (not served by any registry here): no ad service is
// reached. Only the members this app calls.
package com.google.android.gms.ads;

/**
 * Receives ad events; every method does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
