// Stand-in for the Google Mobile Ads SDK (not served by any registry here): no ad service is
// reached. Only the members this app calls.
package com.google.android.gms.ads.doubleclick;

/**
 * An ad request; it carries nothing.
 */
public class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
