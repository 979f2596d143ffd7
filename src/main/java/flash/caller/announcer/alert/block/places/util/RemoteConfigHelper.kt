/*
 * Reads the places_api_mode string from Firebase Remote Config on each call. ENABLE_PLACES turns
 * on the places API, ENABLE_PLACES_ENABLE_AUTO_COMPLETE turns on both it and autocomplete, and any
 * other value leaves both off.
 */
package flash.caller.announcer.alert.block.places.util

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object RemoteConfigHelper {

    private val PLACES_API_MODE_KEY = "places_api_mode"
    private val DISABLE_ALL = "0"
    private val ENABLE_PLACES = "1"
    private val ENABLE_PLACES_ENABLE_AUTO_COMPLETE = "2"

    fun isAutoCompleteEnabled() = FirebaseRemoteConfig.getInstance().getString(PLACES_API_MODE_KEY).let {
        it.equals(ENABLE_PLACES_ENABLE_AUTO_COMPLETE)
    }

    fun isPlacesApiEnabled() = FirebaseRemoteConfig.getInstance().getString(PLACES_API_MODE_KEY).let {
        it.equals(ENABLE_PLACES) || it.equals(ENABLE_PLACES_ENABLE_AUTO_COMPLETE)
    }

}
