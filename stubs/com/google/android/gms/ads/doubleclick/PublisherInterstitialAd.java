// Stand-in for the Google Mobile Ads SDK (not served by any registry here): no ad service is
// reached. Only the members this app calls.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

/**
 * A load succeeds at once when an ad unit id is set, and fails with error code 1 (invalid
 * request) otherwise. show() displays nothing and reports the ad closed to the listener.
 */
public class PublisherInterstitialAd {
    private String mAdUnitId;
    private AdListener mListener;
    private boolean mLoaded;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        mLoaded = mAdUnitId != null && !mAdUnitId.isEmpty();
        if (!mLoaded && mListener != null) {
            mListener.onAdFailedToLoad(1);
        }
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * Shows nothing and closes at once; the SDK displays a full-screen ad.
     */
    public void show() {
        if (mLoaded) {
            mLoaded = false;
            if (mListener != null) {
                mListener.onAdClosed();
            }
        }
    }
}
