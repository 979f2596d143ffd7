/*
 * Gets a one-shot device location from the fused location provider and checks whether two
 * coordinates lie within a given distance. getCurrentLocation requests high-accuracy updates and
 * unregisters its callback after delivering the first location, so the listener is called once per
 * request.
 */
package flash.caller.announcer.alert.block.places.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener

object LocationHelper {

    /**
     * The caller must already hold location permission, because the lint check for it is
     * suppressed here.
     */
    @SuppressLint("MissingPermission")
    fun getCurrentLocation(
        context: Context,
        locationOnSuccessListener: OnSuccessListener<Location>
    ) {
        val locationRequest = LocationRequest.create().apply {
            interval = 10000
            fastestInterval = 5000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        val mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context)

        // Callbacks run on the main looper, so the listener is invoked on the main thread.
        mFusedLocationClient.requestLocationUpdates(locationRequest, object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                locationResult.locations.let {
                    // Only the first location is delivered, then updates stop
                    for (location in it) {
                        locationOnSuccessListener.onSuccess(location)
                        // Here this is the LocationCallback itself, so only this request is
                        // removed.
                        mFusedLocationClient.removeLocationUpdates(this)
                        break
                    }
                }
            }
        }, Looper.getMainLooper())
    }

    fun isLocationInRange(
        lat1: Double,
        lon1: Double,
        lat2: Double,
        lon2: Double,
        range: Int
    ): Boolean {
        val result = FloatArray(1)
        Location.distanceBetween(lat1, lon1, lat2, lon2, result)
        // distanceBetween yields meters, and a point exactly range meters away counts as in range.
        return result[0] <= range
    }
}
