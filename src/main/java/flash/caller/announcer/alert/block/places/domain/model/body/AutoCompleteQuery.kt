/*
 * Groups three non-null strings for autocomplete: search key, location and API key.
 */
package flash.caller.announcer.alert.block.places.domain.model.body

data class AutoCompleteQuery(
    val searchKey: String,
    val location: String,
    val apiKey: String,
)
