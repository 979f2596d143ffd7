/*
 * Adds observeOnce, which passes only the first delivered value to the given observer and then
 * unregisters itself from the LiveData.
 */
package flash.caller.announcer.alert.block.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.observeOnce(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {

    observe(lifecycleOwner, object : Observer<T> {
        override fun onChanged(value: T) {
            observer.onChanged(value)
            // Removes the wrapper object, since the caller's observer was never registered
            // directly.
            removeObserver(this)
        }

    })
}
