/*
 * Declares the contract for place search; the point may be null, while the search key and API key
 * are required.
 */
package flash.caller.announcer.alert.block.places.domain.repository

import flash.caller.announcer.alert.block.places.domain.model.SearchPlacesDomain
import kotlinx.coroutines.flow.Flow

interface ISearchPlaceRepository {

    suspend fun searchPlaces(point: String?, searchKey: String, apiKey: String): Flow<SearchPlacesDomain>
}
