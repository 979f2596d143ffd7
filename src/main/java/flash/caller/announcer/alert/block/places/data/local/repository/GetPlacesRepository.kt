package flash.caller.announcer.alert.block.places.data.local.repository

import flash.caller.announcer.alert.block.places.data.local.dao.PlaceDao
import flash.caller.announcer.alert.block.places.data.local.mapper.toDomain
import flash.caller.announcer.alert.block.places.domain.model.PlaceDomain
import flash.caller.announcer.alert.block.places.domain.repository.IGetPlacesRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetPlacesRepository(private val placeDao: PlaceDao) : IGetPlacesRepository {
    /**
     * Emits an empty list when getAll returns null; each collection queries again.
     */
    override suspend fun getPlaces(): Flow<List<PlaceDomain>> = flow {
        emit(placeDao.getAll()?.map { it.toDomain() }.orEmpty())
    }
}
