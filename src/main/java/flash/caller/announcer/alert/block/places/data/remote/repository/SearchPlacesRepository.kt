package flash.caller.announcer.alert.block.places.data.remote.repository

import flash.caller.announcer.alert.block.places.data.remote.api.PlacesApiService
import flash.caller.announcer.alert.block.places.data.remote.mapper.toDomain
import flash.caller.announcer.alert.block.places.domain.model.SearchPlacesDomain
import flash.caller.announcer.alert.block.places.domain.repository.ISearchPlaceRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SearchPlacesRepository(private val placesApiService: PlacesApiService) :
    ISearchPlaceRepository {
    /**
     * point is nullable and is passed on unchanged, so PlacesApiService decides how a missing
     * point is sent.
     */
    override suspend fun searchPlaces(
        point: String?,
        searchKey: String,
        apiKey: String
    ): Flow<SearchPlacesDomain> = flow {
        // Runs only when the flow is collected, once per collection; a thrown exception
        // reaches the collector.
        val data = placesApiService.searchPlaces(point, searchKey, apiKey).toDomain()
        emit(data)
    }

}
