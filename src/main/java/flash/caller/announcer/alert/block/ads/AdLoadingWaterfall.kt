/*
 * Loads an ad into a container according to the remote ad configuration. Type "0" collapses the
 * container and loads nothing. Otherwise it initializes MoPub, tries the MoPub native loader and,
 * on failure, tries the AdMob native loader once. The outer listener receives the first success or
 * the final failure.
 */
package flash.caller.announcer.alert.block.ads

import android.view.View
import flash.caller.announcer.alert.block.ads.AdsRemoteConfigs.getRemoteConfigMopub
import android.view.ViewGroup

class AdLoadingWaterfall(
    private var adContainer: ViewGroup,
    private var loadingListener: AdLoader.AdLoaderListener? = null
) {

    // Only the last loader is tried as a fallback; the middle one is not used.
    private fun loadAd(
        adLoader: AdLoader,
        fallbackLoader: AdLoader?,
        finalFallbackLoader: AdLoader?
    ) {
        adLoader.loadAd(object : AdLoader.AdLoaderListener {
            override fun onAdSuccess(adView: View) {
                loadingListener?.onAdSuccess(adView)
            }

            // The fallback call passes null for the next loader, so a second failure goes to
            // loadingListener and the chain stops.
            override fun onAdFailed() {
                if (finalFallbackLoader != null) {
                    loadAd(finalFallbackLoader, null, null)
                    return;
                }
                loadingListener?.onAdFailed()
            }
        })
    }

    fun getAd() {
        val adConfiguration = getRemoteConfigMopub()
        var mopubNativeLoader = MopubNativeLoader(adContainer)
        var mopubBannerLoader = MopubBannerLoader(adContainer)
        var admobNativeLoader = AdMobNativeLoader(adContainer)
        when {
            adConfiguration.type == "0" -> {
                // Views are removed and the height set to zero, so the container takes no space.
                adContainer.removeAllViews()
                val layoutParams = adContainer.layoutParams
                layoutParams.height = 0
                adContainer.layoutParams = layoutParams
                return
            }
            adConfiguration.type == "1" -> {
                adConfiguration.adTypePrio == "1"
            }
        }
        // Loading is placed in the callback passed to initializeMopub rather than run directly.
        initializeMopub(adContainer.context) {
            loadAd(mopubNativeLoader, null, admobNativeLoader)
        }
    }
}
