/*
 * Requests an AdMob native ad with the unit ID from remote config, inflates ad_unified for it,
 * fills it and hands the view to the listener; a load error is reported as onAdFailed.
 * populateNativeAdView binds the layout's views to the NativeAdView, hides views whose asset is
 * missing and attaches the ad last.
 */
package flash.caller.announcer.alert.block.ads

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

import flash.caller.announcer.alert.block.R
import flash.caller.announcer.alert.block.ads.AdsRemoteConfigs.getRemoteConfigMopub

class AdMobNativeLoader(private val adContainer: ViewGroup) : AdLoader() {
    override fun loadAd(listener: AdLoaderListener?) {
        val unitId = getRemoteConfigMopub().googleMediationNativeAdUintID
        var adLoaderBuilder: com.google.android.gms.ads.AdLoader.Builder =
            com.google.android.gms.ads.AdLoader.Builder(adContainer.context, unitId)

        val inflater =
            adContainer.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        adLoaderBuilder.forNativeAd { ad: NativeAd ->
            if ((adContainer.context as Activity).isDestroyed) {
                ad.destroy()
                return@forNativeAd
            }
            // Inflated with no parent, so the view is not attached here and reaches the caller
            // only through onAdSuccess.
            val adView = inflater.inflate(R.layout.ad_unified, null) as NativeAdView
            populateNativeAdView(ad, adView)
            listener?.onAdSuccess(adView)


        }
            .withAdListener(object : AdListener() {
                // Only a load failure is forwarded; other AdListener events are ignored.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    listener?.onAdFailed()
                }

            })
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build().loadAd(AdRequest.Builder().build())
    }

    private fun populateNativeAdView(
        ad: NativeAd,
        view: NativeAdView
    ) {
        // The asset views are assigned before setNativeAd at the end, so they are registered with
        // the ad.
        view.iconView = view.findViewById(R.id.native_icon_view)
        view.headlineView = view.findViewById(R.id.native_ad_title)
        view.bodyView = view.findViewById(R.id.native_ad_body)
        view.callToActionView = view.findViewById(R.id.native_ad_call_to_action)
        view.adChoicesView = view.findViewById(R.id.google_native_ad_attribution)

        (view.headlineView as TextView).text = ad.headline

        val body = view.bodyView
        if (ad.body == null) {
            // A missing body or call to action becomes INVISIBLE and keeps its space, while a
            // missing icon below becomes GONE.
            body.visibility = View.INVISIBLE
        } else {
            body.visibility = View.VISIBLE
            (body as TextView).text = ad.body
        }

        val cTA = view.callToActionView
        if (ad.callToAction == null) {
            cTA.visibility = View.INVISIBLE
        } else {
            cTA.visibility = View.VISIBLE
            (cTA as Button).text = ad.callToAction
        }

        val icon = view.iconView
        if (ad.icon == null) {
            icon.visibility = View.GONE
        } else {
            (icon as ImageView).setImageDrawable(
                ad.icon.drawable
            )
            icon.visibility = View.VISIBLE
        }


        // Called last, after every asset view is assigned and filled.
        view.setNativeAd(ad)
    }
}
