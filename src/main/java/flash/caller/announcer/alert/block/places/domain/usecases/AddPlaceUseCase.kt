/*
 * Wraps IAddPlaceRepository as a BaseUseCase so callers can invoke it like a function. It passes
 * the place on unchanged and returns the repository's flow as is.
 */
package flash.caller.announcer.alert.block.places.domain.usecases

import flash.caller.announcer.alert.block.places.domain.model.PlaceDomain
import flash.caller.announcer.alert.block.places.domain.repository.IAddPlaceRepository
import kotlinx.coroutines.flow.Flow

class AddPlaceUseCase(private val addPlaceRepository: IAddPlaceRepository) :
    BaseUseCase<PlaceDomain, Flow<Long>> {

    override suspend operator fun invoke(placeDomain: PlaceDomain)
            : Flow<Long> = addPlaceRepository.addPlace(placeDomain)

}
