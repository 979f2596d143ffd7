/*
 * Keeps an app-enter counter in shared preferences through SharedPreferenceHelper and decides when
 * app-enter logs should be sent.
 */
package flash.caller.announcer.alert.block.logpoints

import android.content.SharedPreferences

import flash.caller.announcer.alert.block.places.sp.SharedPreferenceHelper

class LogPointsHelper(sharedPreferences: SharedPreferences) {

    val sharedPrefHelper = SharedPreferenceHelper(sharedPreferences)
    val countToSendAppEnterLogs = listOf(5, 10, 20, 50)
    val countToSendReminderCreatedLogs = listOf(1, 5, 10)


    fun getAppEnterCount() = sharedPrefHelper.getAppEnterCount()
    fun increaseAppEnteredCount() = sharedPrefHelper.getAppEnterCount().let {
        sharedPrefHelper.setAppEnterCount(it + 1)
    }

    /**
     * True only when the stored count equals a listed value: for example, 5 returns true, 6
     * returns false, and no count above 50 matches.
     */
    fun shouldSendAppEnterLogs(): Boolean {
        return countToSendAppEnterLogs.contains(getAppEnterCount())
    }

}
