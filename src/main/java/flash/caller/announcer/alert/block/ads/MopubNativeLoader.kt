/*
 * Each loadAd makes a single native request. The static renderer and the shared view binder place
 * the ad's icon, title, text, call-to-action and privacy icon into the ads_mopub_native layout.
 * AdapterHelper then turns the loaded ad into a view for the listener.
 */
package flash.caller.announcer.alert.block.ads

import android.view.ViewGroup

import com.mopub.nativeads.AdapterHelper
import flash.caller.announcer.alert.block.ads.AdsRemoteConfigs.getRemoteConfigMopub
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.MoPubStaticNativeAdRenderer
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.ViewBinder

import flash.caller.announcer.alert.block.BuildConfig
import flash.caller.announcer.alert.block.R

/**
 * Loads one MoPub native ad (unit id from the remote ads config, else the app's key) and hands its view to the
 * listener, or reports the failure.
 */
class MopubNativeLoader(private val adContainer: ViewGroup) : AdLoader() {

    private val viewBinder = ViewBinder.Builder(R.layout.ads_mopub_native)
        .iconImageId(R.id.native_ad_icon_image)
        .titleId(R.id.native_ad_title)
        .textId(R.id.native_ad_text)
        .callToActionId(R.id.native_ad_call_to_action)
        .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
        .build()

    override fun loadAd(listener: AdLoaderListener?) {
        val context = adContainer.context
        // The remote unit id is used only when the remote config exists and sets one. Otherwise
        // the build-time native key is used.
        val unitId = getRemoteConfigMopub()?.mopubNativeAdUintID ?: BuildConfig.MOPUB_NATIVE_AD_KEY
        val moPubNative = MoPubNative(context, unitId, object : MoPubNative.MoPubNativeNetworkListener {
            override fun onNativeLoad(ad: NativeAd) {
                // Passing null as the view to reuse gives a newly built ad view for each loaded
                // ad.
                val adView = AdapterHelper(context, 0, 2).getAdView(null, adContainer, ad, viewBinder)
                listener?.onAdSuccess(adView)
            }

            override fun onNativeFail(errorCode: NativeErrorCode?) {
                listener?.onAdFailed()
            }
        })
        // The renderer is registered before makeRequest, so a loaded ad has a renderer that can
        // show it.
        moPubNative.registerAdRenderer(MoPubStaticNativeAdRenderer(viewBinder))
        moPubNative.makeRequest()
    }
}
