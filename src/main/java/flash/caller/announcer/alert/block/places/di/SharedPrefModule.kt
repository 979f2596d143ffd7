package flash.caller.announcer.alert.block.places.di

import android.content.Context
import flash.caller.announcer.alert.block.places.sp.SharedPreferenceHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/** The places options, kept in the "blacklist" preferences as MainScreen opens them. */
val sharedPrefModule: Module = module {
    single { SharedPreferenceHelper(androidContext().getSharedPreferences("blacklist", Context.MODE_PRIVATE)) }
}
