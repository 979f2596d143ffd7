// Stand-in for com.facebook.ads.NativeAdsManager (Facebook Audience Network, not served here): there is no ad network,
// so it never loads and has no ad to give.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {

    private final String placementId;
    private final int numAdsRequested;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.placementId = placementId;
        this.numAdsRequested = numAdsRequested;
    }

    public boolean isLoaded() {
        return false;
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
