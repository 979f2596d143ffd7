/*
 * Receives geofence transition broadcasts from Play services location and logs them. onReceive
 * parses the intent into a GeofencingEvent and stops on a missing event or an error. Otherwise it
 * logs an enter or exit transition. On enter it also reads the block-all-except-contacts
 * preference from the injected SharedPreferenceHelper and logs when that preference is set.
 */
package flash.caller.announcer.alert.block.places.geofence

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import android.media.AudioAttributes
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent
import flash.caller.announcer.alert.block.places.sp.SharedPreferenceHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class GeofenceBroadcastReceiver : BroadcastReceiver(), KoinComponent {

    private val TAG = GeofenceBroadcastReceiver::class.java.simpleName

    /**
     * Resolved lazily from Koin through KoinComponent, because the system instantiates the
     * receiver and cannot pass constructor arguments.
     */
    private val sharedPreferenceHelper: SharedPreferenceHelper by inject()

    /**
     * Registers a high-importance channel only on Android 8.0 (API 26) and above; older versions
     * have no notification channels, so nothing is done there.
     */
    private fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "1234",
                "notification",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = "Notes reminder"
            val notificationManager =
                context.getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(channel)
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ALARM).build()
            channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // fromIntent gives null when the intent carries no geofencing data, and the receiver then
        // returns without logging.
        val geofencingEvent = GeofencingEvent.fromIntent(intent) ?: return

        if (geofencingEvent.hasError()) {
            // Converts the numeric error code into its readable status name for the log.
            val errorMessage = GeofenceStatusCodes.getStatusCodeString(geofencingEvent.errorCode)
            Log.e(TAG, errorMessage)
            return
        }
        // Retrieve the transition type.
        val geofenceTransition = geofencingEvent.geofenceTransition
        // Only enter and exit are handled; any other transition type falls through without
        // logging.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            Log.d(TAG, " ENTER: ")

            if (sharedPreferenceHelper.isBlockAllExceptContacts()) {
                Log.d(TAG, " Block All except contacts: ")
            }
        } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            Log.d(TAG, " EXIT: ")
        }

    }

    fun showNotification(context: Context, location: Location) {

        val lat = location.latitude
        val lng = location.longitude
    }

}
