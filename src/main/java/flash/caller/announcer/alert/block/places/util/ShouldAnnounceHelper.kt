package flash.caller.announcer.alert.block.places.util

import android.content.Context
import android.location.Location
import android.location.LocationManager
import flash.caller.announcer.alert.block.places.domain.usecases.GetPlacesUseCase
import flash.caller.announcer.alert.block.places.sp.SharedPreferenceHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

/**
 * Decides whether a ringing caller is announced: not while the stop-announcement option is on and the phone's
 * last known position lies within a saved place. With the option off, or no known position, it announces.
 */
class ShouldAnnounceHelper(private val context: Context) : KoinComponent {

    private val sharedPreferenceHelper: SharedPreferenceHelper by inject()
    private val getPlacesUseCase: GetPlacesUseCase by inject(named("get_places"))

    fun isShouldAnnounce(resultCallback: ResultCallback) {
        if (!sharedPreferenceHelper.isStopAnnouncement()) {
            resultCallback.result(true)
            return
        }
        val location = lastKnownLocation()
        resultCallback.result(
            location == null || !PlaceHelper(getPlacesUseCase).isLocationInPlaces(location.latitude, location.longitude)
        )
    }

    /** The newest fix any provider holds; none without a location permission. */
    private fun lastKnownLocation(): Location? {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
        return try {
            locationManager.getProviders(true).mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }

    interface ResultCallback {
        fun result(isConditionSatisfied: Boolean)
    }
}
