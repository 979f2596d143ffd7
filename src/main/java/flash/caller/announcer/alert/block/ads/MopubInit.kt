package flash.caller.announcer.alert.block.ads

import android.content.Context

import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration

import flash.caller.announcer.alert.block.BuildConfig

/**
 * Initialises the MoPub SDK with the app's native ad unit once, then calls back on the main thread.
 */
fun initializeMopub(context: Context, callback: () -> Unit) {
    if (MoPub.isSdkInitialized()) {
        callback()
        return
    }
    val config = SdkConfiguration.Builder(BuildConfig.MOPUB_NATIVE_AD_KEY).build()
    MoPub.initializeSdk(context, config) { callback() }
}
