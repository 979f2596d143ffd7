/*
 * One autocomplete suggestion; its nullable description passes through unchanged.
 */
package flash.caller.announcer.alert.block.places.data.remote.model

data class PredictionRes(
    val description: String?,
)
