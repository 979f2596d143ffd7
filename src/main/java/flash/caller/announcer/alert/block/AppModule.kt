package flash.caller.announcer.alert.block

import androidx.room.Room
import flash.caller.announcer.alert.block.places.data.local.PlaceDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * App-wide bindings: the Room database of saved places and its DAO.
 */
fun appModule(): Module = module {
    single { Room.databaseBuilder(androidContext(), PlaceDatabase::class.java, "places.db").build() }
    single { get<PlaceDatabase>().placeDao() }
}
