/*
 * Adapts an AutoCompleteQuery to IAutoCompleteRepository, so callers run an autocomplete search by
 * invoking the use case with one object.
 */
package flash.caller.announcer.alert.block.places.domain.usecases

import flash.caller.announcer.alert.block.places.domain.model.AutoCompleteDomain
import flash.caller.announcer.alert.block.places.domain.model.body.AutoCompleteQuery
import flash.caller.announcer.alert.block.places.domain.repository.IAutoCompleteRepository
import kotlinx.coroutines.flow.Flow

class AutoCompleteUseCase(private val autoCompleteRepository: IAutoCompleteRepository) :
    BaseUseCase<AutoCompleteQuery, Flow<AutoCompleteDomain>> {


    /**
     * Unpacks the query into its three fields in the order the repository expects: search key,
     * location, then API key.
     */
    override suspend operator fun invoke(query: AutoCompleteQuery)
            : Flow<AutoCompleteDomain> =
        autoCompleteRepository.searchAutoComplete(query.searchKey, query.location, query.apiKey)
}
