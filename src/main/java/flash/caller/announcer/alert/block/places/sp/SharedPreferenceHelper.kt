/*
 * Persists four app flags in one SharedPreferences instance, each under its own fixed key. Getters
 * fall back to false or 0 when a key was never written, and writes go through apply(), so they are
 * committed asynchronously. Only the block-all flag can be observed: blockAllPrefChangeListener
 * stores a single callback and registers the inner listener, which re-reads that flag whenever its
 * key changes.
 */
package flash.caller.announcer.alert.block.places.sp

import android.content.SharedPreferences

class SharedPreferenceHelper(var mSharedPreference:SharedPreferences): ISharedPreferenceHelper {

    private val PREF_PLACES_KEY = "PREF_PLACES_KEY"
    private val PREF_APP_ENTER_COUNT = "PREF_APP_ENTER_COUNT"
    private val PREF_BLOCK_ALL = "PREF_BLOCK_ALL"
    private val PREF_STOP_ANNOUNCEMENT = "PREF_STOP_ANNOUNCEMENT"

    /**
     * Holds at most one callback, and a later registration replaces it.
     */
    private var callback:((Boolean)-> Unit)? = null

    /**
     * Kept in a field because SharedPreferences does not hold its listeners strongly, so a
     * listener that nothing else references could be collected and stop firing.
     */
    private val sharedPreferenceListener = object :SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {

            // Changes to any other key are ignored, so toggling the other flags never fires the
            // callback.
            when(key){
                PREF_BLOCK_ALL -> {
                    callback?.invoke(isBlockAllExceptContacts())
                }
            }
        }
    }

    fun blockAllPrefChangeListener(callback:(Boolean) -> Unit) {

        this.callback = callback
        mSharedPreference.registerOnSharedPreferenceChangeListener(sharedPreferenceListener)
    }

    override fun setAppEnterCount(value: Int) {
        mSharedPreference.edit().putInt(PREF_APP_ENTER_COUNT, value).apply()
    }

    override fun getAppEnterCount(): Int = mSharedPreference.getInt(PREF_APP_ENTER_COUNT, 0)


    override fun getPlacesFeatureDialogShowed(): Boolean  = mSharedPreference.getBoolean(PREF_PLACES_KEY, false)
    override fun setPlacesFeatureDialogShowed(show: Boolean) = mSharedPreference.edit().putBoolean(PREF_PLACES_KEY, show).apply()


    /**
     * Block all except contacts
     */
    override fun setBlockAllExceptContacts(block: Boolean) {
        mSharedPreference.edit().putBoolean(PREF_BLOCK_ALL, block).apply()
    }

    override fun isBlockAllExceptContacts(): Boolean = mSharedPreference.getBoolean(PREF_BLOCK_ALL, false)

    /**
     * Stop announcement for all
     */
    override fun setStopAnnouncement(block: Boolean) {
        mSharedPreference.edit().putBoolean(PREF_STOP_ANNOUNCEMENT, block).apply()
    }

    override fun isStopAnnouncement(): Boolean = mSharedPreference.getBoolean(PREF_STOP_ANNOUNCEMENT, false)

}
