/*
 * Each call to loadAd builds a new banner view and uses the container only for its context. The
 * banner is not added to the container here. On success it goes to the listener, which decides
 * where it is shown.
 */
package flash.caller.announcer.alert.block.ads

import android.view.ViewGroup

import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView

import flash.caller.announcer.alert.block.BuildConfig

/**
 * Loads a MoPub banner with the app's banner unit and hands the banner view to the listener, or reports the failure.
 */
class MopubBannerLoader(private val adContainer: ViewGroup) : AdLoader() {

    override fun loadAd(listener: AdLoaderListener?) {
        val moPubView = MoPubView(adContainer.context)
        moPubView.setAdUnitId(BuildConfig.MOPUB_BANNER_AD_KEY)
        moPubView.setBannerAdListener(object : MoPubView.BannerAdListener {
            override fun onBannerLoaded(banner: MoPubView) {
                // With a null listener the loaded banner is simply dropped.
                listener?.onAdSuccess(banner)
            }

            override fun onBannerFailed(banner: MoPubView?, errorCode: MoPubErrorCode?) {
                listener?.onAdFailed()
            }

            // Clicks, expand and collapse need no handling, so these are left empty.
            override fun onBannerClicked(banner: MoPubView?) {}
            override fun onBannerExpanded(banner: MoPubView?) {}
            override fun onBannerCollapsed(banner: MoPubView?) {}
        })
        moPubView.loadAd()
    }
}
