// Stand-in for com.google.android.gms.ads.nativead.NativeAdView (play-services-ads, not served here): the layout that
// holds a native ad's asset views and the ad they show.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private View headlineView, bodyView, callToActionView, iconView;
    private AdChoicesView adChoicesView;
    private NativeAd nativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public AdChoicesView getAdChoicesView() {
        return adChoicesView;
    }

    public void setAdChoicesView(AdChoicesView view) {
        adChoicesView = view;
    }

    /**
     * Only stores the ad here; the real NativeAdView also ties the ad to the asset views set above
     * for impression and click tracking.
     */
    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
    }
}
