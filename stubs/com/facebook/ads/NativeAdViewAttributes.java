// Stand-in for com.facebook.ads.NativeAdViewAttributes (Facebook Audience Network, not served here): the look of a
// template native ad.
package com.facebook.ads;

import android.content.Context;

public class NativeAdViewAttributes {
    public NativeAdViewAttributes(Context context) {
    }
}
