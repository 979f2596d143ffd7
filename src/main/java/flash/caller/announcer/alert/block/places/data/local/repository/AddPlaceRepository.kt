/*
 * Saves a place by mapping it with toEntity and inserting it through placeDao, exposing the insert
 * result as a flow.
 */
package flash.caller.announcer.alert.block.places.data.local.repository

import flash.caller.announcer.alert.block.places.data.local.dao.PlaceDao
import flash.caller.announcer.alert.block.places.data.local.mapper.toEntity
import flash.caller.announcer.alert.block.places.domain.model.PlaceDomain
import flash.caller.announcer.alert.block.places.domain.repository.IAddPlaceRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AddPlaceRepository(private val placeDao: PlaceDao) : IAddPlaceRepository {
    /**
     * The insert runs on each collection of the flow, not when addPlace returns.
     */
    override suspend fun addPlace(domain: PlaceDomain): Flow<Long> = flow {
        emit(placeDao.insert(domain.toEntity()))
    }
}
