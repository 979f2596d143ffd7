/*
 * A broadcast receiver that restarts background work from saved settings each time it receives a
 * broadcast. If the default-preferences flag "called_name_status" is true or unset, it sends START
 * through actionOnServiceContext. Separately, if both "flash_alert" and "call" in the "data1"
 * preferences are true or unset, it starts CallEvent. An IllegalStateException from that start is
 * ignored.
 */
package flash.caller.announcer.alert.block

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager
import android.util.Log

import flash.caller.announcer.alert.block.extensions.actionOnServiceContext
import flash.caller.announcer.alert.block.extensions.log

class AutoStart : BroadcastReceiver() {
    companion object{
        /**
         * Held in the companion, but it is reassigned on each broadcast before it is read below.
         */
        private var pre : SharedPreferences?= null
        private const val TAG = "AutoStart"

    }
     override fun onReceive(context: Context, intent: Intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            pre = context.getSharedPreferences("data1", Context.MODE_PRIVATE)
        }


        Log.d(TAG, "test")
        val sp: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Same key and default as the screen, so an unset flag starts the announcer.
        val announcer_check: Boolean = sp.getBoolean("called_name_status", true)
        Log.d("announcer_check", announcer_check.toString())



        Log.d("call_announcer1", "true")

        if (announcer_check) {
            log("Action Start Service Started")
            context.actionOnServiceContext(Actions.START)
            Log.d("call_announcer", "true")
        }

        // Both flags default to true, so CallEvent is started unless one of them was saved as
        // false.
        if (pre!!.getBoolean("flash_alert", true)) {
            Log.d(TAG, "flash_alert = true")
            if (pre!!.getBoolean("call", true)) {
                // startService can throw IllegalStateException when the app is not allowed to
                // start a background service. The exception is dropped, so the START sent above
                // still stands.
                try {
                    context.startService(
                        Intent(
                            context,
                            CallEvent::class.java
                        )
                    )
                    Log.d(TAG, "call = true")
                } catch (e: IllegalStateException) {

                }
            }
        }

    }
}
