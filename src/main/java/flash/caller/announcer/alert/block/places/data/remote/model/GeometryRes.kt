package flash.caller.announcer.alert.block.places.data.remote.model

/**
 * Holds only location; the mappers unwrap geometry.location to reach lat and lng.
 */
data class GeometryRes(
    val location: LocationRes
)
