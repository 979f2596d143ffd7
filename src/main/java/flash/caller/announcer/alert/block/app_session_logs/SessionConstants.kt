/*
 * Holds the preferences file name, the two event keys passed to Calldorado and the two timestamp
 * keys SessionLogs stores.
 */
package flash.caller.announcer.alert.block.app_session_logs

class SessionConstants {

    companion object {
        const val SESSION_PREFERENCE_NAME = "app_dau"

        // EVENT KEY
        const val APP_SESSION = "app_session"
        const val APP_DAU = "app_dau"

        const val CURRENT_TIME = "current_time"
        const val MIDNIGHT_TIME = "midnight_time"
    }
}
