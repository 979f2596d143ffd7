/*
 * Sends app-session and daily-active events through Calldorado and keeps two timestamps in a
 * private preferences file to decide when to send them again. A caller saves the current time with
 * saveCurrentTimeToSP and later asks isMoreThan10MinutesPassed, which compares a given time with
 * that saved value. setMidNightTimeToSP stores the next local midnight, and isOneDayPassed turns
 * true once the given time is past it. Both reads default to 0 when nothing was saved, so both
 * checks return true on a first run.
 */
package flash.caller.announcer.alert.block.app_session_logs

import android.content.Context
import android.util.Log
import com.calldorado.Calldorado
import flash.caller.announcer.alert.block.app_session_logs.SessionConstants.Companion.APP_DAU
import flash.caller.announcer.alert.block.app_session_logs.SessionConstants.Companion.APP_SESSION
import flash.caller.announcer.alert.block.app_session_logs.SessionConstants.Companion.CURRENT_TIME
import flash.caller.announcer.alert.block.app_session_logs.SessionConstants.Companion.MIDNIGHT_TIME
import java.util.Calendar

class SessionLogs(private val context: Context) {

    fun logAppSession() {
        Calldorado.m(
            context, APP_SESSION
        )
    }

    fun logAppDau() {
        Calldorado.m(
            context, APP_DAU
        )
    }

    /**
     * Clears hour, minute and second but not milliseconds, then adds 24 hours; for example,
     * 15:30:12.345 today becomes 00:00:00.345 tomorrow.
     */
    private fun getNextMidnightMillis() :Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar.add(Calendar.HOUR_OF_DAY, 24)
        return calendar.timeInMillis
    }

    fun getSavedTimeFromSP() :Long {
        val pref = context.getSharedPreferences(SessionConstants.SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE)
        return pref.getLong(CURRENT_TIME, 0)
    }
    private fun getSavedMidnightTimeFromSP() :Long {
        val pref = context.getSharedPreferences(SessionConstants.SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE)
        return pref.getLong(MIDNIGHT_TIME, 0)
    }
    fun saveCurrentTimeToSP() {
        val currentTime = System.currentTimeMillis()

        val pref = context.getSharedPreferences(SessionConstants.SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE)
        pref.edit().apply {
            putLong(CURRENT_TIME, currentTime)
            apply()
        }
    }
    fun setMidNightTimeToSP() {

        val pref = context.getSharedPreferences(SessionConstants.SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE)
        pref.edit().apply {
            putLong(MIDNIGHT_TIME, getNextMidnightMillis())
            apply()
        }
    }

    fun isMoreThan10MinutesPassed(currentTime: Long): Boolean {
        Log.d("SessionLogs","Minutes -> ${(currentTime - getSavedTimeFromSP()) / 1000 /60}")
        // Integer division truncates: 9 min 59 s gives 9, so the check stays false until a full 10
        // minutes have passed.
        val minutes = (currentTime-getSavedTimeFromSP()) / 1000 / 60;
        return minutes >= 10;
    }

    fun isOneDayPassed(currentTime: Long): Boolean {
        Log.d("SessionLogs","Days -> ${(currentTime- getNextMidnightMillis())}")
        // Compares strictly against the stored midnight, so a time equal to it is not yet a new
        // day.
        return (currentTime-getSavedMidnightTimeFromSP()) > 0
    }
}
