/*
 * Copies a stored PlaceEntity into a PlaceDomain field by field, including the generated id and
 * the nullable coordinates.
 */
package flash.caller.announcer.alert.block.places.data.local.mapper

import flash.caller.announcer.alert.block.places.data.local.model.PlaceEntity
import flash.caller.announcer.alert.block.places.domain.model.PlaceDomain

fun PlaceEntity.toDomain() = PlaceDomain(
    id = id,
    title = title,
    latitude = latitude,
    longitude = longitude
)
