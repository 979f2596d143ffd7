/*
 * Checks PlaceDao against an in-memory Room PlaceDatabase. Insert returns the new row id, getAll
 * lists titles in insertion order, and delete matches a row by id and reports how many rows it
 * removed.
 */
package flash.caller.announcer.alert.block.places

import androidx.room.Room
import flash.caller.announcer.alert.block.places.data.local.PlaceDatabase
import flash.caller.announcer.alert.block.places.data.local.model.PlaceEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlaceDaoTest {
    @Test
    fun placesAreStoredListedAndDeleted() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), PlaceDatabase::class.java)
            .allowMainThreadQueries().build()
        val dao = db.placeDao()
        val home = dao.insert(PlaceEntity(title = "Home", latitude = 1.5, longitude = 2.5))
        // A place with null coordinates is stored and listed like any other.
        dao.insert(PlaceEntity(title = "Office", latitude = null, longitude = null))
        assertEquals(listOf("Home", "Office"), dao.getAll()!!.map { it.title })
        assertEquals(1, dao.delete(PlaceEntity(id = home.toInt(), title = "Home", latitude = 1.5, longitude = 2.5)))
        // Deleting an id that has no row returns 0 rather than failing.
        assertEquals(0, dao.delete(PlaceEntity(id = 99, title = "None", latitude = null, longitude = null)))
        assertEquals(listOf("Office"), dao.getAll()!!.map { it.title })
        db.close()
    }
}
