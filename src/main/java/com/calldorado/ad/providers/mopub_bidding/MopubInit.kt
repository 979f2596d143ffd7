package com.calldorado.ad.providers.mopub_bidding

import android.content.Context

import com.calldorado.CalldoradoApplication
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.logging.MoPubLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun initializeMopub(context: Context, adUnit: String, callback: (() -> Unit)?) {
    val enableDebug = CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().isDebugEnabled()

    // When the SDK is already initialized, the callback runs at once on the caller's thread
    // instead of on the main dispatcher.
    if(!MoPub.isSdkInitialized()) {
        // The SDK is initialized on the main dispatcher, the callback runs there too
        CoroutineScope(Dispatchers.Main).launch {
            // The log level follows the app's debug flag.
            val config = SdkConfiguration.Builder(adUnit)
                .withLogLevel(
                    if (enableDebug) MoPubLog.LogLevel.DEBUG else MoPubLog.LogLevel.NONE)
                .withLegitimateInterestAllowed(true)
                .build()

            MoPub.initializeSdk(context, config) {
                val personalInformationManager = MoPub.getPersonalInformationManager()
                // Consent is granted after initialization finishes and before the callback runs.
                personalInformationManager?.grantConsent()
                CoroutineScope(Dispatchers.Main).launch {
                    callback?.invoke()
                }
            }
        }
    } else callback?.invoke()
}
