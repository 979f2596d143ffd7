/*
 * Search response whose candidates list is non-null and mapped element by element.
 */
package flash.caller.announcer.alert.block.places.data.remote.model

data class SearchPlacesRes(
    val candidates: List<CandidateRes>
)
