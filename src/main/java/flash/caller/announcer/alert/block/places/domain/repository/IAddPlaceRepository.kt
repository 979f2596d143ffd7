/*
 * Declares the storage contract for saving one place, with the result delivered as a flow of Long
 * values.
 */
package flash.caller.announcer.alert.block.places.domain.repository

import flash.caller.announcer.alert.block.places.domain.model.PlaceDomain
import kotlinx.coroutines.flow.Flow

interface IAddPlaceRepository {

    suspend fun addPlace(placeDomain: PlaceDomain) : Flow<Long>

}
