/*
 * Holds autocomplete predictions as a nullable list, so null and empty are distinct states.
 */
package flash.caller.announcer.alert.block.places.domain.model

data class AutoCompleteDomain(
    val predictions: List<PredictionDomain>?,
)
