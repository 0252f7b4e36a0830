/*
 * Tests AdsManager's interstitial and banner rules, using its process-wide intersAds model. Each
 * test resets the singleton, reruns the app's start-up and starts with the retry flag set. A flag
 * left true therefore means nothing was shown, while false means a show happened. The listener
 * counter checks that every request calls back once, whether or not an ad appears.
 */
package com.teltevo.apkshare.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.teltevo.apkshare.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The interstitial and banner rules. A show resets the retry flag (isReloaded), which tells a
 * shown ad from one that was not.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    private App app;
    private AdsManager manager;
    private InterstitialModel ad;
    private int closed;
    private final InterstitialAdListener listener = new InterstitialAdListener() {
        @Override
        public void onAdClosed() {
            closed++;
        }
    };

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(AdsManager.class, "instance", null);
        app = (App) RuntimeEnvironment.getApplication();
        app.onCreate();
        manager = AdsManager.getInstance(app);
        // setReloaded returns the model, so this both keeps the shared ad and sets its flag.
        ad = AdsManager.intersAds.setReloaded(true);
    }

    private void purchase() {
        // commit writes synchronously, so the purchase flag is visible to the very next request.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("purchase", true).commit();
    }

    @Test
    public void purchaseOrIsShowOffShowsNoAdAndGoesOn() {
        ad.setShow(false);
        manager.showInterstitialAd(ad, listener);
        // Even with showing switched off, the caller's flow goes on through onAdClosed.
        assertEquals(1, closed);
        ad.setShow(true);
        purchase();
        manager.showInterstitialAd(ad, listener);
        assertEquals(2, closed);
        assertTrue(ad.isReloaded());
        // Neither skipped case starts a timing window, so the last show time stays 0.
        assertEquals(0, ad.getLastTimeShow());
    }

    /**
     * The rule reads System.currentTimeMillis, which the host does not fake: move the last attempt
     * back instead.
     */
    private void elapse(long millis) {
        ad.setLastTimeShow(ad.getLastTimeShow() - millis);
    }

    /**
     * Trace: the first request shows; 15 s later it is skipped and the window is kept; at 20 s it
     * is eligible but not shown, and a new window starts; 20 s after that, it shows again.
     */
    @Test
    public void everySecondEligibleRequestShowsAndRequestsWithin20sAreSkipped() {
        manager.showInterstitialAd(ad, listener);
        assertFalse("first eligible request shows", ad.isReloaded());
        assertTrue("a closed ad is loaded again", ad.getAd().isLoaded());
        assertEquals(1, closed);

        ad.setReloaded(true);
        elapse(15000);
        long last = ad.getLastTimeShow();
        manager.showInterstitialAd(ad, listener);
        assertEquals(2, closed);
        assertEquals("a skipped request starts no new window", last, ad.getLastTimeShow());

        elapse(5000);
        manager.showInterstitialAd(ad, listener);
        assertTrue("the second eligible request does not show", ad.isReloaded());
        assertEquals(3, closed);
        assertTrue(ad.getLastTimeShow() > last);

        elapse(20000);
        manager.showInterstitialAd(ad, listener);
        assertFalse("the third eligible request shows", ad.isReloaded());
        assertEquals(4, closed);
    }

    @Test
    public void anAdThatIsNotLoadedIsNotShown() {
        ad.getAd().setAdUnitId("");
        // With the ad unit id cleared, rerunning init makes the load fail, so show has no loaded
        // ad to display.
        manager.init();
        assertFalse(ad.getAd().isLoaded());
        manager.showInterstitialAd(ad, listener);
        assertTrue(ad.isReloaded());
        assertEquals(1, closed);
    }

    @Test
    public void aFailedLoadIsRetriedOnce() {
        // With the flag false, a failed load sets it true and tries once more. That attempt fails
        // too, and the flag then stops any further retry.
        ad.setReloaded(false);
        ad.getAd().setAdUnitId("");
        manager.init();
        assertTrue(ad.isReloaded());
        assertFalse(ad.getAd().isLoaded());
    }

    @Test
    public void bannerLoadsNoAdAndIsHiddenWhenPurchased() {
        purchase();
        PublisherAdView banner = new PublisherAdView(app, null);
        manager.showBannerAd(banner, null);
        assertEquals(View.GONE, banner.getVisibility());
        // Purchased users get a hidden banner and no loadAd call, so no child view is added.
        assertEquals(0, banner.getChildCount());
    }
}
