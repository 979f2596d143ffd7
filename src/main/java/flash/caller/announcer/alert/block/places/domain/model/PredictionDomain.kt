/*
 * One autocomplete suggestion; its description text may be null.
 */
package flash.caller.announcer.alert.block.places.domain.model

data class PredictionDomain(
    val description: String?,
)
