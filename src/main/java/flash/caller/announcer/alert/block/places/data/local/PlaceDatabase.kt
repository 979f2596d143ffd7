/*
 * Room database with a single place table at schema version 1 and schema export enabled; placeDao
 * gives access to its queries.
 */
package flash.caller.announcer.alert.block.places.data.local

import androidx.room.Database
import androidx.room.RoomDatabase

import flash.caller.announcer.alert.block.places.data.local.dao.PlaceDao
import flash.caller.announcer.alert.block.places.data.local.model.PlaceEntity

@Database(entities = [PlaceEntity::class], exportSchema = true, version = 1)
abstract class PlaceDatabase : RoomDatabase() {
    abstract fun placeDao(): PlaceDao
}
