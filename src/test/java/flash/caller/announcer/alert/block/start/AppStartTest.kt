/*
 * Robolectric tests that drive the app's start-up path on the JVM: the application's own setup,
 * the splash screen, the main screen with its tabs and pages, the Places permission flow and the
 * exit dialog on back. Most tests build an activity through Robolectric, then drain the main
 * looper with idle so that posted work, local broadcasts and fragment transactions have run before
 * anything is asserted. Effects the app does not expose are read through shadows: started
 * activities and services, registered receivers, requested permissions, shown dialogs, and log
 * lines searched by logged. Preferences written before an activity is built decide which branches
 * the app takes, as with flash_alert set before openMain.
 */
package flash.caller.announcer.alert.block.start

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import androidx.work.WorkManager
import com.calldorado.CalldoradoApplication
import com.calldorado.optin.OptinActivity
import com.calldorado.optin.PreferencesManager
import com.google.android.material.tabs.TabLayout
import flash.caller.announcer.alert.block.BlackListReceiver
import flash.caller.announcer.alert.block.BlockedFragment
import flash.caller.announcer.alert.block.CallEvent
import flash.caller.announcer.alert.block.FabApplication
import flash.caller.announcer.alert.block.HomeFragment
import flash.caller.announcer.alert.block.MainScreen
import flash.caller.announcer.alert.block.R
import flash.caller.announcer.alert.block.SplashScreen
import flash.caller.announcer.alert.block.helper.DeleteUserDataCommunicator
import flash.caller.announcer.alert.block.places.screens.place.PlacesFragment
import flash.caller.announcer.alert.block.places.sp.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** The start from the launcher, through the app's own classes. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * The Application Robolectric built from the manifest, with its onCreate already run before
     * each test body; the first test asserts that it is FabApplication.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs all work queued on the main looper so far; the tests call it after each step whose
     * effects are posted rather than done at once.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup takes MainScreen through create, start, post-create, resume and visible, then idle
     * drains what those callbacks posted, so callers assert on a settled screen.
     */
    private fun openMain(): MainScreen = Robolectric.buildActivity(MainScreen::class.java).setup().get().also { idle() }

    /**
     * True when any line captured by ShadowLog in this test contains text; a null message counts
     * as no match, so a log without text never makes this true.
     */
    private fun logged(text: String) = ShadowLog.getLogs().any { it.msg?.contains(text) == true }

    @Test
    fun applicationStartRunsEveryStep() {
        assertTrue(app is FabApplication)
        // getNotificationChannel gives null for an id that was never created, so this proves the
        // application made the channel with id FabApplication during start.
        assertNotNull(app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("FabApplication"))
        // GlobalContext.get throws when Koin was never started, so this also proves the
        // application started Koin with a module that provides SharedPreferenceHelper.
        assertNotNull(GlobalContext.get().get<SharedPreferenceHelper>())
        assertNotNull(WorkManager.getInstance(app))
        assertNotNull((app as FabApplication).getmFirebaseAnalytics())
        // These start-up steps are checked through their log lines, since they leave nothing else
        // this test can read.
        assertTrue(logged("setUserProperty custom_first_open_time"))
        assertTrue(logged("configured, app guid " + app.getString(R.string.kochava_id)))
        // The local broadcast hands the app's data cleaner to the caller-ID SDK.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("CLEANER_CLASS_SET_IT_ACTION"))
        // LocalBroadcastManager delivers on the main looper, so the cleaner is set only after
        // idle.
        idle()
        assertTrue(CalldoradoApplication.getInstance(app).thirdPartyCleaner is DeleteUserDataCommunicator)
    }

    @Test
    fun splashSetsUpRemoteConfigThenOpensMainScreen() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // MainScreen's start is checked only after idle, so work the splash posts during setup
        // counts.
        idle()
        assertEquals(MainScreen::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // The splash has called finish, so back from MainScreen does not return to it.
        assertTrue(splash.isFinishing)
        // The defaults came from the app's XML and were stored after the fetch.
        assertEquals("7", PreferenceManager.getDefaultSharedPreferences(app).getString("reoptin_days", null))
    }

    @Test
    fun mainScreenSetsUpTheSdkStatsAndServices() {
        // flash_alert in the data1 file is written with commit before the activity exists, so
        // MainScreen sees it during setup; the CallEvent start asserted below is expected to
        // follow from it.
        app.getSharedPreferences("data1", Context.MODE_PRIVATE).edit().putBoolean("flash_alert", true).commit()
        val main = openMain()
        assertFalse(main.isFinishing) // the device has a camera flash
        // The accent colour is read back from the SDK's colour customization; 0 is only the
        // default for a missing key, which would not equal the parsed colour.
        assertEquals(Color.parseColor("#008b8b"),
            CalldoradoApplication.getInstance(app).colorCustomization.get("accentColor", 0))
        assertTrue(app.getSharedPreferences("show_cdo", Context.MODE_PRIVATE).getBoolean("show_cdo", false))
        // nextStartedService pops one intent per call and gives null once the queue is empty,
        // which ends generateSequence; any stops at the first CallEvent intent.
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.any { it.component?.className == CallEvent::class.java.name })
        assertTrue(logged("insertStatEvent = app_enter"))
        assertTrue(logged("insertStatEvent = app_session"))
        assertTrue(logged("insertStatEvent = app_dau"))
        // Four more starts (i = 2, 3, 4, 5) make five MainScreen starts in this test, after which
        // the fifth-entry stat is expected in the log.
        for (i in 2..5) openMain()
        assertTrue(logged("insertStatEvent = app_enter_5th"))

        // The opt-in flow runs for request 2800; its result is stored and the block receiver registered.
        val optin = shadowOf(main).nextStartedActivityForResult
        assertEquals(OptinActivity::class.java.name, optin.intent.component!!.className)
        assertEquals(2800, optin.requestCode)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // receiveResult finds the request code from the intent started for result and calls the
        // activity's result handler with the consent extra set to true, which is what
        // PreferencesManager must then hold.
        shadowOf(main).receiveResult(optin.intent, Activity.RESULT_OK, Intent().putExtra(OptinActivity.EXTRA_CONSENT, true))
        assertTrue(PreferencesManager.getInstance(app).optinConsent)
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is BlackListReceiver })
    }

    @Test
    fun pagesFollowTheTabOrder() {
        val main = openMain()
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)!!
        // Labels are compared as an ordered list, so a reordered tab fails as well as a missing
        // one.
        assertEquals(listOf("Home", "Blocked", "Places"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val adapter = main.findViewById<ViewPager>(R.id.view_pager)!!.adapter as androidx.fragment.app.FragmentPagerAdapter
        // Only the classes of what getItem returns are compared, so the check does not depend on
        // which fragment instances the pager holds.
        assertEquals(listOf(HomeFragment::class.java, BlockedFragment::class.java, PlacesFragment::class.java),
            (0 until adapter.count).map { adapter.getItem(it).javaClass })
        // The Home page must already be resumed after setup, with no tab selected by the test.
        assertTrue(main.supportFragmentManager.fragments.any { it is HomeFragment && it.isResumed })
    }

    @Test
    fun placesTabAsksForItsPermissionsAndExplainsARefusal() {
        val main = openMain()
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)!!
        val pager = main.findViewById<ViewPager>(R.id.view_pager)!!
        tabs.getTabAt(2)!!.select()
        idle()
        // Selecting the Places tab does not move the pager yet: it stays on page 0 while the
        // location permission is requested.
        assertEquals(0, pager.currentItem)
        val asked = shadowOf(main).lastRequestedPermission
        // The same request code is fed back through onRequestPermissionsResult below; a different
        // code would not reach the app's handling of this request.
        assertEquals(2000, asked.requestCode)
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // The refusal is delivered straight to the activity with the permission still not granted,
        // which is what makes the app show its explanation dialog.
        main.onRequestPermissionsResult(2000, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        // Refused for good: its button opens the app's system settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Every started activity is scanned, not just the next one, so other starts queued before
        // the settings screen do not fail the test.
        assertTrue(generateSequence { shadowOf(main).nextStartedActivity }.any { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS })

        // All five permissions are granted before the second result, so the app's own permission
        // checks, not just the grant results passed in, see them as held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE)
        main.onRequestPermissionsResult(2000, arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        // Once granted, both the pager and the selected tab move to page 2, Places.
        assertEquals(2, pager.currentItem)
        assertEquals(2, tabs.selectedTabPosition)
        // A swipe from Blocked onto Places selects the Places tab.
        pager.currentItem = 1
        pager.currentItem = 2
        assertEquals(2, tabs.selectedTabPosition)
    }

    @Test
    fun backGoesOnePageBackThenAsksBeforeLeaving() {
        val main = openMain()
        val pager = main.findViewById<ViewPager>(R.id.view_pager)!!
        // Starting on page 1, Blocked, makes the first back press a page step rather than the exit
        // dialog.
        pager.currentItem = 1
        main.onBackPressed()
        assertEquals(0, pager.currentItem)
        // On page 0 back no longer pages; it shows the exit dialog instead.
        main.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // stayTxt dismisses the dialog and keeps the activity running; exitTxt below is the one
        // that finishes it.
        dialog.findViewById<TextView>(R.id.stayTxt)!!.performClick()
        assertFalse(dialog.isShowing)
        assertFalse(main.isFinishing)
        // A third back press opens a new dialog, so getLatestDialog is read again instead of
        // reusing dialog.
        main.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.exitTxt)!!.performClick()
        assertTrue(main.isFinishing)
    }
}
