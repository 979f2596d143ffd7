/*
 * Configures Firebase Remote Config with no minimum fetch interval, loads the bundled XML
 * defaults, then fetches and activates remote values, logs several keys, copies the two re-opt-in
 * keys into default shared preferences and notifies the caller. setupFireBaseRemoteConfig hands
 * off to fetchRemoteConfigData only once the defaults task completes, and both share the instance
 * held in mFirebaseRemoteConfig. The OnDoneListener fires after the fetch task finishes, on
 * success or failure.
 */
package flash.caller.announcer.alert.block.helper

import android.app.Activity
import android.preference.PreferenceManager
import android.util.Log

import com.calldorado.optin.OptinApi
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import flash.caller.announcer.alert.block.R

class SetupAppFirebaseRemoteConfig {

    /**
     * Null until setupFireBaseRemoteConfig runs; fetchRemoteConfigData treats null as a sign to
     * run setup first.
     */
    private var mFirebaseRemoteConfig: FirebaseRemoteConfig? = null

    fun setupFireBaseRemoteConfig(activity: Activity?, onDoneListener: OnDoneListener?) {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // A zero minimum interval means each fetch asks the server instead of reusing a cached
        // result.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(0L)
            .build()
        mFirebaseRemoteConfig!!.setConfigSettingsAsync(configSettings)
        // The fetch starts in this completion listener, so it runs after the defaults task ends,
        // whether that task succeeded or failed.
        mFirebaseRemoteConfig!!.setDefaultsAsync(R.xml.remote_config_defaults)
            .addOnCompleteListener(object : OnCompleteListener<Void> {
                override fun onComplete(task: Task<Void>) {
                    fetchRemoteConfigData(activity, onDoneListener)
                }
            })
    }

    private fun fetchRemoteConfigData(activity: Activity?, onDoneListener: OnDoneListener?) {
        if (mFirebaseRemoteConfig != null) {
            // Because the listener is registered with the activity, the Task API removes it when
            // that activity stops.
            mFirebaseRemoteConfig!!.fetchAndActivate().addOnCompleteListener(
                activity!!,
                object : OnCompleteListener<Boolean> {
                    override fun onComplete(task: Task<Boolean>) {
                        // The Boolean result, which says whether new values were activated, is not
                        // checked, so logging and storing also run when the current values were
                        // already active.
                        if (task.isSuccessful) {
                            Log.d(
                                TAG,
                                "fetchRemoteConfigData: OS_ENABLE = " + mFirebaseRemoteConfig!!.getBoolean(
                                    "os_enable"
                                )
                            )
                            Log.d(
                                TAG,
                                "fetchRemoteConfigData: OS_CONDITIONS = " + mFirebaseRemoteConfig!!.getString(
                                    "os_conditions"
                                )
                            )
                            Log.d(
                                TAG,
                                "fetchRemoteConfigData: CU_CONDITIONS = " + mFirebaseRemoteConfig!!.getString(
                                    "cu_conditions"
                                )
                            )
                            // cu_enabled is read as a string, while os_enable above is read as a
                            // boolean.
                            Log.d(
                                TAG,
                                "fetchRemoteConfigData: CU_ENABLE = " + mFirebaseRemoteConfig!!.getString(
                                    "cu_enabled"
                                )
                            )
                            Log.d(
                                TAG,
                                "fetchRemoteConfigData: REOPTIN_DAYS = " + mFirebaseRemoteConfig!!.getString(
                                    "reoptin_days"
                                )
                            )
                            Log.d(
                                TAG,
                                "fetchRemoteConfigData: REOPTIN_HOURS_INTERVAL = " + mFirebaseRemoteConfig!!.getString(
                                    "reoptin_hours_interval"
                                )
                            )
                            // Only the two re-opt-in values are stored, as strings under the same
                            // key names used in Remote Config.
                            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
                            sharedPreferences.edit().putString("reoptin_days",  mFirebaseRemoteConfig!!.getString(
                                "reoptin_days")).apply()
                            sharedPreferences.edit().putString("reoptin_hours_interval",  mFirebaseRemoteConfig!!.getString(
                                "reoptin_hours_interval")).apply()
                            // Third-party setup, tagged "Firebase", runs only when OptinApi.c()
                            // returns false.
                            if (activity != null && !OptinApi.c()) {
                                ThirdParties.runThirdparties(activity, "Firebase")
                            }
                        } else {
                            Log.d(TAG, "Firebase fetch failed")
                        }
                        // Reached on both success and failure, so a waiting caller is notified
                        // either way.
                        if (onDoneListener != null) {
                            onDoneListener.onDone()
                        }
                    }
                })
        } else {
            // If no instance exists yet, setup runs first and comes back here once the defaults
            // are loaded.
            setupFireBaseRemoteConfig(activity, onDoneListener)
        }
    }

    /**
     * Callback for callers that must wait until the remote values are fetched and stored.
     */
    interface OnDoneListener {
        fun onDone()
    }

    companion object {
        private val TAG: String = SetupAppFirebaseRemoteConfig::class.java.simpleName
    }
}
