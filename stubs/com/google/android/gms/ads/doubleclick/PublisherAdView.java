// Stand-in for the Google Mobile Ads SDK (not served by any registry here): no ad service is
// reached. Only the members this app calls.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

/**
 * A banner that a layout can hold. Loading shows a plain text placeholder in place of an ad.
 */
public class PublisherAdView extends FrameLayout {

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The placeholder neither fails nor closes, so the listener is never called.
     */
    public void setAdListener(AdListener listener) {
    }

    /**
     * Adds a text placeholder; the SDK fetches a real ad.
     */
    public void loadAd(PublisherAdRequest request) {
        TextView ad = new TextView(getContext());
        ad.setText("Test ad");
        ad.setTextColor(Color.WHITE);
        removeAllViews();
        addView(ad);
    }
}
