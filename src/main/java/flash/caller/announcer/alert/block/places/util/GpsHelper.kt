/*
 * Checks whether the GPS location provider is on and can show a yes/no dialog that sends the user
 * to the system location settings.
 */
package flash.caller.announcer.alert.block.places.util

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings

import flash.caller.announcer.alert.block.R

object GpsHelper {

    fun isGpsEnabled(context: Context): Boolean {
        val locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        return locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun showGpsDialog(context: Context) {
        // Yes opens the location source settings and no only cancels the dialog, so the caller is
        // told of neither choice.
        val alertDialog = AlertDialog.Builder(context)
            .setMessage(R.string.gps_dialog_message)
            .setPositiveButton(context.getString(R.string.yes)) { dialog, which ->
                context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }.setNegativeButton(
                context.getString(R.string.no)
            ) { dialog, which -> dialog!!.cancel() }
            .create()
        alertDialog.show()
    }
}
