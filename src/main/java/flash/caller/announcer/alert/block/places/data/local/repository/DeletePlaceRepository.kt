/*
 * Removes a place by mapping it with toEntity and returning the Int result of placeDao.delete.
 */
package flash.caller.announcer.alert.block.places.data.local.repository

import flash.caller.announcer.alert.block.places.data.local.dao.PlaceDao
import flash.caller.announcer.alert.block.places.data.local.mapper.toEntity
import flash.caller.announcer.alert.block.places.domain.model.PlaceDomain
import flash.caller.announcer.alert.block.places.domain.repository.IDeletePlaceRepository

class DeletePlaceRepository(private val placeDao: PlaceDao) : IDeletePlaceRepository {
    /**
     * This is not wrapped in a flow, so the delete runs at call time.
     */
    override suspend fun deletePlace(domain: PlaceDomain): Int {
        return placeDao.delete(domain.toEntity())
    }
}
