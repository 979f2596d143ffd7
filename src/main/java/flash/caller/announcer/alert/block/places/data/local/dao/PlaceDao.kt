/*
 * Suspend Room queries for the place table: load all rows, insert while replacing any row with the
 * same primary key (returns the row id), and delete by key (returns the number of rows removed).
 */
package flash.caller.announcer.alert.block.places.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import flash.caller.announcer.alert.block.places.data.local.model.PlaceEntity

@Dao
interface PlaceDao {
    @Query("SELECT * FROM place")
    suspend fun getAll(): List<PlaceEntity>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(place: PlaceEntity): Long

    @Delete
    suspend fun delete(place: PlaceEntity): Int
}
