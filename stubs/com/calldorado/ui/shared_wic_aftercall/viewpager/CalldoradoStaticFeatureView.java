// Stand-in for the caller-ID SDK's static feature view com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoStaticFeatureView:
// a feature view that also gives the WIC its circle image and top and bottom texts.
package com.calldorado.ui.shared_wic_aftercall.viewpager;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class CalldoradoStaticFeatureView extends CalldoradoFeatureView {
    public CalldoradoStaticFeatureView(Context context) {
        super(context);
    }

    public abstract Drawable getCircleImage();

    public abstract String getWicTopText();

    public abstract String getWicBottomText();
}
