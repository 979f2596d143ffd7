package flash.caller.announcer.alert.block.places.data.remote.mapper

import flash.caller.announcer.alert.block.places.data.remote.model.AutoCompleteRes
import flash.caller.announcer.alert.block.places.data.remote.model.CandidateRes
import flash.caller.announcer.alert.block.places.data.remote.model.GeometryRes
import flash.caller.announcer.alert.block.places.data.remote.model.LocationRes
import flash.caller.announcer.alert.block.places.data.remote.model.PredictionRes
import flash.caller.announcer.alert.block.places.data.remote.model.SearchPlacesRes
import flash.caller.announcer.alert.block.places.domain.model.AutoCompleteDomain
import flash.caller.announcer.alert.block.places.domain.model.CandidateDomain
import flash.caller.announcer.alert.block.places.domain.model.GeometryDomain
import flash.caller.announcer.alert.block.places.domain.model.LocationDomain
import flash.caller.announcer.alert.block.places.domain.model.PredictionDomain
import flash.caller.announcer.alert.block.places.domain.model.SearchPlacesDomain

/**
 * A null predictions list stays null rather than becoming empty, so callers must handle both
 * cases.
 */
fun AutoCompleteRes.toDomain() = AutoCompleteDomain(predictions?.map { it.toDomain() })

fun PredictionRes.toDomain() = PredictionDomain(description)

/**
 * Unlike predictions, candidates is mapped without a safe call.
 */
fun SearchPlacesRes.toDomain() = SearchPlacesDomain(candidates.map { it.toDomain() })

/**
 * The arguments are positional, so their order must match the CandidateDomain constructor:
 * address, geometry, name.
 */
fun CandidateRes.toDomain() = CandidateDomain(formatted_address, geometry.toDomain(), name)

fun GeometryRes.toDomain() = GeometryDomain(location.toDomain())

fun LocationRes.toDomain() = LocationDomain(lat, lng)
