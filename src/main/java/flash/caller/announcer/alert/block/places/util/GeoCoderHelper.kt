/*
 * Turns coordinates into a one-line address string with Android's Geocoder, using only the first
 * result. The fields that are present are joined with single spaces in a fixed order, from house
 * number up to admin area. If no field is present, no result comes back, or the geocoder throws,
 * the string falls back to "latitude longitude".
 */
package flash.caller.announcer.alert.block.places.util

import android.content.Context
import android.location.Geocoder
import android.util.Log

import java.util.Locale

object GeoCoderHelper {

    fun getAddress(context: Context, latitude: Double, longtitude: Double): String {
        val TAG = "GeoCoderHelper"
        var addressStr = ""
        try {
            val geocoder = Geocoder(context, Locale.getDefault())
            val addresses = geocoder.getFromLocation(latitude, longtitude, 1)
            // For example, subThoroughfare "12", thoroughfare "Main St", locality null and
            // adminArea "CA" give "12 Main St CA".
            if (addresses != null && addresses.size > 0) {

                if (addresses[0].subThoroughfare != null) {
                    addressStr += addresses[0].subThoroughfare + " "
                }
                if (addresses[0].thoroughfare != null) {
                    addressStr += addresses[0].thoroughfare + " "
                }
                if (addresses[0].locality != null) {
                    addressStr += addresses[0].locality + " "
                }
                if (addresses[0].postalCode != null) {
                    addressStr += addresses[0].postalCode + " "
                }
                if (addresses[0].subAdminArea != null) {
                    addressStr += addresses[0].subAdminArea + " "
                }
                if (addresses[0].adminArea != null) {
                    addressStr += addresses[0].adminArea
                }
            }

            // This also catches a result whose fields are all null.
            if (addressStr.isEmpty()) {
                addressStr = "$latitude $longtitude"
            }

            Log.d(TAG, " address: $addressStr")

        } catch (e: Exception) {
            // If the geocoder throws, the raw coordinates are returned as well.
            addressStr = "$latitude $longtitude"
        }
        return addressStr
    }

}
