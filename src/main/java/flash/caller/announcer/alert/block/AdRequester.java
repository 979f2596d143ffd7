/*
 * Holds one eagerly created, shared slot for a NativeAdsManager. Callers fill it by building a
 * manager for a given ad count, with the normal or the debug placement, or by setting one
 * directly.
 */
package flash.caller.announcer.alert.block;

import android.content.Context;

import com.facebook.ads.NativeAdsManager;

public class AdRequester {

    private static AdRequester instance = new AdRequester();

    private NativeAdsManager nativeAdsManager;

    private AdRequester() {
    }

    public static AdRequester getInstance() {
        return instance;
    }

    /**
     * Each call replaces any earlier manager, and the count goes straight to the NativeAdsManager
     * constructor.
     */
    public void createNativateAdsManager(Context context, int numberOfAdsToRequest) {
        this.nativeAdsManager = new NativeAdsManager(
                context,
                "YOUR_PLACEMENT_ID",
                numberOfAdsToRequest);
    }

    /**
     * Works like the normal builder but passes a different placement string.
     */
    public void createNativateAdsManagerDebug(Context context, int numberOfAdsToRequest) {
        this.nativeAdsManager = new NativeAdsManager(
                context,
                "IMG_16_9_LINK#YOUR_PLACEMENT_ID",
                numberOfAdsToRequest);
    }

    public NativeAdsManager getNativeAdsManager() {
        return nativeAdsManager;
    }

    public void setNativeAdsManager(NativeAdsManager nativeAdsManager) {
        this.nativeAdsManager = nativeAdsManager;
    }
}
