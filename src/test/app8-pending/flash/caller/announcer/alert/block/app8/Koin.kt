package flash.caller.announcer.alert.block.app8

import android.content.Context
import flash.caller.announcer.alert.block.appModule
import flash.caller.announcer.alert.block.places.di.dataModule
import flash.caller.announcer.alert.block.places.di.networkModule
import flash.caller.announcer.alert.block.places.di.sharedPrefModule
import flash.caller.announcer.alert.block.places.di.useCaseModule
import flash.caller.announcer.alert.block.places.di.viewModelModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** Starts Koin with the app's modules, as the application does, when nothing has started it yet. */
object Koin {
    @JvmStatic
    fun startIfNeeded(context: Context): Boolean {
        if (GlobalContext.getOrNull() != null) return false
        startKoin {
            androidContext(context)
            modules(appModule(), dataModule, useCaseModule, viewModelModule, networkModule, sharedPrefModule)
        }
        return true
    }

    @JvmStatic
    fun stop() = stopKoin()
}
