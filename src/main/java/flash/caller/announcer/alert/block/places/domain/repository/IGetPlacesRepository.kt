/*
 * Declares the contract for reading the stored places as a flow of lists.
 */
package flash.caller.announcer.alert.block.places.domain.repository

import flash.caller.announcer.alert.block.places.domain.model.PlaceDomain
import kotlinx.coroutines.flow.Flow

interface IGetPlacesRepository {

    suspend fun getPlaces() : Flow<List<PlaceDomain>>

}
