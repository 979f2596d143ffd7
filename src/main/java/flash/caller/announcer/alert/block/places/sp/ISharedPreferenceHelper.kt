package flash.caller.announcer.alert.block.places.sp

/**
 * Persisted app flags and counters. In SharedPreferenceHelper, a value never stored reads as false
 * or 0.
 */
interface ISharedPreferenceHelper {

    /**
     * PlacesFeature dialog showed before
     */
    fun getPlacesFeatureDialogShowed(): Boolean
    fun setPlacesFeatureDialogShowed(show: Boolean)

    /**
     * App enter count
     */
    fun setAppEnterCount(value: Int)
    fun getAppEnterCount(): Int

    /**
     * Block all except contacts
     */
    fun setBlockAllExceptContacts(block: Boolean)
    fun isBlockAllExceptContacts(): Boolean

    /**
     * Stop announcement for all
     */
    fun setStopAnnouncement(block: Boolean)
    fun isStopAnnouncement(): Boolean

}
