/*
 * Groups three non-null strings for a place search: point, search key and API key.
 */
package flash.caller.announcer.alert.block.places.domain.model.body

data class SearchPlacesQuery(
    val point: String,
    val searchKey: String,
    val apiKey: String,
)
