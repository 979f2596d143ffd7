// Stand-in for the caller-ID SDK's base of a feature tab com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView,
// written from its callers (WicLayout, FeatureViews and the app's WicDisplayCustomView): a feature's view, icon and tab flags.
package com.calldorado.ui.shared_wic_aftercall.viewpager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class CalldoradoFeatureView {
    protected Context context;
    /** True for a feature the SDK shows in the panel itself instead of behind an action button. */
    public boolean isNativeView;

    public CalldoradoFeatureView(Context context) {
        this.context = context;
    }

    public abstract View getRootView();

    public abstract Drawable getIcon();

    public abstract boolean isActionTab();

    public boolean shouldShow() { return true; }

    public String getTabTag() { return getClass().getSimpleName(); }

    public void onSelected() { }
}
