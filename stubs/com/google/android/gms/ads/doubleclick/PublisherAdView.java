/*
 * Stand-in for the Google Mobile Ads banner view, which is not served here: an ad service is not
 * rebuilt. It is a plain empty View that the layout inflates; loadAd fetches and shows nothing.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PublisherAdView extends View {

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(PublisherAdRequest request) {
    }
}
