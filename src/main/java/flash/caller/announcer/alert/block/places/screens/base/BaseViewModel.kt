package flash.caller.announcer.alert.block.places.screens.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

/**
 * Base of the places view models: coroutines run on the main thread (they set LiveData values) with the
 * subclass's exception handler, and end when the view model is cleared.
 */
abstract class BaseViewModel : ViewModel(), KoinComponent {

    abstract val coroutineExceptionHandler: CoroutineExceptionHandler

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun launchCoroutine(block: suspend CoroutineScope.() -> Unit) =
        scope.launch(coroutineExceptionHandler, block = block)

    override fun onCleared() {
        scope.cancel()
    }
}
