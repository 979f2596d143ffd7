// Stand-in for com.facebook.ads.NativeAdLayout (Facebook Audience Network, not served here): the root of a native ad's view.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
