/*
 * Tests PlacesFragment end to end. setUp starts a LocalPlacesServer, publishes its base URL in a
 * system property under PLACES_API_URL_SETTING and loads the bundled Remote Config defaults;
 * tearDown destroys the activity and then undoes those steps in reverse. Helpers open the page
 * through its data binding, poll with waitUntil while the server answers, and read list titles
 * after a forced layout. Stored state is checked through the PlaceDao that Koin provides and
 * through the "blacklist" preferences. The last test calls ShouldAnnounceHelper directly under
 * faked GPS positions.
 */
package flash.caller.announcer.alert.block.places

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import flash.caller.announcer.alert.block.R
import flash.caller.announcer.alert.block.databinding.FragmentPlacesBinding
import flash.caller.announcer.alert.block.places.data.local.PlaceDatabase
import flash.caller.announcer.alert.block.places.data.local.dao.PlaceDao
import flash.caller.announcer.alert.block.places.data.local.model.PlaceEntity
import flash.caller.announcer.alert.block.places.di.PLACES_API_URL_SETTING
import flash.caller.announcer.alert.block.places.screens.place.PlacesFragment
import flash.caller.announcer.alert.block.places.util.ShouldAnnounceHelper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import androidx.databinding.DataBindingUtil
import placesserver.LocalPlacesServer

/** The places page on a bare activity, with Koin started as the app starts it and the places server run locally. */
@RunWith(RobolectricTestRunner::class)
class PlacesPageTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalPlacesServer
    /**
     * Null until a page is opened, so tearDown and openPage only tear down an activity that
     * exists.
     */
    private var controller: ActivityController<AppCompatActivity>? = null

    @Before
    fun setUp() {
        server = LocalPlacesServer(LocalPlacesServer.defaultDataFile(), 0)
        // Set before any page opens, so the places code built for the page reaches the local
        // server; the URL is read from the running server rather than fixed in the test.
        System.setProperty(PLACES_API_URL_SETTING, server.baseUrl())
        FirebaseApp.initializeApp(app)
        // No fetch runs, so the page reads the bundled defaults, which enable the places features
        // as RemoteConfigDefaultsTest shows.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
    }

    @After
    fun tearDown() {
        // The activity goes first so the fragment stops before the database it reads is closed.
        controller?.pause()?.stop()?.destroy()
        GlobalContext.get().get<PlaceDatabase>().close()
        // Clearing the property keeps this test's server URL from reaching tests that run later in
        // the same JVM.
        System.clearProperty(PLACES_API_URL_SETTING)
        server.close()
    }

    private fun openPage(): FragmentPlacesBinding {
        // Destroying the previous activity first is how a test restarts the page: the next
        // fragment loads its places again from the database.
        controller?.pause()?.stop()?.destroy()
        val c = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The MaterialComponents theme must be set before setup inflates anything, since Material
        // widgets require it.
        c.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        // setup drives the activity through create, start, resume and visible.
        controller = c.setup()
        val fragment = PlacesFragment()
        c.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The binding is taken from the fragment's inflated view; the !! fails if that view was
        // not inflated through data binding.
        return DataBindingUtil.getBinding(fragment.requireView())!!
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        // Each round idles the main looper so posted updates reach the views, then checks the
        // condition. The deadline is 10 s of real wall-clock time, and the 20 ms sleeps give work
        // outside the looper time to finish.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    private fun titles(page: FragmentPlacesBinding): List<String> {
        // Laying out at 1080 px wide with unbounded height makes the RecyclerView create a child
        // for every item, so childCount equals the number of places shown.
        page.root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        page.root.layout(0, 0, 1080, page.root.measuredHeight)
        return (0 until page.rvPlaces.childCount).map { page.rvPlaces.getChildAt(it).findViewById<TextView>(R.id.title)!!.text.toString() }
    }

    /** Types a text, waits for the local server's suggestions and picks the one that starts with pick. */
    private fun searchAndPick(page: FragmentPlacesBinding, text: String, pick: String) {
        page.searchLocation.setQuery(text, false)
        val list = page.listSuggestions
        // Waiting until the first suggestion contains the typed text, ignoring case, skips
        // suggestions left over from an earlier query.
        waitUntil("suggestions for $text") { list.adapter.count > 0 && (list.adapter.getItem(0) as String).contains(text, true) }
        // first throws if no suggestion starts with pick, so the test fails at the search rather
        // than later.
        val index = (0 until list.adapter.count).first { (list.adapter.getItem(it) as String).startsWith(pick) }
        list.adapter.getView(index, null, list).performClick()
    }

    private fun dismissAddedDialog() {
        val dialog = ShadowDialog.getLatestDialog()
        // The confirmation must be showing after an add, and its OK button must close it.
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.text_ok)!!.performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun searchSuggestsFromTheServerAndPickingOneAddsIt() {
        val page = openPage()
        assertEquals(View.VISIBLE, page.viewMapIsolation.visibility)
        page.searchLocation.setQuery("station", false)
        // "station" matches exactly two entries in the server's default data, listed in this
        // order.
        waitUntil("suggestions") { page.listSuggestions.adapter.count == 2 }
        assertEquals("Central Station, Bahnhofplatz 1, Zurich, Switzerland", page.listSuggestions.adapter.getItem(0))
        assertEquals("Bern Central Station, Bahnhofplatz 10A, Bern, Switzerland", page.listSuggestions.adapter.getItem(1))
        // Picking the second suggestion stores only the text before its first comma: "Bern Central
        // Station, Bahnhofplatz 10A, Bern, Switzerland" is listed as "Bern Central Station".
        page.listSuggestions.adapter.getView(1, null, page.listSuggestions).performClick()
        waitUntil("the place added") { page.locationsCount.text == "1" }
        dismissAddedDialog()
        assertEquals(listOf("Bern Central Station"), titles(page))
        // The map isolation follows the view model's map availability.
        page.viewModel!!.mapAvailability.set(true)
        // Idling lets the binding apply the changed observable before the visibility is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, page.viewMapIsolation.visibility)
    }

    @Test
    fun twoAddedPlacesAreListedAndSurviveARestartOfThePage() {
        var page = openPage()
        searchAndPick(page, "zoo", "Basel Zoo")
        waitUntil("first place") { page.locationsCount.text == "1" }
        dismissAddedDialog()
        searchAndPick(page, "library", "City Library")
        waitUntil("second place") { page.locationsCount.text == "2" }
        dismissAddedDialog()
        // The list keeps insertion order, so Basel Zoo comes before City Library.
        assertEquals(listOf("Basel Zoo", "City Library"), titles(page))

        // The reopened page starts empty and must reload both places from the database.
        page = openPage()
        waitUntil("places after restart") { page.locationsCount.text == "2" }
        assertEquals(listOf("Basel Zoo", "City Library"), titles(page))
    }

    @Test
    fun deletingAPlaceRemovesItFromTheList() {
        // This is the same DAO the page gets from Koin, so rows inserted before openPage are
        // listed on the page's first load.
        val dao = GlobalContext.get().get<PlaceDao>()
        runBlocking {
            dao.insert(PlaceEntity(title = "Lake Park", latitude = 47.356213, longitude = 8.536520))
            dao.insert(PlaceEntity(title = "Geneva Airport", latitude = 46.238064, longitude = 6.108950))
        }
        val page = openPage()
        waitUntil("listed places") { page.locationsCount.text == "2" }
        // Called only for its layout, so that child 0, Lake Park as the first place inserted,
        // exists before its delete icon is clicked.
        titles(page)
        // The delete icon opens a confirmation AlertDialog, and the removal is checked after its
        // positive button is pressed.
        page.rvPlaces.getChildAt(0).findViewById<View>(R.id.image_delete)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("one place left") { page.locationsCount.text == "1" }
        assertEquals(listOf("Geneva Airport"), titles(page))
        // The row is gone from the database as well as from the list.
        assertEquals(listOf("Geneva Airport"), runBlocking { dao.getAll()!!.map { it.title } })
    }

    @Test
    fun theSwitchesStoreTheirOptions() {
        val prefs = app.getSharedPreferences("blacklist", Context.MODE_PRIVATE)
        var page = openPage()
        // Both switches start off when nothing is stored.
        assertFalse(page.switchStop.isChecked || page.switchBlock.isChecked)
        page.switchStop.performClick()
        page.switchBlock.performClick()
        assertTrue(prefs.getBoolean("PREF_STOP_ANNOUNCEMENT", false))
        assertTrue(prefs.getBoolean("PREF_BLOCK_ALL", false))
        // A fresh page reads the stored options back into the switches.
        page = openPage()
        assertTrue(page.switchStop.isChecked && page.switchBlock.isChecked)
        page.switchBlock.performClick()
        // The two options are stored independently: turning block off leaves stop on.
        assertFalse(prefs.getBoolean("PREF_BLOCK_ALL", true))
        assertTrue(prefs.getBoolean("PREF_STOP_ANNOUNCEMENT", false))
    }

    @Test
    fun callsAreNotAnnouncedInsideAPlaceWhileTheStopOptionIsOn() {
        runBlocking { GlobalContext.get().get<PlaceDao>().insert(PlaceEntity(title = "Lake Park", latitude = 47.356213, longitude = 8.536520)) }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Each position is stamped with the current time, like a fix that was just taken.
        fun at(lat: Double, lng: Double) = shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() })
        fun announces(): Boolean {
            var answer: Boolean? = null
            // answer is read right after the call, so the !! below fails unless the helper calls
            // back before it returns.
            ShouldAnnounceHelper(app).isShouldAnnounce(object : ShouldAnnounceHelper.ResultCallback {
                override fun result(isConditionSatisfied: Boolean) { answer = isConditionSatisfied }
            })
            return answer!!
        }
        val prefs = app.getSharedPreferences("blacklist", Context.MODE_PRIVATE)
        at(47.3565, 8.5368) // about 40 m from Lake Park
        // With the stop option off, a position inside the place still announces.
        assertTrue(announces())
        prefs.edit().putBoolean("PREF_STOP_ANNOUNCEMENT", true).commit()
        assertFalse(announces())
        at(47.3580, 8.5365) // about 200 m away, outside the 100 m place
        // Outside the place, the stop option no longer blocks the announcement.
        assertTrue(announces())
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        assertTrue(announces()) // no known position
    }
}
