/*
 * Singleton that loads a single interstitial ad, controls when it may be shown, and loads banners
 * unless a stored purchase flag is set. The constructor builds the ad and stores it in the static
 * intersAds, and init starts the first load. showInterstitialAd can show the ad, whose closing
 * reloads it and then calls the caller's listener. Otherwise it calls that listener at once so the
 * caller can go on.
 */
package com.teltevo.apkshare.ads;

import android.content.Context;
import android.view.View;

import com.teltevo.apkshare.R;
import com.teltevo.apkshare.util.LogUtil;
import com.teltevo.apkshare.util.SharedPreferenceUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class AdsManager {
    public final String TAG = getClass().getSimpleName();
    private static AdsManager instance;
    public static InterstitialModel intersAds;
    private Context mContext;
    private boolean mIsShowBanner = true;
    /**
     * Turn flag for canShowInterstitialAd. It starts false, so the first request that passes the
     * time check flips it to true.
     */
    private boolean mIsShowTurn = false;
    private InterstitialAdListener adCloseListener;

    /**
     * Flips mIsShowTurn on every call, so an ad can be shown at most on every second eligible
     * request, and only when it has loaded.
     */
    private boolean canShowInterstitialAd(InterstitialModel ad) {
        mIsShowTurn = !mIsShowTurn;
        return ad.getAd() != null && ad.getAd().isLoaded() && mIsShowTurn;
    }

    private long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Keeps the context from the first call. Later calls return the same instance and ignore their
     * context.
     */
    public static AdsManager getInstance(Context context) {
        if (instance == null)
            instance = new AdsManager(context);
        return instance;
    }

    private long getLimitTime() {
        // 20s
        return 20 * 1000;
    }

    private void loadInterstitialAd(InterstitialModel ad) {
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        ad.getAd().loadAd(adRequest);
    }

    public void init() {
        loadInterstitialAd(intersAds);
    }

    private AdsManager(Context context) {
        this.mContext = context;

        PublisherInterstitialAd inters = new PublisherInterstitialAd(context);
        inters.setAdUnitId(context.getString(R.string.ad_interstitial_id));
        inters.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadInterstitialAd(intersAds);
                if (adCloseListener != null) {
                    adCloseListener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Retries a failed load only once. The flag is cleared again only when an ad is
                // actually shown.
                if (!intersAds.isReloaded()) {
                    intersAds.setReloaded(true);
                    loadInterstitialAd(intersAds);
                }
            }
        });
        intersAds = new InterstitialModel().setAd(inters).setShow(true);
    }

    public void showBannerAd(PublisherAdView banner, AdListener listener) {
        boolean isPurchase = SharedPreferenceUtil.getInstance(mContext).getBoolean("purchase");
        LogUtil.d(TAG, "showBannerAd isPurchase: " + isPurchase);
        if (!isPurchase && mIsShowBanner) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            banner.setAdListener(listener);
            banner.loadAd(adRequest);
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    public void showInterstitialAd(InterstitialModel intersAds, InterstitialAdListener listener) {
        boolean isPurchase = SharedPreferenceUtil.getInstance(mContext).getBoolean("purchase");
        LogUtil.d(TAG, "showInterstitialAd isPurchase: " + isPurchase);
        // Stored before any check so that onAdClosed from a shown ad reaches this caller. The
        // paths that skip the ad call the listener directly instead.
        adCloseListener = listener;

        if (isPurchase || !intersAds.isShow()) {
            LogUtil.i(TAG, "not show");
            if (listener != null) listener.onAdClosed();
            return;
        }

        long now = getCurrentTime();
        if (now - intersAds.getLastTimeShow() < getLimitTime()) {
            LogUtil.i(TAG, "not show");
            if (listener != null) listener.onAdClosed();
            return;
        }
        // The time is set on every attempt that passes the 20 s gap, even when the turn check then
        // skips the ad. Trace: an attempt at 0 s shows the ad if loaded, 10 s is blocked by time,
        // 25 s loses its turn, and 50 s may show.
        intersAds.setLastTimeShow(now);
        if (canShowInterstitialAd(intersAds)) {
            intersAds.setReloaded(false);
            LogUtil.i(TAG, "show");
            intersAds.getAd().show();
        } else {
            // The ad is not shown here, so a fresh load is requested for next time and the caller
            // continues.
            loadInterstitialAd(intersAds);
            if (listener != null) listener.onAdClosed();
        }
    }
}
