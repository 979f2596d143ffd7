/*
 * Starts Koin for the application, binds the Android context and loads the six modules that supply
 * repositories, use cases, view models, networking and shared preferences.
 */
package flash.caller.announcer.alert.block.places.di

import flash.caller.announcer.alert.block.FabApplication
import flash.caller.announcer.alert.block.appModule

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class KoinHelper {


    companion object {
        fun start(app: FabApplication) {
            // startKoin creates a global Koin context, so start must run only once per process; a
            // second call fails because Koin is already started.
            startKoin {
                androidContext(app)
                modules(
                    appModule(),
                    dataModule,
                    useCaseModule,
                    viewModelModule,
                    networkModule,
                    sharedPrefModule,
                )
            }
        }
    }
}
