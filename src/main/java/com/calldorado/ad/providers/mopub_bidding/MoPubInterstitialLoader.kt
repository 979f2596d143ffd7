/*
 * Loads and shows a MoPub interstitial for an ad profile and acts as its own MoPub listener.
 * requestAd checks for an Activity, picks the test or profile ad unit, waits for initializeMopub,
 * then builds the interstitial and starts loading it on the main dispatcher. The listener
 * callbacks report the result to the controller and interstitial callbacks, log an analytics event
 * and record in settings whether an interstitial is loaded. displayInterstitial and isLoading both
 * read this interstitial's readiness, so they only give useful answers after requestAd.
 */
package com.calldorado.ad.providers.mopub_bidding

import android.app.Activity
import android.content.Context

import com.calldorado.ad.data_models.AdProfileModel
import com.calldorado.ad.interfaces.AdControlCallback
import com.calldorado.ad.interstitial.InterstitialBase
import com.calldorado.log.CLog
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
A class for Bidding given functionality by MoPub Provider
 **/
class MoPubInterstitialLoader(
    context: Context,
    adProfileModel: AdProfileModel,
    adControllerCallback: AdControlCallback) : InterstitialBase(), MoPubInterstitial.InterstitialAdListener {

    /**
     * Stays null until SDK initialization finishes inside requestAd, and each request replaces it
     * with a new instance.
     */
    private var interstitial: MoPubInterstitial? = null
    private var adUnitId: String = ""

    /**
     * Stores the constructor arguments in the fields inherited from InterstitialBase, which the
     * listener methods read later.
     */
    init {
        this.context = context
        this.adProfileModel = adProfileModel
        this.adControllerCallback = adControllerCallback
    }

    override fun displayInterstitial(): Boolean {
        // A null interstitial counts as not ready, so a call made before a load completes returns
        // false without showing anything.
        if (interstitial?.isReady != true) {
            CLog.debug("MoPubInterstitialLoader", "displayInterstitial: Interstitial not ready yet.")
            return false
        }
        return interstitial?.show() == true
    }

    override fun isLoading(): Boolean {
        // Loading means requested but not yet ready: a null interstitial gives false, a ready one
        // gives false, and a created but unready one gives true.
        return if(interstitial?.isReady == true){
            false
        } else interstitial != null

    }

    override fun destroyAd() {
        interstitial?.destroy()
    }

    override fun requestAd(context: Context) {
        // MoPubInterstitial is built from this context, so any other context fails at once through
        // the controller callback.
        if (context !is Activity) {
            CLog.debug("MoPubInterstitialLoader", "requestAd: MoPub interstitials requires Activity context.")
            adControllerCallback?.onFailed("Context should be of type Activity")
            return
        }

        // In test mode the companion constant takes the place of the profile's ad unit ID.
        adUnitId = if (adProfileModel.isTestMode(context)) {
            MOPUB_TEST
        } else {
            adProfileModel.adunitID

        }

        // If the SDK is already initialized, this block runs at once on the caller's thread.
        initializeMopub(context, adUnitId) {
            interstitial = MoPubInterstitial(context, adUnitId)
            interstitial?.interstitialAdListener = this
            // Loading is started on the main dispatcher
            CoroutineScope(Dispatchers.Main).launch {
                interstitial?.load()
            }
        }
    }

    override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {
        CLog.debug("MoPubInterstitialLoader", "onAdClicked")
        // Events are logged with the profile's ad unit ID, or an empty string when it is null,
        // even when the test unit was loaded.
        logAdEvent(context, "ad_interstitial_click", "mopub_open_bidding", adProfileModel.adunitID ?: "", adProfileModel.trackingLabel())
    }

    override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {
        CLog.debug("MoPubInterstitialLoader", "onInterstitialDismissed")
        interstitialCallbacks?.onAdClosed()
        logAdEvent(context, "ad_interstitial_closed", "mopub_open_bidding", adProfileModel.adunitID ?: "", adProfileModel.trackingLabel())
    }

    override fun onInterstitialFailed(interstitial: MoPubInterstitial?, code: MoPubErrorCode?) {
        CLog.error("MoPubInterstitialLoader", "onAdFailed errorCode = ${code?.name}")
        adControllerCallback?.onFailed(code?.name)
        // A null error code is passed on as 0.
        interstitialCallbacks?.onAdFailedToLoad(code?.ordinal ?: 0)
        logAdEvent(context, "ad_interstitial_failed", "mopub_open_bidding", adProfileModel.adunitID ?: "", adProfileModel.trackingLabel())
        // Clears the shared loaded flag that onInterstitialLoaded sets.
        appInstance.getSettings().setInterstitialLoaded(false)
    }

    override fun onInterstitialLoaded(interstitial: MoPubInterstitial?) {
        CLog.debug("MoPubInterstitialLoader", "onAdLoaded")
        adControllerCallback?.onSuccess(null)
        logAdEvent(context, "ad_interstitial_loaded", "mopub_open_bidding", adProfileModel.adunitID ?: "", adProfileModel.trackingLabel())
        interstitialCallbacks?.onAdLoaded()
        appInstance.getSettings().setInterstitialLoaded(true)
    }

    override fun onInterstitialShown(interstitial: MoPubInterstitial?) {
        CLog.debug("MoPubInterstitialLoader", "onInterstitialShown")
        logAdEvent(context, "ad_interstitial_displayed", "mopub_open_bidding", adProfileModel.adunitID ?: "", adProfileModel.trackingLabel())
    }

    companion object {
        private const val MOPUB_TEST = "24534e1901884e398f1253216226017e"
    }
}
