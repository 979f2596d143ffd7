// Stand-in for com.facebook.ads.NativeAdBase (Facebook Audience Network, not served here): a native ad's texts. Nothing
// ever loads, so they stay empty.
package com.facebook.ads;

public abstract class NativeAdBase {

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }
}
