/*
 * Wraps one place for its list row. It exposes the title for binding and deletes the place on a
 * coroutine through an injected use case. Its exception handler logs coroutine exceptions.
 */
package flash.caller.announcer.alert.block.places.screens.place.adapter

import android.util.Log
import flash.caller.announcer.alert.block.places.domain.model.PlaceDomain
import flash.caller.announcer.alert.block.places.domain.usecases.DeletePlaceUseCase
import flash.caller.announcer.alert.block.places.screens.base.BaseViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import org.koin.core.component.inject
import org.koin.core.qualifier.named

class PlacesAdapterViewModel(private val placeDomain: PlaceDomain) : BaseViewModel() {

    val TAG = PlacesAdapterViewModel::class.java.simpleName

    val title: String = placeDomain.title

    /**
     * Resolved lazily from Koin under the "delete_place" qualifier on first use.
     */
    val deletePlaceUseCase: DeletePlaceUseCase by inject(named("delete_place"))

    override val coroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
        Log.d(TAG, " Coroutines Exception: $exception")
    }

    fun delete(callback: (Boolean) -> Unit) {
         launchCoroutine {
            val deleted = deletePlaceUseCase.invoke(placeDomain)
             // Success means the use case returned exactly 1. Any other count, such as 0, passes
             // false.
             callback.invoke(deleted == 1)
        }
    }
}
