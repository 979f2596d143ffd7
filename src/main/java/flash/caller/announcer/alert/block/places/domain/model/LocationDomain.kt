/*
 * Holds a non-null latitude and longitude pair as Doubles, nested inside GeometryDomain.
 */
package flash.caller.announcer.alert.block.places.domain.model

data class LocationDomain(
    val lat: Double,
    val lng: Double,
)
