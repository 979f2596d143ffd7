/*
 * Turns a SearchPlacesQuery into a call to ISearchPlaceRepository and returns the repository's
 * flow of search results unchanged.
 */
package flash.caller.announcer.alert.block.places.domain.usecases

import flash.caller.announcer.alert.block.places.domain.model.SearchPlacesDomain
import flash.caller.announcer.alert.block.places.domain.model.body.SearchPlacesQuery
import flash.caller.announcer.alert.block.places.domain.repository.ISearchPlaceRepository
import kotlinx.coroutines.flow.Flow

class SearchPlacesUseCase(private val searchPlaceRepository: ISearchPlaceRepository) :
    BaseUseCase<SearchPlacesQuery, Flow<SearchPlacesDomain>> {


    /**
     * The point is wrapped in a string template, so a point of "1.0,2.0" is sent as
     * "point:1.0,2.0". The argument built this way is always a String, so the repository's
     * nullable point never receives null from here.
     */
    override suspend operator fun invoke(query: SearchPlacesQuery)
            : Flow<SearchPlacesDomain> =
        searchPlaceRepository.searchPlaces(
            "point:${query.point}",
            query.searchKey,
            query.apiKey
        )
}
