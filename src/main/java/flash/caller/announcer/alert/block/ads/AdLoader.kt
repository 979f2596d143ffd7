/*
 * Defines the loader contract: loadAd reports back through onAdSuccess with a view, or through
 * onAdFailed.
 */
package flash.caller.announcer.alert.block.ads

import android.view.View

abstract class AdLoader {

    abstract fun loadAd(listener: AdLoaderListener?)

    abstract interface AdLoaderListener {

        abstract fun onAdSuccess(adView: View)
        abstract fun onAdFailed()
    }
}
