// Stand-in for com.facebook.ads.AdOptionsView (Facebook Audience Network, not served here): the ad-choices mark of a
// native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
