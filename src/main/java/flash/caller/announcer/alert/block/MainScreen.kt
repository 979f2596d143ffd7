/*
 * Hosts a three-page pager (home, blocked, places) and, on start, sets up the Calldorado, opt-in,
 * Firebase and Audience Network libraries. onCreate first finishes duplicate or aftercall
 * launches. It then runs initializeCalldorado and newConfigSetup: the stored EULA and privacy
 * consent lands in previousConsentGranted, and when the opt-in flow finishes it reaches
 * enableCalldoradoSettingsIfPermissionsAreThere. The pager and tab listeners let the user onto
 * page 2 only when isPlacesPermissionsGranted holds; otherwise they start a chain of runtime
 * requests under PLACES_REQUEST_CODE, which onRequestPermissionsResult carries on. Back steps the
 * pager down one page, and on page 0 it asks before leaving.
 */
package flash.caller.announcer.alert.block

import android.Manifest
import android.Manifest.permission.READ_CALL_LOG
import android.Manifest.permission.READ_CONTACTS
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.os.AsyncTask
import android.os.Build
import android.os.Build.VERSION
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager

import com.calldorado.Calldorado
import com.calldorado.Calldorado.Condition
import com.calldorado.optin.OptinApi
import com.calldorado.optin.OptinCallback
import com.calldorado.optin.PreferencesManager
import com.calldorado.optin.ThirdPartyConstants.Providers.CUEBIQ
import com.calldorado.optin.ThirdPartyConstants.Providers.OPEN_SIGNAL
import com.calldorado.optin.ThirdPartyConstants.Providers.P3
import com.calldorado.optin.ThirdPartyConstants.Providers.TENJIN
import com.calldorado.optin.ThirdPartyConstants.Providers.TUTELA
import com.calldorado.optin.Utils
import com.cellrebel.sdk.workers.TrackingManager
import com.facebook.ads.AudienceNetworkAds
import com.google.android.material.tabs.TabLayout
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import flash.caller.announcer.alert.block.app_session_logs.SessionLogs
import flash.caller.announcer.alert.block.dau_reporting.DAUAlarmManagerHelper
import flash.caller.announcer.alert.block.extensions.isLocationGranted
import flash.caller.announcer.alert.block.extensions.isReadContactsGranted
import flash.caller.announcer.alert.block.extensions.isReadPhoneStateGranted
import flash.caller.announcer.alert.block.helper.SetupAppFirebaseRemoteConfig
import flash.caller.announcer.alert.block.helper.ThirdParties
import flash.caller.announcer.alert.block.logpoints.LogPointsHelper
import flash.caller.announcer.alert.block.places.sp.SharedPreferenceHelper
import flash.caller.announcer.alert.block.places.util.PermissionHelper
import flash.caller.announcer.alert.block.places.util.RationalDialog

import java.util.ArrayDeque
import java.util.Deque
import java.util.EnumMap

/**
 * Fields are filled in onCreate before any listener or later lifecycle callback reads them. Both
 * prefs and mPrefs point at the default preferences, so a value written through one is visible
 * through the other.
 */
class MainScreen : AppCompatActivity() {
    /**
     * Both the location batch and the remaining Places permissions are requested with this code,
     * so onRequestPermissionsResult handles every Places answer in one branch.
     */
    private var PLACES_REQUEST_CODE = 2000
    lateinit var prefs: SharedPreferences
    var mPrefs: SharedPreferences? = null
    var announcer_check: Boolean? = null
    /**
     * Read from the "data1" file under "flash_alert" (default false) in onCreate; when true, the
     * CallEvent service is started.
     */
    var checkFlashAlert = false
    var setting: ImageButton? = null
    var context: Context? = null
    /**
     * Created in onCreate before its early returns, so onResume can rely on it being set.
     */
    lateinit var sessionLogs: SessionLogs
    var callBlocker: ImageButton? = null
    private var currPosition = -1

    /**
     * Set in onOptinFinished from the "announcer_set_by_user" preference; when false, the
     * announcer may be switched on automatically.
     */
    internal var userSet = false
    /**
     * Stays null until onActivityResult registers a receiver. A non-null value is what stops a
     * second registration, and it tells onDestroy there is something to unregister.
     */
    private var blackListReceiver: BlackListReceiver? = null

    companion object {
        const val REQUEST_CODE_ASK_PERMISSION = 1

        private val TAG = MainScreen::class.java.simpleName

        /**
         * onActivityResult returns at once for any request code other than this one.
         */
        private const val OPTIN_REQ_CODE = 2800

        // Converts dp to pixel
        fun dpToPx(dp: Int): Int {
            // Multiplies by the system display density and truncates toward zero; for example, 70
            // dp at density 2.75 gives 192.5, which becomes 192 px.
            return (dp * Resources.getSystem().displayMetrics.density).toInt()
        }

    }

    /**
     * onTabSelected pushes each selected tab position here, and onBackPressed clears it when
     * leaving from page 0.
     */
    var stack: Deque<Int> = ArrayDeque<Int>()

    // Check if device BackCam have flash
    private fun checkHasFlash() {
        // FEATURE_CAMERA_ANY is true when the device reports any camera at all. Without one, a
        // toast is shown and the whole process ends.
        if (!packageManager
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
        ) {
            val toast = Toast.makeText(
                applicationContext,
                getString(R.string.no_flash), Toast.LENGTH_SHORT
            )
            // The toast sits centred horizontally, 70 dp above the bottom edge.
            toast.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM, 0, dpToPx(70))
            toast.show()
            finish()
            // System.exit ends the process at once, so nothing placed after checkHasFlash in
            // onCreate runs on such a device.
            System.exit(0)
        }
    }

    /**
     * The map goes to Calldorado.q only when it is non-empty. A toggle group is added as false
     * (off) when its permission is missing, and as true when the permission is granted, no earlier
     * consent was stored and OptinApi.Legality.a returns true.
     */
    internal fun enableCalldoradoSettingsIfPermissionsAreThere() {
        // Insertion order is kept. If a key is put as false above and as true below, the later
        // true replaces the false.
        val calldoradoConsentMap = LinkedHashMap<Calldorado.SettingsToggle, Boolean>()

        //Process SDK Setting before and after optin, no need to check pervious consent as we are
        // modifying only the permission
        if (!isReadPhoneStateGranted()) {
            calldoradoConsentMap[Calldorado.SettingsToggle.COMPLETED_CALL] = false
            calldoradoConsentMap[Calldorado.SettingsToggle.MISSED_CALL] = false
            calldoradoConsentMap[Calldorado.SettingsToggle.NO_ANSWER_CALL] = false
            calldoradoConsentMap[Calldorado.SettingsToggle.NOTIFICATION_REMINDERS] = false
            calldoradoConsentMap[Calldorado.SettingsToggle.REAL_TIME_CALLER_ID] = false
            calldoradoConsentMap[Calldorado.SettingsToggle.TUTORIALS_ENABLED] = false
            calldoradoConsentMap[Calldorado.SettingsToggle.UNKNOWN_CALL] = false
        }

        if (!isReadContactsGranted()) {
            calldoradoConsentMap[Calldorado.SettingsToggle.CALLER_ID_FOR_CONTACTS] = false
        }

        if (!isLocationGranted()) {
            calldoradoConsentMap[Calldorado.SettingsToggle.LOCATION_ENABLED] = false
        }

        //Enabling setting
        if (!previousConsentGranted &&
            OptinApi.Legality.a(this)
        ) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_PHONE_STATE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                calldoradoConsentMap[Calldorado.SettingsToggle.COMPLETED_CALL] = true
                calldoradoConsentMap[Calldorado.SettingsToggle.MISSED_CALL] = true
                calldoradoConsentMap[Calldorado.SettingsToggle.NO_ANSWER_CALL] = true
                calldoradoConsentMap[Calldorado.SettingsToggle.NOTIFICATION_REMINDERS] = true
                calldoradoConsentMap[Calldorado.SettingsToggle.REAL_TIME_CALLER_ID] = true
                calldoradoConsentMap[Calldorado.SettingsToggle.TUTORIALS_ENABLED] = true
                calldoradoConsentMap[Calldorado.SettingsToggle.UNKNOWN_CALL] = true
            }

            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_CONTACTS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                calldoradoConsentMap[Calldorado.SettingsToggle.CALLER_ID_FOR_CONTACTS] = true
            }

            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                calldoradoConsentMap[Calldorado.SettingsToggle.LOCATION_ENABLED] = true
            }

        }



        // Example: every permission is granted and previousConsentGranted is true. Then no false
        // entries are added, the enabling block is skipped, the map stays empty and Calldorado.q
        // is not called. Example: phone state and contacts are granted, location is denied, there
        // is no earlier consent, and Legality.a is true. Then LOCATION_ENABLED goes in as false
        // and the other eight toggles as true.
        if (calldoradoConsentMap.isNotEmpty())Calldorado.q(this, calldoradoConsentMap)

    }

    /**
     * Called from onCreate before newConfigSetup. It passes the colour map first, then registers
     * an init callback that either requests the phone permissions or calls Calldorado.b.
     */
    private fun initializeCalldorado(savedInstanceState: Bundle?) {
        // This local shadows the prefs field and reads a separate "show_cdo" file, not the default
        // preferences.
        val prefs = getSharedPreferences("show_cdo", Context.MODE_PRIVATE)
        prefs.getBoolean("show_cdo", true)
        // All three colour elements get the same colour value.
        val colors = HashMap<Calldorado.ColorElement, Int>()
        colors[Calldorado.ColorElement.AccentColor] = Color.parseColor("#008b8b")
        colors[Calldorado.ColorElement.NavigationColor] = Color.parseColor("#008b8b")
        colors[Calldorado.ColorElement.DarkAccentColor] = Color.parseColor("#008b8b")

        Calldorado.o(this, colors)

        Calldorado.t(this, object : Calldorado.FullCallback {
            override fun onInitDone(result: Boolean, errors: Array<String>, severities: IntArray) {
                // Writes the init result under "show_cdo" in that separate file, overwriting
                // whatever the last init stored.
                prefs.edit().putBoolean("show_cdo", result).apply()
                // This runs inside the init callback, so the request waits until that callback
                // fires. If CALL_PHONE is missing, CALL_PHONE, READ_PHONE_STATE and
                // ANSWER_PHONE_CALLS (to end blocked calls) are requested together with code 111. Otherwise Calldorado.b is called directly.
                if (ContextCompat.checkSelfPermission(
                        this@MainScreen,
                        Manifest.permission.CALL_PHONE
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    // onRequestPermissionsResult only acts on PLACES_REQUEST_CODE, so the answer
                    // to this code-111 request reaches only the super call and the log line there.
                    ActivityCompat.requestPermissions(
                        this@MainScreen, arrayOf(
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ANSWER_PHONE_CALLS
                        ), 111
                    )
                } else {
                    Log.d(TAG, "onInitDone: ")
                    Calldorado.b(this@MainScreen, true, null)
                }
            }
        })
    }

    /**
     * Starts initialisation only when the SDK reports it is not yet initialised in this process.
     * The listener only logs the result message.
     */
    private fun initializeAudienceNetwork() {
        if (!AudienceNetworkAds.isInitialized(this)) {
            AudienceNetworkAds
                .buildInitSettings(this)
                .withInitListener(object : AudienceNetworkAds.InitListener {
                    override fun onInitialized(result: AudienceNetworkAds.InitResult) {
                        Log.d("FBAudienceNetwork", result.message)
                    }
                })
                .initialize()
        }
    }

    /**
     * Compares firstInstallTime with lastUpdateTime, reading the package info twice. Any exception
     * leaves the result false.
     */
    private fun installFromUpdate(): Boolean {
        var fromUpdate = false
        try {
            fromUpdate = (packageManager.getPackageInfo(
                packageName, 0
            ).firstInstallTime
                    != packageManager.getPackageInfo(
                packageName, 0
            ).lastUpdateTime
                    )
        } catch (ignored: Exception) {
        }
        return fromUpdate
    }

    /**
     * Differing install and update times count as an update. For example, firstInstallTime 1000
     * and lastUpdateTime 5000 give true, while equal times, a fresh install, give false.
     * NameNotFoundException is printed and yields false.
     */
    private val isInstallFromUpdate: Boolean
        private get() {
            var updateFlag = false
            val packageManager = this.packageManager
            try {
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                val firstTime = packageInfo.firstInstallTime
                val lastTime = packageInfo.lastUpdateTime
                updateFlag = firstTime != lastTime
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return updateFlag
        }


    /**
     * Gates page 2 of the pager. Below Q, it needs contacts, call log, phone state and fine
     * location. From Q on, it also needs background location. Example: on API 29 with all four but
     * no background location the result is false; the same grants on API 28 give true.
     */
    private val isPlacesPermissionsGranted: Boolean
        private get() {
            val hasContacts = PermissionHelper.hasPermission(
                this, READ_CONTACTS
            )
            val hasCallLog = PermissionHelper.hasPermission(
                this, READ_CALL_LOG
            )
            val hasPhoneState = PermissionHelper.hasPermission(
                this,
                Manifest.permission.READ_PHONE_STATE
            )
            val hasFineLocation = PermissionHelper.hasPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            return if (VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val hasBackgroundLocation = PermissionHelper.hasPermission(
                    this,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                )
                hasContacts && hasCallLog && hasPhoneState && (hasFineLocation && hasBackgroundLocation)
            } else (hasContacts && hasCallLog && hasPhoneState && hasFineLocation)
        }

    /**
     * Runs on every onResume. A DAU event is logged when SessionLogs says a day has passed, and a
     * session event when more than ten minutes have passed. A saved time of 0 satisfies both
     * checks.
     */
    private fun makeAppSessionDauLogPointsLogic() {
        if (sessionLogs.isOneDayPassed(System.currentTimeMillis()) ||
            sessionLogs.getSavedTimeFromSP() == 0L
        ) {
            sessionLogs.logAppDau()
            sessionLogs.setMidNightTimeToSP()
            Log.d("SessionLogs", "dauLogged")
        }
        if (sessionLogs.isMoreThan10MinutesPassed(System.currentTimeMillis()) ||
            sessionLogs.getSavedTimeFromSP() == 0L
        ) {
            sessionLogs.logAppSession()
            Log.d("SessionLogs", "session logged")
        }
        // The save comes after both checks, so a resume that finds a saved time of 0 logs both a
        // DAU and a session before the new time is stored.
        sessionLogs.saveCurrentTimeToSP()
    }


    /**
     * Set only in newConfigSetup. It becomes true only when both the EULA and privacy entries
     * exist and are true; enableCalldoradoSettingsIfPermissionsAreThere then skips its enabling
     * block.
     */
    private var previousConsentGranted = false

    /**
     * Order: Firebase and remote config first, then the stored consent, then the update-install
     * handling, then startCdo, and last the opt-in flow, whose callbacks fire later.
     */
    private fun newConfigSetup() {
        FirebaseApp.initializeApp(this)
        SetupAppFirebaseRemoteConfig().setupFireBaseRemoteConfig(
            this,
            null
        )
        // Only a map holding both the EULA and PRIVACY_POLICY keys changes the flag; otherwise it
        // keeps its default false.
        val consentMap = Calldorado.h(this)
        if (consentMap.isNotEmpty() &&
            consentMap.containsKey(Condition.EULA) &&
            consentMap.containsKey(Condition.PRIVACY_POLICY)
        ) {
            // Example: EULA true and PRIVACY_POLICY false give false, so the settings map will not
            // switch toggles on.
            previousConsentGranted =
                consentMap[Condition.EULA]!! && consentMap[Condition.PRIVACY_POLICY]!!
        }
        val thirdPartyStates =
            ThirdPartyUtils.getThirdPartyStates(this)
        // For an installation that has been updated, the announcer is marked as set by the user
        // and the DAU alarm is registered. When both consent keys are stored, the provider
        // acceptances are then filled in from it.
        if (isInstallFromUpdate) {
            mPrefs!!.edit().putBoolean(Constants.ANNOUNCER_SET_BY_USER, true).apply()
            val updateConsentMap = Calldorado.h(this)
            DAUAlarmManagerHelper.registerAlarm(applicationContext)
            if (updateConsentMap.containsKey(Condition.EULA) &&
                updateConsentMap.containsKey(Condition.PRIVACY_POLICY)
            ) {
                // Each provider is touched only when getThirdPartyByName returns a non-null entry
                // for its name.
                if (thirdPartyStates.getThirdPartyByName(CUEBIQ.toString()) != null) {
                    thirdPartyStates.getThirdPartyByName(CUEBIQ.toString()).acceptance.setEulaAccepted(
                        true
                    )
                    thirdPartyStates.getThirdPartyByName(CUEBIQ.toString())
                        .acceptance.setPrivacyPolicyAccepted(true)
                }
                if (thirdPartyStates.getThirdPartyByName(P3.toString()) != null) {
                    thirdPartyStates.getThirdPartyByName(P3.toString()).acceptance.setEulaAccepted(
                        true
                    )
                    thirdPartyStates.getThirdPartyByName(P3.toString()).acceptance.setPrivacyPolicyAccepted(
                        true
                    )
                }
                if (thirdPartyStates.getThirdPartyByName(TUTELA.toString()) != null) {
                    thirdPartyStates.getThirdPartyByName(TUTELA.toString())
                        .acceptance.setEulaAccepted(true)
                    thirdPartyStates.getThirdPartyByName(TUTELA.toString())
                        .acceptance.setPrivacyPolicyAccepted(true)
                }
                if (thirdPartyStates.getThirdPartyByName(TENJIN.toString()) != null) {
                    thirdPartyStates.getThirdPartyByName(TENJIN.toString())
                        .acceptance.setEulaAccepted(true)
                    thirdPartyStates.getThirdPartyByName(TENJIN.toString())
                        .acceptance.setPrivacyPolicyAccepted(true)
                }
                // OPEN_SIGNAL is the one provider marked as not accepted for both EULA and
                // privacy, unlike the four above.
                if (thirdPartyStates.getThirdPartyByName(OPEN_SIGNAL.toString()) != null) {
                    thirdPartyStates.getThirdPartyByName(OPEN_SIGNAL.toString())
                        .acceptance.setEulaAccepted(false)
                    thirdPartyStates.getThirdPartyByName(OPEN_SIGNAL.toString())
                        .acceptance.setPrivacyPolicyAccepted(false)
                }

                // Passes on the stored EULA and privacy values themselves, whichever they are, not
                // fixed true values.
                ThirdPartyUtils.setOptinAcceptance(
                    this,
                    updateConsentMap[Condition.EULA]!!,
                    updateConsentMap[Condition.PRIVACY_POLICY]!!
                )
                // Reassigns the field to the same default preferences that onCreate already put in
                // it.
                prefs = PreferenceManager.getDefaultSharedPreferences(this)

                prefs.edit().putBoolean("isHandledFirst", true).apply()
            }
        }
        startCdo()
        Log.d(TAG, "initializeCalldorado: $thirdPartyStates")
        // Hands the third-party states, possibly just changed above, to the opt-in flow. The
        // callback reacts to consent, CTA clicks and the end of the flow.
        OptinApi.e(this, thirdPartyStates,
            object: OptinCallback(){
                override fun onConsentGiven() {
                    super.onConsentGiven()

                    // Consent sets both EULA and privacy to true through setCalldoradoAcceptance,
                    // then sends the "dau_cellrebel_consent" event through Calldorado.m.
                    setCalldoradoAcceptance(true, true)
                    Calldorado.m(
                        applicationContext,
                        "dau_cellrebel_consent"
                    )
                }

                override fun onCtaClicked(screens: OptinCallback.Screens) {
                    super.onCtaClicked(screens)
                    if (screens == OptinCallback.Screens.LOCATION_SCREEN) {
                        // Only a CTA on the location screen starts the third parties; they run
                        // with the "optin" tag inside an AsyncTask background step rather than on
                        // the UI thread.
                        object : AsyncTask<Any?, Any?, Any?>() {
                            protected override fun doInBackground(vararg voids: Any?): Any? {
                                ThirdParties.runThirdparties(
                                    this@MainScreen.applicationContext,
                                    "optin"
                                )
                                return null
                            }
                        }.execute()
                    }
                }

                // After Calldorado.s, the settings map is rebuilt from the permissions held now,
                // which the opt-in screens may just have changed.
                override fun onOptinFinished() {
                    super.onOptinFinished()

                    Calldorado.s(this@MainScreen)
                    enableCalldoradoSettingsIfPermissionsAreThere()

                    userSet = mPrefs!!.getBoolean("announcer_set_by_user", false)
                    // Only when the announcer was not set by the user, and both phone state and
                    // contacts are granted, are "called_name_status" and ANNOUNCER_SET_BY_USER
                    // written as true.
                    if (!userSet) {
                        if (ContextCompat.checkSelfPermission(
                                this@MainScreen,
                                Manifest.permission.READ_PHONE_STATE
                            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                                this@MainScreen,
                                Manifest.permission.READ_CONTACTS
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            mPrefs!!.edit().putBoolean(
                                "called_name_status",
                                true
                            ).apply()

                            mPrefs!!.edit().putBoolean(
                                Constants.ANNOUNCER_SET_BY_USER,
                                true
                            ).apply()
                        }
                    }

                }

                override fun onPermissionResult(permission: String?, status: OptinCallback.Status?) {
                    super.onPermissionResult(permission, status)
                }

                override fun onUpdateConsentGiven() {
                    super.onUpdateConsentGiven()
                }

            }
        )

    }

    private fun postOptinCheck(hasConsent: Boolean) {
        val contactsPermission =
            checkCallingOrSelfPermission(READ_CONTACTS)
        val phoneStatePermission =
            checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
    }

    /**
     * The dialog's own layout holds a stay text and an exit text; the dialog has no built-in
     * buttons.
     */
    private fun showExitDialog() {
        val view: View = layoutInflater.inflate(R.layout.exit_dialog, null)

        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setView(view)

        val dialog: AlertDialog = builder.create()
        val stayTxt = view.findViewById<TextView>(R.id.stayTxt)!!
        val exitTxt = view.findViewById<TextView>(R.id.exitTxt)!!

        stayTxt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
            }
        })

        exitTxt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Calls the superclass onBackPressed directly, skipping this class's override, so
                // pressing exit leaves instead of reopening this dialog.
                super@MainScreen.onBackPressed()
            }
        })
        dialog.show()
    }

    /**
     * Builds the list of location permissions missing for this SDK level. Example: on API 31 with
     * nothing granted, the list is just fine location, and background location is asked for later
     * in onRequestPermissionsResult. On API 29 with nothing granted, the list holds background and
     * fine location together.
     */
    private fun requestLocationPermission() {
        var locDeniedAlert = false
        val perms = ArrayList<String>()
        // Exactly API 29 asks for background location in the same request as fine location
        // whenever background is missing.
        if (Build.VERSION.SDK_INT == 29) {
            if (
                !PermissionHelper.hasPermission(
                    this,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                )
            ) {
                perms.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                locDeniedAlert = true
            }
        }

        // From R on, background location is added only when fine location is already held;
        // otherwise only fine location can be asked for in this request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //Is Permission already granted
            if (!PermissionHelper.hasPermission(
                    this, Manifest.permission.ACCESS_BACKGROUND_LOCATION
                )
            ) {
                if (PermissionHelper.hasPermission(
                        this, Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    perms.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    locDeniedAlert = true
                }
            }
        }


        if (!PermissionHelper.hasPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            perms.add(Manifest.permission.ACCESS_FINE_LOCATION)
            locDeniedAlert = true
        }

        // locDeniedAlert is set only when a location permission for this SDK level is still
        // missing, and only then is Calldorado.m called and the list asked for; with location held,
        // the rest of the Places permissions are asked for.
        if (locDeniedAlert) {
            Calldorado.m(
                this,
                "location_dialogue_shown_inapp"
            )
            ActivityCompat.requestPermissions(this, perms.toTypedArray(), PLACES_REQUEST_CODE)
        } else requestRestOfThePermissions()
    }

    /**
     * Adds each of contacts, call log and phone state that is still missing, and requests them
     * under PLACES_REQUEST_CODE.
     */
    private fun requestRestOfThePermissions() {

        val perms = java.util.ArrayList<String?>()
        if (!PermissionHelper.hasPermission(
                this, Manifest.permission.READ_CONTACTS
            )
        ) {
            perms.add(Manifest.permission.READ_CONTACTS)
        }

        if (!PermissionHelper.hasPermission(
                this, Manifest.permission.READ_CALL_LOG
            )
        ) {
            perms.add(Manifest.permission.READ_CALL_LOG)
        }


        if (!PermissionHelper.hasPermission(
                this, Manifest.permission.READ_PHONE_STATE
            )
        ) {
            perms.add(Manifest.permission.READ_PHONE_STATE)
        }

        // With nothing missing, no request is made, so no permission result follows.
        if (perms.isEmpty()) {
            return
        }

        ActivityCompat.requestPermissions(this, perms.toTypedArray(), PLACES_REQUEST_CODE)
    }

    /**
     * Runtime permissions exist from M on; on older versions nothing is requested.
     */
    private fun requestPlacesPermissions() {
        if (VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestLocationPermission()
        }
    }

    /**
     * Started from onCreate only when the "flash_alert" flag is true.
     */
    private fun startCallService() {
        val intent = Intent(this, CallEvent::class.java)
        startService(intent)
    }

    /**
     * Calls Calldorado.b, then registers an init callback that runs the Firebase remote config
     * setup again with this activity.
     */
    private fun startCdo() {
        Calldorado.b(this, true, null)

        Calldorado.t(this, object : Calldorado.FullCallback {
            override fun onInitDone(result: Boolean, errors: Array<String>, severities: IntArray) {
                SetupAppFirebaseRemoteConfig().setupFireBaseRemoteConfig(
                    this@MainScreen,
                    null
                )
            }
        })
    }

    /**
     * Tracking starts only when the remote config flag "cellrebel_enable" is true and
     * OptinApi.Legality.b returns false; in every other case it is stopped.
     */
    private fun startCellRebelTracking() {
        if (FirebaseRemoteConfig.getInstance()
                .getBoolean("cellrebel_enable") &&
            !OptinApi.Legality.b(this)
        ) {
            TrackingManager.startTracking(this)
        } else {
            TrackingManager.stopTracking(this)
        }
    }

    /**
     * Both conditions are always put into the EnumMap, so Calldorado.a always gets exactly two
     * entries.
     */
    internal fun setCalldoradoAcceptance(eula: Boolean, privacy: Boolean) {
        val map = EnumMap<Condition, Boolean>(
            Condition::class.java
        )
        map[Condition.EULA] = eula
        map[Condition.PRIVACY_POLICY] = privacy
        Calldorado.a(this, map)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode != OPTIN_REQ_CODE)
            return

        // Orientation is handed back to the user's setting once the opt-in result arrives.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        val consent = Utils.e0(
            OPTIN_REQ_CODE, requestCode, resultCode, data
        )

        val preferencesManager = PreferencesManager.C(this)
        preferencesManager.Z0(consent)

        // The PHONE_STATE broadcast needs READ_PHONE_STATE to be received, so the receiver is
        // registered from code only when that permission is held, once, until onDestroy.
        if (blackListReceiver == null && checkCallingOrSelfPermission(
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val filter = IntentFilter()
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            blackListReceiver = BlackListReceiver()
            registerReceiver(blackListReceiver, filter)
            Log.d("Blacklist", "registered")
        }


        // Registers another init callback that sets up remote config again once it fires.
        Calldorado.t(
            this,
            object : Calldorado.FullCallback {
                override fun onInitDone(
                    result: Boolean,
                    errors: Array<String>,
                    severities: IntArray
                ) {

                    val setupAppFirebaseRemoteConfig = SetupAppFirebaseRemoteConfig()
                    setupAppFirebaseRemoteConfig.setupFireBaseRemoteConfig(
                        this@MainScreen, null
                    )
                }
            }
        )
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Both preference fields and sessionLogs are assigned before the early returns, so they
        // are set before any path that can finish.
        super.onCreate(savedInstanceState)

        mPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        sessionLogs =
            SessionLogs(this)
        // An activity that is not the root of its task and was launched with "onAppIconClick" true
        // finishes at once, before any SDK setup.
        if (intent != null && !isTaskRoot) {
            val isaftercall = intent.getBooleanExtra("onAppIconClick", false)
            if (isaftercall) {
                Log.d(TAG, "finishing activity onCreate() for aftercall launch")
                finish()
                return
            }
        }

        // A launcher MAIN intent arriving while this instance is not the task root means another
        // instance sits below it; this one finishes so the app is not shown twice.
        if (intent != null && !isTaskRoot
            && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
            && intent.action != null && intent.action == Intent.ACTION_MAIN
        ) {
            Log.d(TAG, "finishing activity onCreate() for double launch")
            finish()
            return
        }


        // Calldorado is set up before newConfigSetup, so its init callback is registered before
        // startCdo and the opt-in flow start.
        initializeCalldorado(savedInstanceState)


        newConfigSetup()

        mPrefs!!.edit().putBoolean("dau_3rd_party_user_reloaded", true).apply()
        setContentView(R.layout.mainscreen)
        //Initialize TabLayout and viewpager
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)!!
        // Tabs are added in the order home, blocked, places, giving positions 0, 1 and 2; both
        // listeners below depend on place 2 being places.
        var pageTab = tabLayout.newTab()
        pageTab.setText(getString(R.string.home))
        tabLayout.addTab(pageTab)
        pageTab = tabLayout.newTab()
        pageTab.setText(getString(R.string.blocked))
        tabLayout.addTab(pageTab)
        pageTab = tabLayout.newTab()
        pageTab.setText(getString(R.string.places))
        tabLayout.addTab(pageTab)
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL)
        val adapter = ViewPagerAdapter(
            supportFragmentManager, this
        )
        // A var, because the page listener assigns it again when it looks up the pager.
        var viewPager =
            findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager)!!
        //Set Carousel Adapter to ViewPager
        viewPager.adapter = adapter
        findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager)!!
            .addOnPageChangeListener(object :
                androidx.viewpager.widget.ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageScrollStateChanged(state: Int) {}
                // A swipe onto page 2 without the Places permissions is pushed back to page 1 and
                // the permission request starts. Otherwise the matching tab is selected.
                override fun onPageSelected(position: Int) {
                    if (position == 2) {
                        if (isPlacesPermissionsGranted) {
                            viewPager =
                                findViewById(R.id.view_pager)!!
                            viewPager.setCurrentItem(position)
                            findViewById<TabLayout>(R.id.tab_layout)?.getTabAt(position)?.select()
                        } else {
                            viewPager =
                                findViewById(R.id.view_pager)!!
                            // Going back to page 1 fires onPageSelected(1) again, and that call
                            // selects tab 1.
                            viewPager.setCurrentItem(position - 1)
                            requestPlacesPermissions()
                        }
                    } else {
                        val tabLayout =
                            findViewById<TabLayout>(R.id.tab_layout)
                        if (tabLayout != null) {
                            val tab = tabLayout.getTabAt(position)
                            if (tab != null) {
                                // Selecting a tab calls onTabSelected, which sets the pager to the
                                // page it is already on. The pager does not report an unchanged
                                // page as selected again, so the two listeners do not loop.
                                tab.select()
                            }
                        }
                    }
                }
            })
        findViewById<TabLayout>(R.id.tab_layout)!!.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                //Change view_pager's postoin
                if (tab.position == 2) {
                    if (isPlacesPermissionsGranted) {
                        //Permission already granted
                        val pager: androidx.viewpager.widget.ViewPager =
                            findViewById(R.id.view_pager)!!
                        pager.setCurrentItem(tab.position)
                    } else {
                        val tabLayout =
                            findViewById<TabLayout>(R.id.tab_layout)!!
                        //Permission is not granted to ask user for permission
                        val firstTab = tabLayout.getTabAt(0)
                        firstTab?.select()
                        requestPlacesPermissions()
                    }

                    Calldorado.m(
                        this@MainScreen,
                        "location_feature_pressed"
                    )
                } else {
                    val pager: androidx.viewpager.widget.ViewPager =
                        findViewById(R.id.view_pager)!!
                    pager.setCurrentItem(tab.position)
                }
                //Push item to stack
                stack.push(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        val sp = getSharedPreferences(
            "data1", Context.MODE_PRIVATE
        )
        checkFlashAlert = sp.getBoolean("flash_alert", false)
        Log.d("flashalert main sc", checkFlashAlert.toString())

        if (checkFlashAlert) {
            startCallService()
        }

        // Runs after the layout is set and the call service may have started; on a device without
        // a camera it ends the process here.
        checkHasFlash()
        ThirdParties.runThirdparties(this, "OnCreate")

        //Initialize SharedPreferenceHelper
        val blacklistSp = getSharedPreferences(
            "blacklist", Context.MODE_PRIVATE
        )
        SharedPreferenceHelper(blacklistSp)

        Calldorado.m(
            this,
            "app_enter"
        )

        // The count is raised on every onCreate that gets past the early returns and
        // checkHasFlash. When the helper asks for it, an event named from the count is sent; for
        // example, a count of 5 gives "app_enter_5th".
        val logPointsHelper =
            LogPointsHelper(blacklistSp)
        logPointsHelper.increaseAppEnteredCount()
        if (logPointsHelper.shouldSendAppEnterLogs()) {
            val appEnterCount = logPointsHelper.getAppEnterCount()
            Log.d(
                TAG,
                " LOGPOIN : $appEnterCount"
            )
            Calldorado.m(
                this,
                String.format("app_enter_%sth", appEnterCount)
            )
        }

        //Initialize Audience Network SDK
        initializeAudienceNetwork()
    }

    /**
     * Only PLACES_REQUEST_CODE on M or later is handled. Permissions are walked in the order
     * returned, and at most one rationale dialog is shown because each dialog ends the loop.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.d(
            TAG,
            " GSGSG : " + requestCode + " -- " + permissions.size + " -- " + grantResults.size
        )
        if (requestCode == PLACES_REQUEST_CODE) {
            if (VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (i in permissions.indices) {
                    val permission = permissions[i]
                    val grantResult = grantResults[i]
                    var msg = ""
                    // Location answers are handled first: a refusal may show the dialog,
                    // background location being granted is logged, fine location being granted on
                    // R or later leads to a separate background request, and other cases go on to
                    // the remaining Places permissions.
                    if (permission == Manifest.permission.ACCESS_FINE_LOCATION || permission == Manifest.permission.ACCESS_BACKGROUND_LOCATION) {
                        msg = getString(R.string.location_rationale_message)
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            if (VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // From Q on, the rationale check is made for background location,
                                // even when the refused permission is fine location.
                                if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                                    RationalDialog.showRationaleDialog(
                                        this,
                                        getString(R.string.permissions_needed),
                                        msg
                                    )
                                    break
                                }
                            } else if (!shouldShowRequestPermissionRationale(permission)) {
                                RationalDialog.showRationaleDialog(
                                    this,
                                    getString(R.string.permissions_needed),
                                    msg
                                )
                                break
                            }
                        } else if (Manifest.permission.ACCESS_BACKGROUND_LOCATION == permission
                            && grantResult == PackageManager.PERMISSION_GRANTED
                        ) {
                            Calldorado.m(
                                this,
                                "background_location_accepted_inapp"
                            )
                        } else if (VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            // Example: on API 31, a grant of fine location lands here, background
                            // location is requested on its own and the handler returns. The next
                            // result grants background location, which logs the event and then
                            // asks for contacts, call log and phone state.
                            requestPermissions(
                                arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                                PLACES_REQUEST_CODE
                            )
                            return
                        }
                        // Also reached after a refusal for which a rationale may still be shown;
                        // then no dialog appears, and the remaining permissions are asked for
                        // anyway.
                        requestRestOfThePermissions()
                    } else if (permission == Manifest.permission.READ_CONTACTS) {
                        msg = getString(R.string.contact_rationale_message)
                    } else if (permission == Manifest.permission.READ_CALL_LOG) {
                        msg = getString(R.string.phone_rationale_message)
                    } else if (permission == Manifest.permission.READ_PHONE_STATE) {
                        msg = getString(R.string.phone_rationale_message)
                    }
                    // A grant moves the pager to page 2 only once the whole Places set is held,
                    // and the loop then goes on to the next permission.
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        if (isPlacesPermissionsGranted) {
                            val viewPager =
                                findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager)
                            viewPager?.setCurrentItem(2)
                        }
                        continue
                    }
                    // A refused permission for which the platform says no rationale should be
                    // shown gets the dialog with the message chosen above, and the loop stops
                    // there.
                    if (!shouldShowRequestPermissionRationale(permission)) {
                        RationalDialog.showRationaleDialog(
                            this,
                            getString(R.string.permissions_needed),
                            msg
                        )
                        break
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Stores, on each resume, whether the platform would show a rationale for the call log
        // permission, before the session logging runs.
        prefs.edit().putBoolean(
            "call_log_rational",
            ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.READ_CALL_LOG
            )
        ).apply()

        makeAppSessionDauLogPointsLogic()
    }

    override fun onDestroy() {
        // Unregisters only when onActivityResult registered a receiver, and does so before the
        // superclass teardown.
        blackListReceiver?.let { unregisterReceiver(it) }
        super.onDestroy()
    }

    /**
     * Example: back on page 2 goes to page 1, back again goes to page 0, and a further back clears
     * the tab stack and opens the exit dialog.
     */
    override fun onBackPressed() {
        val viewPager =
            findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager)!!
        if (viewPager.currentItem == 0) {
            stack.clear()
            showExitDialog()
        } else {
            // Otherwise, select the previous step.
            viewPager.currentItem = viewPager.currentItem - 1
        }
    }
}
