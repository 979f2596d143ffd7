/*
 * Loads a single MoPub banner and reports its lifecycle to the ad pipeline. load rejects disabled
 * profiles and devices below KitKat, then picks the ad unit id, initializes MoPub and calls
 * requestAd on the main thread. requestAd builds and loads the MoPubView. The class is its own
 * banner listener: a load marks it loaded and notifies the listener, a failure reports and
 * forwards the error name, and a click or expansion reports one click. isReady needs the view
 * stored, a load callback and no prior destroy.
 */
package com.calldorado.ad.providers.mopub_bidding

import android.content.Context
import android.os.Build
import android.view.ViewGroup
import com.calldorado.CalldoradoApplication
import com.calldorado.ad.AdLoader
import com.calldorado.ad.data_models.AdProfileModel
import com.calldorado.ad.providers.dfp_bidding.logBidding
import com.calldorado.log.CLog
import com.calldorado.network.Ad
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MoPubBiddingBannerLoader(context: Context, model: AdProfileModel?) :
        AdLoader(context, model), MoPubView.BannerAdListener {

    /**
     * Stays null until requestAd has issued loadAd(), so getAdView returns null before any request
     * starts.
     */
    private var bannerView: MoPubView? = null
    /**
     * Guards the click report, because onBannerExpanded also routes through onBannerClicked and
     * would otherwise count a second click.
     */
    private var clicked = false
    private var loaded = false
    /**
     * Set by destroy. It keeps isReady false afterwards, even though bannerView itself is not
     * cleared.
     */
    private var destroyed = false

    /**
     * Filled by load before MoPub initialization and read by requestAd, so it is empty until load
     * has run.
     */
    private var adUnitId = ""


    private fun requestAd() {
        CLog.log(TAG, "requestAd: ")

        val bannerView = MoPubView(context)

        bannerView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_250)
        bannerView.adUnitId = adUnitId
        bannerView.bannerAdListener = this
        // With autorefresh off, the view shows only the ad from this one loadAd() call.
        bannerView.autorefreshEnabled = false

        bannerView.loadAd()

        // The ad_requested event is sent only when open bidding is enabled in the config.
        if (CalldoradoApplication.getInstance(bannerView.context).configs.adConfig.isOpenBiddingEnabled) {
            sendAdEvent(
                    Ad(
                            "mopub_open_bidding",
                            "ad_requested",
                            null,
                            null,
                            adProfileModel!!.adunitID,
                            adProfileModel!!.hashCode()
                    )
            )
        }
        // The field is set only after loadAd(). isReady() turns true once onBannerLoaded arrives.
        this.bannerView = bannerView
    }

    override fun destroy() {
        bannerView?.destroy()
        destroyed = true
    }

    override fun getAdView(): ViewGroup? {
        return bannerView
    }


    override fun isReady(): Boolean {
        return bannerView != null && loaded && !destroyed
    }

    override fun onBannerClicked(banner: MoPubView?) {
        // Only the first click or expansion is reported; later ones return here.
        if (clicked) {
            return
        }

        clicked = true
        CLog.log(TAG, "onBannerClicked: ")

        reportClick(
                context,
                adProfileModel,
                "mopub_open_bidding",
                adProfileModel?.adunitID ?: "",
                adProfileModel?.placementId
        )
        sendClickCallback(context, "mopub_open_bidding")


        logBidding(context, "onAdClicked")
    }

    override fun onBannerCollapsed(banner: MoPubView?) {
        CLog.log(TAG, "onBannerCollapsed: ")
    }

    override fun onBannerExpanded(banner: MoPubView?) {
        // An expansion counts as a click, so expanding after a click reports nothing more.
        onBannerClicked(banner)
        CLog.log(TAG, "onBannerExpanded: ")
    }

    override fun onBannerFailed(banner: MoPubView?, errorCode: MoPubErrorCode?) {
        CLog.log(TAG, "onBannerFailed: ${errorCode?.name}")
        reportEvent(
                context,
                adProfileModel,
                "ad_failed",
                "mopub_open_bidding",
                adProfileModel?.adunitID ?: "",
                adProfileModel!!.placementId
        )


        // The error is encoded as ordinal and name, e.g. a null errorCode gives
        // "onAdFailedToLoad#null#null".
        logBidding(context, "onAdFailedToLoad#${errorCode?.ordinal}#${errorCode?.name}")
        // Forwards the error name, or null when MoPub passes no code.
        listener.onError(errorCode?.name)


    }

    override fun onBannerLoaded(banner: MoPubView) {
        CLog.log(TAG, "onBannerLoaded: ")
        reportEvent(
                context,
                adProfileModel,
                "ad_loaded",
                "mopub_open_bidding",
                adProfileModel?.adunitID ?: "",
                adProfileModel?.placementId ?: ""
        )

        logBidding(context, "onAdLoaded")
        // loaded is set before onLoaded so that a listener calling isReady from inside onLoaded
        // already sees true.
        loaded = true
        listener.onLoaded()
    }

    override fun load(context: Context) {
        // A null profile and a disabled profile both end here with "Force no fill".
        if (adProfileModel?.isEnabled != true) {
            listener.onError("Force no fill")
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            listener.onError("Unsupported Android version.")
            return
        }


        // Test mode replaces the profile's ad unit id with a fixed test id.
        adUnitId = if (adProfileModel!!.isTestMode(context)) {
            "252412d5e9364a05ab77d9396346d73d"
        } else {
            adProfileModel!!.adunitID
        }
        // The initialization callback hops to the main dispatcher because requestAd creates a
        // View.
        initializeMopub(context, adUnitId) {
            CoroutineScope(Dispatchers.Main).launch {
                requestAd()
            }
        }
    }


}
