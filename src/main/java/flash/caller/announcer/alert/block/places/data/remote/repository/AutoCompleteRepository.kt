package flash.caller.announcer.alert.block.places.data.remote.repository

import flash.caller.announcer.alert.block.places.data.remote.api.PlacesApiService
import flash.caller.announcer.alert.block.places.data.remote.mapper.toDomain
import flash.caller.announcer.alert.block.places.domain.model.AutoCompleteDomain
import flash.caller.announcer.alert.block.places.domain.repository.IAutoCompleteRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AutoCompleteRepository(private val placesApiService: PlacesApiService) :
    IAutoCompleteRepository {
    override suspend fun searchAutoComplete(
        searchKey: String,
        location: String,
        apiKey: String
    ): Flow<AutoCompleteDomain> = flow {
        // Runs only when the flow is collected, once per collection; a thrown exception
        // reaches the collector.
        val data = placesApiService.autoComplete(searchKey, location, apiKey).toDomain()
        // Exactly one value is emitted per collection, so a collector gets the mapped result and
        // then completion.
        emit(data)
    }

}
