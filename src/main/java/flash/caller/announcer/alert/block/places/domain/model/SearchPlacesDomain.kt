/*
 * Holds the non-null list of candidates returned by a place search.
 */
package flash.caller.announcer.alert.block.places.domain.model

data class SearchPlacesDomain(
    val candidates: List<CandidateDomain>,
)
