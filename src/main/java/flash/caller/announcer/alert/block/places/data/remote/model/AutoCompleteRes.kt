/*
 * Autocomplete response whose predictions list is nullable and may be absent.
 */
package flash.caller.announcer.alert.block.places.data.remote.model

data class AutoCompleteRes(
    val predictions: List<PredictionRes>?,
)
