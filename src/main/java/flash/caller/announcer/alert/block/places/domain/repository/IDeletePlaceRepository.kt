/*
 * Declares the contract for deleting one place; the call returns an Int directly rather than a
 * flow.
 */
package flash.caller.announcer.alert.block.places.domain.repository

import flash.caller.announcer.alert.block.places.domain.model.PlaceDomain

interface IDeletePlaceRepository {

    suspend fun deletePlace(place: PlaceDomain) : Int

}
