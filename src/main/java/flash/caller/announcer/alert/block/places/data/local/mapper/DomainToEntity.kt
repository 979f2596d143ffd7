/*
 * Copies a PlaceDomain into a PlaceEntity field by field; an id of 0 lets Room assign a new id on
 * insert.
 */
package flash.caller.announcer.alert.block.places.data.local.mapper

import flash.caller.announcer.alert.block.places.data.local.model.PlaceEntity
import flash.caller.announcer.alert.block.places.domain.model.PlaceDomain

fun PlaceDomain.toEntity() = PlaceEntity(
    id = id,
    title = title,
    latitude = latitude,
    longitude = longitude
)
