/*
 * Loads a MoPub native ad, renders it into a fixed LinearLayout container and reports load,
 * failure, impression and click events. load sets the Volley debug flag, picks the ad unit id and
 * initializes MoPub; the callback then runs requestAd on the main thread. requestAd checks the
 * profile and SDK level, registers a Facebook template renderer and a static renderer bound to
 * cdo_mopub_native_layout, and posts makeRequest to the main looper. On success, networkListener
 * stores the NativeAd, binds it through bindAdView and then notifies the listener. bindAdView
 * attaches eventListener, which reports impressions and only the first click.
 */
package com.calldorado.ad.providers.mopub_bidding

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.android.volley.VolleyLog
import com.calldorado.CalldoradoApplication
import com.calldorado.ad.AdLoader
import com.calldorado.ad.data_models.AdProfileModel
import com.calldorado.ad.providers.dfp_bidding.logBidding
import com.calldorado.android.R
import com.calldorado.log.CLog
import com.calldorado.network.Ad
import com.calldorado.util.CustomizationUtil
import com.calldorado.util.ViewUtil
import com.facebook.ads.NativeAdViewAttributes
import com.mopub.nativeads.AdapterHelper
import com.mopub.nativeads.FacebookTemplateRenderer
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.MoPubStaticNativeAdRenderer
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.RequestParameters
import com.mopub.nativeads.ViewBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MoPubBiddingNativeLoader(context: Context, model: AdProfileModel?) :
        AdLoader(context, model) {

    /**
     * Created anew by each requestAd call; destroy tears it down.
     */
    private var moPubNative: MoPubNative? = null
    /**
     * Set only by onNativeLoad. bindAdView renders it and isReady checks it.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Lets onClick report the click and fire the click callback only once per loader.
     */
    private var clicked = false
    private var destroyed = false

    /**
     * Created with the loader and returned by getAdView at every stage, so callers can hold it
     * before loading; bindAdView adds the rendered ad as its child.
     */
    private val adContainer = LinearLayout(context)
    private var adUnitId = ""

    /**
     * Receives the result of the makeRequest call posted in requestAd.
     */
    private val networkListener = object : MoPubNative.MoPubNativeNetworkListener {
        override fun onNativeLoad(ad: NativeAd) {
            CLog.log(TAG, "onNativeLoad: ")
            nativeAd = ad

            reportEvent(
                    context,
                    model,
                    "ad_loaded",
                    "mopub_open_bidding",
                    model?.adunitID,
                    model?.placementId ?: ""
            )

            logBidding(context, "onAdLoaded")
            // Binding runs before listener.onLoaded, so the container already holds the ad view
            // when the consumer is notified.
            bindAdView()
            listener.onLoaded()



            // The extra open-bidding events identify this request by the loader's hashCode, the
            // same value used for ad_requested.
            if (CalldoradoApplication.getInstance(context).configs.adConfig.isOpenBiddingEnabled) {
                sendAdEvent(
                        Ad(
                                "mopub_open_bidding",
                                "ad_success",
                                null,
                                null,
                                model!!.adunitID,
                                this@MoPubBiddingNativeLoader.hashCode()
                        )
                )
            }
        }

        override fun onNativeFail(errorCode: NativeErrorCode?) {
            CLog.log(TAG, "onNativeFail: " + errorCode?.name + " Object = " + this)
            reportEvent(
                    context,
                    model,
                    "ad_failed",
                    "mopub_open_bidding",
                    model?.adunitID ?: "",
                    model?.placementId
            )

            logBidding(context, "onAdFailedToLoad#${errorCode?.ordinal}#${errorCode?.name}")

            // The listener gets the error name, or null when no code is given.
            listener.onError(errorCode?.name)

            if (CalldoradoApplication.getInstance(context).configs.adConfig.isOpenBiddingEnabled) {
                // Sent after the listener is told, with both the numeric code and the name of the
                // error.
                sendAdEvent(
                        Ad(
                                "mopub_open_bidding",
                                "ad_failed",
                                errorCode!!.intCode,
                                errorCode.name,
                                model!!.adunitID,
                                this@MoPubBiddingNativeLoader.hashCode()
                        )
                )
            }
        }
    }

    private val eventListener = object : NativeAd.MoPubNativeEventListener {
        // Fires only after bindAdView has attached this listener to the loaded NativeAd.
        override fun onImpression(view: View?) {

            if (CalldoradoApplication.getInstance(context).configs.adConfig.isOpenBiddingEnabled) {
                sendAdEvent(
                        Ad("mopub_open_bidding", "ad_impression", null, null, model!!.adunitID, this@MoPubBiddingNativeLoader.hashCode())
                )
            }
            CLog.log(
                    TAG,
                    "onAdImpression  " + Thread.currentThread() + model?.label
            )
            logBidding(context, "onAdImpression")
            reportEvent(
                    context,
                    model,
                    "ad_impression",
                    "mopub_open_bidding",
                    if (model == null) "" else model.adunitID,
                    model?.placementId
            )
        }

        override fun onClick(view: View?) {
            // The ad_click event goes out on every click because it comes before the clicked
            // guard. reportClick and the click callback happen only on the first click.
            if (CalldoradoApplication.getInstance(context).configs.adConfig.isOpenBiddingEnabled) {
                sendAdEvent(
                        Ad("mopub_open_bidding", "ad_click", null, null, model!!.adunitID, this@MoPubBiddingNativeLoader.hashCode())
                )
            }
            CLog.log(TAG, "onClick")
            if (clicked) {
                return
            }

            clicked = true
            reportClick(
                    context,
                    model,
                    "mopub_open_bidding",
                    model?.adunitID ?: "",
                    model?.placementId
            )
            sendClickCallback(context, "mopub_open_bidding")

            logBidding(context, "onAdClicked")
        }
    }
    /**
     * The pressed state is added first because a StateListDrawable uses the first matching state.
     * The empty state array matches everything, so in the other order the pressed color would
     * never show.
     */
    private fun createButtonBackground(color: Int, pressedColor: Int): StateListDrawable {
        val stateListDrawable = StateListDrawable()

        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_pressed),
            ColorDrawable(pressedColor)
        )
        stateListDrawable.addState(
            intArrayOf(),
            ColorDrawable(color)
        )

        return stateListDrawable
    }
    fun requestAd() {
        CLog.log(TAG, "requestAd: ")
        if (adProfileModel?.isEnabled != true) {
            listener.onError("Force no fill")
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            listener.onError("Unsupported Android version.")
            return
        }

        // Every id given to the ViewBinder below must exist in this layout. The sponsored label is
        // bound as a named extra.
        val layoutId = R.layout.cdo_mopub_native_layout

        val staticRenderer = MoPubStaticNativeAdRenderer(
                ViewBinder.Builder(layoutId)
                        .mainImageId(R.id.native_template_1_media)
                        .titleId(R.id.native_template_1_title_tv)
                        .textId(R.id.native_template_1_body_tv)
                        .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                        .callToActionId(R.id.native_template_1_cta_btn)
                        .addExtra("sponsored", R.id.native_template_1_sponsored_tv)
                        .build()
        )

        val adViewAttributes = NativeAdViewAttributes(context)

        val facebookRenderer = FacebookTemplateRenderer(
                adViewAttributes
        )

        // Both renderers are registered on the same MoPubNative, the Facebook template renderer
        // first and then the static layout renderer.
        moPubNative = MoPubNative(context, adUnitId, networkListener)
        moPubNative?.registerAdRenderer(facebookRenderer)

        moPubNative?.registerAdRenderer(staticRenderer)
        // Default request parameters, with no extra targeting.
        val requestParameters = RequestParameters.Builder().build()

        // The ad_requested event and the request itself run together in one posted block on the
        // main looper.
        Handler(Looper.getMainLooper()).post {
            if (CalldoradoApplication.getInstance(context).configs.adConfig.isOpenBiddingEnabled) {
                sendAdEvent(
                        Ad(
                                "mopub_open_bidding",
                                "ad_requested",
                                null,
                                null,
                                adProfileModel!!.adunitID,
                                hashCode()
                        )
                )
            }
            // If moPubNative is null by then, the listener receives an empty error string.
            moPubNative?.makeRequest(requestParameters) ?: listener.onError("")
        }
    }

    /**
     * Destroys both the request object and any loaded ad. The container and its child view are
     * left in place.
     */
    override fun destroy() {
        CLog.log(TAG, "destroy: Destroying MoPub native view.")
        moPubNative?.destroy()
        nativeAd?.destroy()
        destroyed = true
    }

    override fun getAdView(): ViewGroup? {
        return adContainer
    }

    /**
     * Before onNativeLoad, nativeAd is null and the result is false.
     */
    override fun isReady(): Boolean {
        return nativeAd?.let {
            !it.isDestroyed
        } ?: false && !destroyed
    }

    /**
     * Unlike the banner loader, this method does not check isEnabled or the SDK level; requestAd
     * does that after initialization.
     */
    override fun load(context: Context) {

        // Volley debug logging follows the network config on every load.
        VolleyLog.DEBUG = CalldoradoApplication.getInstance(context).configs.networkConfig.isVolleyDebug

        // Test mode swaps in a fixed native test ad unit id.
        adUnitId = if (adProfileModel!!.isTestMode(context)) {
            "11a17b188668469fb0412708c3d16813"
        } else {
            adProfileModel!!.adunitID
        }

        // requestAd runs on the main dispatcher because it builds renderers and a
        // NativeAdViewAttributes from the context.
        initializeMopub(context, adUnitId) {
            CoroutineScope(Dispatchers.Main).launch {
                requestAd()
            }
        }
    }


    /**
     * Renders nativeAd through AdapterHelper and attaches the event listener. It then adds the
     * view to the container at full width and 250 dp height, and colors the call-to-action button
     * and attribution label from the app background color.
     */
    fun bindAdView() {

        // A missing view id makes a !! throw, which skips the remaining styling. The ad view may
        // already be in the container by then.
        try {
            val view = AdapterHelper(
                    context,
                    0,
                    3
            ).getAdView(
                    null,
                    adContainer,
                    nativeAd,
                    ViewBinder.Builder(0).build()
            )

            // The listener is attached only after rendering, so impression and click reporting
            // depend on binding reaching this line.
            nativeAd?.setMoPubNativeEventListener(eventListener)
            adContainer.addView(view, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dp(250)
            ))

            // The color falls back to black when there is no application instance or no color
            // customization.
            val bgColor =
                    CalldoradoApplication.getInstance(context)?.colorCustomization?.getBackgroundColor(context)
                            ?: Color.BLACK

            // White text is used when white contrasts enough with the background. For example,
            // white on black has a contrast of 21 and gives white text, while white on white has a
            // contrast of 1.0 and gives black text.
            val textColor = if (ColorUtils.calculateContrast(
                            Color.WHITE,
                            bgColor
                    ) > 1.5
            ) Color.WHITE else Color.BLACK

            view.findViewById<Button>(R.id.native_template_1_cta_btn)!!
                    .setTextColor(textColor)
            // The normal state uses bgColor. The pressed state uses bgColor passed to
            // CustomizationUtil.withAlpha with 0.7f.
            view.findViewById<Button>(R.id.native_template_1_cta_btn)!!.background =
                    createButtonBackground(
                            bgColor, CustomizationUtil.withAlpha(
                            bgColor,
                            0.7f
                    )
                    )
            // The attribution label's background is tinted with the same background color, and its
            // text uses the contrast-chosen color.
            ViewUtil.tint(
                    view.findViewById<TextView>(R.id.native_template_dfp_attribution_tv)!!.background,
                    bgColor
            )
            view.findViewById<TextView>(R.id.native_template_dfp_attribution_tv)!!
                    .setTextColor(textColor)

        } catch (e: Exception) {
            // Binding errors are ignored
        }
    }


}
