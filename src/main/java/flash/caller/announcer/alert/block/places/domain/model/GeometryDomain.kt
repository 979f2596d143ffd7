/*
 * Wraps one location, so coordinates are reached as geometry.location.lat and
 * geometry.location.lng.
 */
package flash.caller.announcer.alert.block.places.domain.model

data class GeometryDomain(
    val location: LocationDomain,
)
