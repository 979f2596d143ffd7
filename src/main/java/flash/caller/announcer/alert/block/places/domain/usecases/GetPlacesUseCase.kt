/*
 * Exposes IGetPlacesRepository as a use case. It takes Unit because reading the places needs no
 * input, so callers invoke it with Unit.
 */
package flash.caller.announcer.alert.block.places.domain.usecases

import flash.caller.announcer.alert.block.places.domain.model.PlaceDomain
import flash.caller.announcer.alert.block.places.domain.repository.IGetPlacesRepository
import kotlinx.coroutines.flow.Flow

class GetPlacesUseCase(private val getPlacesRepository: IGetPlacesRepository) :
    BaseUseCase<Unit, Flow<List<PlaceDomain>>> {

    override suspend operator fun invoke(params: Unit)
            : Flow<List<PlaceDomain>> = getPlacesRepository.getPlaces()

}
