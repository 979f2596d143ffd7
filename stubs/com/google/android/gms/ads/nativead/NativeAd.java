// Stand-in for com.google.android.gms.ads.nativead.NativeAd (play-services-ads, not served here): the native ad
// assets. The stand-in AdLoader never fills, so no instance is ever made.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.ResponseInfo;

import java.util.List;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract List<Image> getImages();

    public abstract ResponseInfo getResponseInfo();

    public abstract void destroy();
}
