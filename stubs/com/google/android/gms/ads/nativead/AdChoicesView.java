// Stand-in for com.google.android.gms.ads.nativead.AdChoicesView (play-services-ads, not served here).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
