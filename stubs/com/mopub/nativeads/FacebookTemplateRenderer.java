// Stand-in for com.mopub.nativeads.FacebookTemplateRenderer (MoPub's Facebook Audience Network adapter, not served
// here). Audience Network never fills here, so no Facebook native ad reaches MoPub: the renderer supports none.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.NativeAdViewAttributes;

public class FacebookTemplateRenderer implements MoPubAdRenderer<BaseNativeAd> {

    private final NativeAdViewAttributes attributes;

    public FacebookTemplateRenderer(NativeAdViewAttributes attributes) {
        this.attributes = attributes;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return new FrameLayout(context);
    }

    @Override
    public void renderAdView(View view, BaseNativeAd ad) {
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        return false;
    }
}
