/*
 * Tells whether a coordinate lies within the geofence radius of any saved place. It takes the
 * first emission of the places flow from GetPlacesUseCase and blocks the calling thread until that
 * emission arrives. It then scans the list and stops at the first match.
 */
package flash.caller.announcer.alert.block.places.util

import android.location.Location

import flash.caller.announcer.alert.block.places.domain.usecases.GetPlacesUseCase
import flash.caller.announcer.alert.block.places.geofence.GEOFENCE_RADIUS_IN_METERS

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class PlaceHelper(private val getPlacesUseCase: GetPlacesUseCase) {

    private fun isLocationInRange(
        lat1: Double,
        lon1: Double,
        lat2: Double,
        lon2: Double,
        range: Int
    ): Boolean {
        val result = FloatArray(1)
        Location.distanceBetween(lat1, lon1, lat2, lon2, result)
        return result[0] <= range
    }

    fun isLocationInPlaces(latitude:Double, longitude: Double):Boolean{

        return runBlocking {

            // Only one emission is awaited, so later changes to the places are not seen by this
            // call.
            val placesList = getPlacesUseCase.invoke(Unit).first()

            placesList?.let {

                if(it.isNotEmpty()){

                    // The geofence radius is truncated to Int before the comparison.
                    placesList.forEach { placeDomain ->
                        val(placeLatitude, placeLongitude) = Pair(placeDomain.latitude, placeDomain.longitude)

                        // Places without coordinates are skipped
                        if (placeLongitude != null && placeLatitude != null &&
                            isLocationInRange(placeLatitude, placeLongitude, latitude,
                                longitude, GEOFENCE_RADIUS_IN_METERS.toInt())) {
                            return@runBlocking true
                        }

                    }
                }
            }
            // Reached for a null or empty list, or when no place is close enough.
            return@runBlocking false
        }
    }
}
