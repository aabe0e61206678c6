/*
 * Stand-in for the Google Mobile Ads request, which is not served here: it carries nothing, since
 * the stand-in PublisherAdView fetches no ads.
 */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    public static final class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
