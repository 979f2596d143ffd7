/*
 * Registers and removes circular geofences with Play services, keyed by a string the caller
 * chooses. createGeofence builds a request for one geofence around the given coordinates. It pairs
 * that request with a broadcast PendingIntent aimed at GeofenceBroadcastReceiver, so later enter
 * and exit transitions arrive there. removeGeofence unregisters by the same key. The outcome of
 * registration is only logged.
 */
package flash.caller.announcer.alert.block.places.geofence

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices

object GeofenceHelper {

    private val TAG = GeofenceHelper::class.java.simpleName

    /**
     * Request code 0 and the same explicit intent match the same PendingIntent on each call, and
     * FLAG_UPDATE_CURRENT reuses it, so every geofence added here delivers through one intent.
     */
    private fun getGeofencePendingIntent(context: Context): PendingIntent {
        return PendingIntent.getBroadcast(
            context,
            0,
            Intent(context, GeofenceBroadcastReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT
        )

    }

    private fun getGeofencingRequest(
        requestId: String,
        latitude: Double,
        longitude: Double
    ): GeofencingRequest {

        // Watches both entering and leaving a 100-meter circle and never expires, so it stays
        // registered until it is removed by key.
        val geofence = Geofence.Builder()
            .setRequestId(requestId)
            .setCircularRegion(latitude, longitude, GEOFENCE_RADIUS_IN_METERS)
            .setTransitionTypes(
                Geofence.GEOFENCE_TRANSITION_ENTER
                        or Geofence.GEOFENCE_TRANSITION_EXIT
            )
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .build()

        return GeofencingRequest.Builder().apply {
            // With INITIAL_TRIGGER_ENTER, an enter event fires right away if the device is already
            // inside the circle when the geofence is added.
            setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
            addGeofence(geofence)
        }.build()
    }

    /**
     * The missing-permission lint check is suppressed, so callers must already hold location
     * permission before calling this method.
     */
    @SuppressLint("MissingPermission")
    fun createGeofence(context: Context, key: String, latitude: Double, longitude: Double) {
        val geofencingClient = LocationServices.getGeofencingClient(context)

        geofencingClient.addGeofences(
            getGeofencingRequest(key, latitude, longitude),
            getGeofencePendingIntent(context)
        )
            .addOnSuccessListener {

                Log.d(TAG, " geofence created successfully: ")

            }
            .addOnFailureListener {
                Log.d(TAG, " geofence creation failed: ")

            }
    }

    fun removeGeofence(context: Context?, key: String) {
        // The context must be non-null; a null context throws NullPointerException here before any
        // removal is attempted.
        LocationServices.getGeofencingClient(context!!)
            .removeGeofences(
                listOf(
                    key
                )
            )
    }


}
