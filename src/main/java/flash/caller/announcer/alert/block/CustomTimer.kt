/*
 * A Timer that records its own cancellation, since Timer offers no way to ask.
 */
package flash.caller.announcer.alert.block

import java.util.Timer

class CustomTimer : Timer() {

    var isCanceled : Boolean = false
        private set

    override fun cancel() {
        super.cancel()

        this.isCanceled = true
    }

}
