/*
 * Holds one interstitial ad with its show switch, one-time reload flag and last show-attempt time,
 * all read and updated by AdsManager. The setters return this, so they can be chained.
 */
package com.teltevo.apkshare.ads;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class InterstitialModel {
    private PublisherInterstitialAd ad;
    private boolean isShow = true;
    private boolean isReloaded = false;
    /**
     * Zero means no attempt yet, so the first attempt always passes AdsManager's 20 s gap.
     */
    private long lastTimeShow = 0;

    public PublisherInterstitialAd getAd() {
        return ad;
    }

    public long getLastTimeShow() {
        return lastTimeShow;
    }

    public boolean isReloaded() {
        return isReloaded;
    }

    public boolean isShow() {
        return isShow;
    }

    public InterstitialModel setAd(PublisherInterstitialAd ad) {
        this.ad = ad;
        return this;
    }

    public InterstitialModel setLastTimeShow(long lastTimeShow) {
        this.lastTimeShow = lastTimeShow;
        return this;
    }

    public InterstitialModel setReloaded(boolean reloaded) {
        isReloaded = reloaded;
        return this;
    }

    public InterstitialModel setShow(boolean show) {
        isShow = show;
        return this;
    }
}
