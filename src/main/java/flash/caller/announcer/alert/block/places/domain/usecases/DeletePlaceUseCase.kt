/*
 * Forwards a place to IDeletePlaceRepository and returns its Int result as is. Unlike the add, get
 * and search use cases, the result is not a flow.
 */
package flash.caller.announcer.alert.block.places.domain.usecases

import flash.caller.announcer.alert.block.places.domain.model.PlaceDomain
import flash.caller.announcer.alert.block.places.domain.repository.IDeletePlaceRepository

class DeletePlaceUseCase(private val deletePlaceRepository: IDeletePlaceRepository) :
    BaseUseCase<PlaceDomain, Int> {

    override suspend operator fun invoke(placeDomain: PlaceDomain)
            : Int = deletePlaceRepository.deletePlace(placeDomain)

}
