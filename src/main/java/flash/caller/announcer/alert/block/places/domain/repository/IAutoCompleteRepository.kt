/*
 * Declares the contract for fetching autocomplete results for a search key near a location, using
 * the given API key.
 */
package flash.caller.announcer.alert.block.places.domain.repository

import flash.caller.announcer.alert.block.places.domain.model.AutoCompleteDomain
import kotlinx.coroutines.flow.Flow

interface IAutoCompleteRepository {

    suspend fun searchAutoComplete(searchKey: String, location: String, apiKey: String): Flow<AutoCompleteDomain>
}
