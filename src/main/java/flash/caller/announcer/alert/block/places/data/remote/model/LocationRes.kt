/*
 * Latitude and longitude pair, copied unchanged into LocationDomain.
 */
package flash.caller.announcer.alert.block.places.data.remote.model

data class LocationRes(
    val lat: Double,
    val lng: Double
)
