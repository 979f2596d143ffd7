/*
 * Drives the home screen's two feature toggles, call announcements and flash alerts, along with an
 * ad-free purchase panel, a banner ad slot and a delayed rating prompt. Turning a switch on goes
 * to checkPermissions. That method either asks the system, or, when everything is already granted,
 * calls onRequestPermissionsResult directly with all-granted results, so the enable steps live in
 * one handler either way. State is split over two preference stores: the private "data1" file
 * holds the flash and first-enable flags, while the default store holds the announcer status and
 * rating flags. BillingHelper is built in onCreate, before initView runs. onResume re-syncs the
 * announcer switch from storage and, from the purchase observable, decides whether to load an ad.
 */
package flash.caller.announcer.alert.block

import android.Manifest
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager
import com.calldorado.Calldorado
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import flash.caller.announcer.alert.block.ads.AdLoader
import flash.caller.announcer.alert.block.ads.AdLoadingWaterfall
import flash.caller.announcer.alert.block.billing.BillingHelper
import flash.caller.announcer.alert.block.billing.BuyAdInterface
import flash.caller.announcer.alert.block.extensions.actionOnService
import flash.caller.announcer.alert.block.extensions.observeOnce
import flash.caller.announcer.alert.block.rating.RateUsCustomDialog
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Implements BuyAdInterface so BillingHelper can report purchase changes back through
 * buyAdStateChanged.
 */
class HomeFragment : Fragment(), BuyAdInterface {
    /**
     * Holds the last value isCall() read from the "call" key; nothing else reads it.
     */
    private var isCall = true
    var setting: ImageButton? = null
    lateinit var arrow: ImageView
    private lateinit var switchFlash: Switch
    /**
     * Private "data1" store holding flash_alert, call, announcementsOn and flashesOn; assigned in
     * initView together with editor.
     */
    private lateinit var pre: SharedPreferences
    lateinit var loadingPlaceHolder: TextView
    private lateinit var adLoadingText: TextView
    /**
     * True while the ad-free badge and dialog are slid left; each badge click flips it and so
     * picks the slide direction.
     */
    private var isAdFreeClicked = false
    private lateinit var cardviewFlash: CardView
    private lateinit var buyAdFreeButton: TextView
    private lateinit var cardviewAnnouncements: CardView
    private lateinit var editor: SharedPreferences.Editor
    lateinit var adContainer: FrameLayout
    /**
     * Mirrors called_name_status in the default store: onResume reloads it, and the switch's off
     * branch and the permission handler rewrite it.
     */
    private var announcer_check = true
    private lateinit var addFreeDialog: ConstraintLayout
    private lateinit var switchAnnouncements: Switch
    private val widthPx: Int = flash.caller.announcer.alert.block.extensions.getScreenRectPx().width()
    private lateinit var adFreeRelativeLayout: RelativeLayout
    private lateinit var billingHelper: BillingHelper
    /**
     * Default preference store for called_name_status, the announcer-set-by-user flag and
     * OneAfterCallIsShown; it is assigned in initView, so onViewCreated and onResume depend on
     * that having run.
     */
    private lateinit var prefs: SharedPreferences
    /**
     * Day counts since the last rating dialog at which it may show again;
     * validateRateDialogDisplaying also accepts any count whose remainder by 7 is 3, so only 1
     * adds a day beyond that rule.
     */
    var daysToDisplay: ArrayList<Int> = arrayListOf(1, 3, 10, 17, 24, 31, 38)
    private var cameraPermissionDeniedTwice = 0
    /**
     * Posts the delayed rating dialog on the main thread; onDestroyView clears anything still
     * queued.
     */
    private val ratingHandler = Handler(Looper.getMainLooper())

    lateinit var mFirebaseAnalytics: FirebaseAnalytics

    /**
     * Binds views, restores the flash switch from the "data1" store, installs listeners and wires
     * the billing panel; every lateinit used later is set here.
     */
    private fun initView(view: View) {
        switchAnnouncements = view.findViewById(R.id.switch_announcements)!!
        switchFlash = view.findViewById(R.id.switch_flash_alerts)!!
        cardviewAnnouncements = view.findViewById(R.id.cardview_announcements)!!
        cardviewFlash = view.findViewById(R.id.cardview_flash_alerts)!!
        adFreeRelativeLayout = view.findViewById(R.id.adFreeBadge)!!
        addFreeDialog = view.findViewById(R.id.adFreeDialog)!!
        buyAdFreeButton = view.findViewById(R.id.buyAdFreeBtn)!!
        arrow = view.findViewById(R.id.arrow)!!
        // Starts the remote config fetch only after adFreeRelativeLayout is bound, because its
        // completion listener may hide that badge.
        checkBuyAdFreeRemoteConfig()
        adContainer = view.findViewById(R.id.mopubAd_frame_container)!!
        loadingPlaceHolder = view.findViewById(R.id.mopubAd_tv_placeholder)!!

        view.findViewById<ImageView>(R.id.image_settings)!!.setOnClickListener {
            activity?.let {
                val intent = Intent(it, SettingsActivity::class.java)
                startActivity(intent)
            }
        }
        // context is present while the view is created, so pre, editor and prefs are set here and
        // later code reads them without checks.
        context?.let {
            pre = it.getSharedPreferences("data1", Context.MODE_PRIVATE)
            editor = pre.edit()
            // Restoring isChecked before setListeners means this fires no listener and starts no
            // service.
            switchFlash.isChecked = pre.getBoolean("flash_alert", false)
            cardviewFlash.setBackgroundResource(
                if (pre.getBoolean("flash_alert", false) == false) R.drawable.card_edge_off
                else
                    R.drawable.card_edge_on
            )
            prefs = PreferenceManager.getDefaultSharedPreferences(it)
            setListeners()
        }

        // Billing
        billingHelper.isPurchasedone()
        // Hides the badge and dialog at once when a purchase is already known; later changes
        // arrive through buyAdStateChanged.
        if (billingHelper.isPurchased()) {
            adFreeRelativeLayout.visibility = View.GONE
            addFreeDialog.visibility = View.GONE
        }

        // Badge and dialog get the same offset so they move as one panel: the first click slides
        // both 280 dp left, the next returns both to 0.
        adFreeRelativeLayout.setOnClickListener {
            if (!isAdFreeClicked) {
                isAdFreeClicked = true
                val animation =
                    ObjectAnimator.ofFloat(it, "translationX", -getAccurateWidth())
                animation.start()
                val animation2 = ObjectAnimator.ofFloat(
                    addFreeDialog,
                    "translationX",
                    -getAccurateWidth()
                )
                animation2.start()
                arrow.setImageResource(R.drawable.ic_icon_close_right_arrow)
                Calldorado.m(requireContext(), "buy_ad_free")
                Log.w("width", "width : " + getScreenWidth())
            } else {

                isAdFreeClicked = false
                val animation = ObjectAnimator.ofFloat(it, "translationX", 0f)
                animation.start()
                val animation2 = ObjectAnimator.ofFloat(
                    addFreeDialog,
                    "translationX",
                    0f
                )
                animation2.start()
                arrow.setImageResource(R.drawable.ic_icon_open_left_arrow)
            }
        }
        // The isPurchased check blocks a second purchase; otherwise the billing client is set up
        // again and the purchase flow launched.
        buyAdFreeButton.setOnClickListener {
            Calldorado.m(requireContext(), "buy_ad_free_billing_trigger")
            if (billingHelper.isPurchased()) {
                Toast.makeText(requireContext(), "Already purchased !!", Toast.LENGTH_LONG).show()
            } else {
                showGoogleBillingDialog()
            }
        }
  }

    /**
     * Returns the width in dp, not pixels, from the current configuration; it is used only for
     * logging.
     */
    private fun getScreenWidth(): Int {

        val resources: Resources = activity?.resources!!
        val config = resources.configuration
        return config.screenWidthDp
    }

    /**
     * Converts the fixed 280 dp slide distance to pixels by display density, e.g. on a 2.625
     * density screen 280 × 2.625 = 735 px.
     */
    private fun getAccurateWidth(): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            280f,
            resources.displayMetrics
        )
    }

    private fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return dp * (metrics.densityDpi / 160f)
    }

    /**
     * Each card tap flips its switch, so card and switch taps run the same listener.
     */
    private fun setListeners() {

        switchAnnouncements.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                // Nothing is saved on turning on; all enable work waits for
                // onRequestPermissionsResult, reached from the system or directly from
                // checkPermissions.
                checkPermissions(
                    REQUEST_CODE_ASK_PERMISSION_ANNOUNCER,
                    REQUIRED_SDK_PERMISSION_ANNOUNCER
                )
            } else {
                // Turning off greys the card, records that the user made a choice, saves false and
                // sends STOP to the service.
                cardviewAnnouncements.setBackgroundResource(R.drawable.card_edge_off)
                announcer_check = false
                prefs.edit().putBoolean(Constants.ANNOUNCER_SET_BY_USER, true).apply()

                saveBoolean("called_name_status", announcer_check)
                activity?.let { it.actionOnService(Actions.STOP) }
            }
        }

        switchFlash.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (!isChecked) {
                // Off stops the CallEvent service, greys the card and saves flash_alert false.
                activity?.stopService(
                    Intent(
                        context,
                        CallEvent::class.java
                    )
                )
                cardviewFlash.setBackgroundResource(R.drawable.card_edge_off)

                setOnOff(false)
            } else {

                // flash_alert is saved true before any permission result; a later denial flips the
                // switch back, and its off branch saves false again.
                setOnOff(true)


                // With the "call" key false (default true) the setting is only saved: no service
                // starts and the card keeps its off look.
                if (isCall()) {

                    startCallService()
                    // The card turns on as soon as startCallService returns, even while a
                    // permission request is still pending.
                    cardviewFlash.setBackgroundResource(R.drawable.card_edge_on)
                }

            }


        }
        cardviewAnnouncements.setOnClickListener {
            switchAnnouncements.isChecked = !(switchAnnouncements.isChecked)
        }
        cardviewFlash.setOnClickListener {
            switchFlash.isChecked = !(switchFlash.isChecked)
        }

    }

    /**
     * Reads "call" from the data1 store on every call, defaulting to true, and caches it in the
     * field.
     */
    fun isCall(): Boolean {
        isCall = pre.getBoolean("call", true)
        return isCall
    }

    /**
     * commit writes synchronously on the calling thread, so the value is persisted before this
     * returns.
     */
    fun setOnOff(on: Boolean) {
        editor.putBoolean("flash_alert", on)
        editor.commit()
    }
    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // billingHelper must exist before onCreateView, whose initView calls it.
        billingHelper = BillingHelper(requireActivity(), this)
        billingHelper.setupBillingClient()
        // Analytics instance that onResume uses to log each screen view.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        initView(view)
        return view
    }

    /**
     * Requests flash permissions, then starts CallEvent without waiting; with a request pending, a
     * later denial stops the service again through the switch's off branch.
     */
    fun startCallService() {

        checkPermissions(REQUEST_CODE_ASK_PERMISSION_FLASH, REQUIRED_SDK_PERMISSION_FLASH)
        activity?.startService(Intent(context, CallEvent::class.java))
    }

    /**
     * Request codes route results in onRequestPermissionsResult; both groups share phone state and
     * call log, adding contacts for the announcer and camera for flash.
     */
    companion object {
        const val TAG = "HomeFragment"
        const val REQUEST_CODE_ASK_PERMISSION_ANNOUNCER = 500
        const val REQUEST_CODE_ASK_PERMISSION_FLASH = 600

        val REQUIRED_SDK_PERMISSION_ANNOUNCER = arrayOf<String>(
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG
        )
        val REQUIRED_SDK_PERMISSION_FLASH = arrayOf<String>(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray,
    ) {
        // Handles real system results and the all-granted arrays built by checkPermissions alike.
        when (requestCode) {
            REQUEST_CODE_ASK_PERMISSION_ANNOUNCER -> {
                // Scans from the last result down, and the first denial aborts the whole enable.
                // Unchecking the switch then runs the listener's off branch, which stops the
                // service and saves the off state. Empty arrays (a dismissed request) uncheck it too.
                if (grantResults.isEmpty()) {
                    switchAnnouncements.isChecked = false
                    return
                }
                var i = permissions.size - 1
                while (true) {
                    if (i >= 0) {
                        // Check for ALLOWED (0) rather than denied (-1)
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(
                                context,
                                "Permissions are required to enable call announcer",
                                Toast.LENGTH_LONG
                            ).show()
                            if (switchAnnouncements.isChecked) {
                                switchAnnouncements.isChecked = false
                            }

                            return
                        }
                        i--
                        continue
                    }
                    break
                }


                // announcementsOn is a one-time flag in the data1 store, set on the first
                // successful enable and not cleared here.
                if (!getAnnouncementsOn()) {
                    setAnnouncementsON()
                    val bundle = Bundle()
                    bundle.putString("Announcements","On")

                }
                // Mirror of the switch's off branch: card on, status true in the default store,
                // set-by-user flag raised, and START sent to the service.
                cardviewAnnouncements.setBackgroundResource(R.drawable.card_edge_on)
                announcer_check = true
                saveBoolean("called_name_status", announcer_check)
                prefs.edit().putBoolean(Constants.ANNOUNCER_SET_BY_USER, true).apply()
                activity?.let { it.actionOnService(Actions.START) }
            }
            REQUEST_CODE_ASK_PERMISSION_FLASH -> {

                // A dismissed request gives empty results; unchecking runs the off branch, which
                // stops CallEvent and saves false.
                if (grantResults.isEmpty()) {
                    switchFlash.isChecked = false
                    return
                }
                // Walks results from last to first; the first non-granted entry ends the whole
                // enable.
                for (i in permissions.indices.reversed()) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // The denied permission is tested. False sends the user to the settings
                        // dialog instead of showing a toast.
                        if (!shouldShowRequestPermissionRationale(permissions[i]!!)) {
                            showGoToSettingsDialog()
                        } else {
                            Toast.makeText(
                                context,
                                "Permissions are required to enable flash alert",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        Log.d("flashalert permission", "false")
                        // The switch was on when the check began, so flipping it turns it off and
                        // its listener stops CallEvent and saves flash_alert false.
                        cardviewFlash.setBackgroundResource(R.drawable.card_edge_off)
                        switchFlash.isChecked = !(switchFlash.isChecked)
                        return
                    }
                }
                // flashesOn is set only once, on the first full grant.
                if (!getFlashesOn()) {
                    setFlashesON()
                    val bundle = Bundle()
                    bundle.putString("flashes","On")
                }
                Log.d("flashalert permission", "true")
                // Saves flash_alert true again; startCallService has already started the service.
                setOnOff(true)
                cardviewFlash.setBackgroundResource(R.drawable.card_edge_on)
            }
        }

    }

    /**
     * Reads the one-time flag from the data1 store, false when unset.
     */
    private fun getAnnouncementsOn(): Boolean {
        if (pre.getBoolean("announcementsOn", false)) {
            return true
        } else
            return false
    }

    private fun getFlashesOn(): Boolean {
        if (pre.getBoolean("flashesOn", false)) {
            return true
        } else
            return false
    }

    /**
     * commit makes the one-time flag durable before the permission handler continues.
     */
    private fun setAnnouncementsON() {
        editor.putBoolean("announcementsOn", true)
        editor.commit()
    }

    private fun setFlashesON() {
        editor.putBoolean("flashesOn", true)
        editor.commit()
    }


    /**
     * Builds a custom two-button dialog: cancel only dismisses, while the settings button opens
     * this app's system details page and then dismisses.
     */
    private fun showGoToSettingsDialog() {

        val goToSettingsView: View =
            layoutInflater.inflate(R.layout.dialog_go_to_settings, null)
        val alertBuilder = AlertDialog.Builder(requireContext())
        alertBuilder.setView(goToSettingsView)
        val alertDialog = alertBuilder.create()
        val settingsButton = goToSettingsView.findViewById<TextView>(R.id.go_to_settings)!!
        val cancel = goToSettingsView.findViewById<TextView>(R.id.cancel_txt)!!
        cancel.setOnClickListener {
            alertDialog.dismiss()
        }
        settingsButton.setOnClickListener {
            goToSettingsScreen()
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    private fun goToSettingsScreen() {
        // Opens the system details page for this package, where permissions can be granted by
        // hand; NEW_TASK starts it in its own task.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = Uri.fromParts("package", requireContext().packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    /**
     * apply updates the in-memory default store at once and writes to disk in the background.
     */
    fun saveBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    /**
     * Collects only permissions not yet held and requests just those, e.g. flash with only camera
     * held asks for phone state and call log; the answer arrives later in
     * onRequestPermissionsResult. With none missing, that handler runs immediately inside the
     * switch listener, using the full list marked granted.
     */
    private fun checkPermissions(requestCode: Int, permissions: Array<String>) {
        val permissionsToRequest = ArrayList<String>()
        for (permission in permissions) {
            val result = ContextCompat.checkSelfPermission(requireActivity(), permission)
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission)
            }
        }

        if (permissionsToRequest.isNotEmpty()) {
            requestPermissions(permissionsToRequest.toTypedArray(), requestCode)
        } else {
            // Everything is already granted: handle it like a granted request
            val grantResults = IntArray(permissions.size)
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED)
            onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    // Module for billing
    private fun showGoogleBillingDialog() {
        billingHelper.setupBillingClient()
        billingHelper.launchBillingFlow()
    }

    override fun onResume() {
        super.onResume()
        billingHelper.isPurchasedone()
        // Reloads called_name_status (default false) into the switch; the listener runs only if
        // this differs from the current state, so a stored true on an unchecked switch repeats the
        // permission check and START.
        announcer_check = prefs.getBoolean("called_name_status", false)
        switchAnnouncements.isChecked = announcer_check
        if (announcer_check == false) {
            cardviewAnnouncements.setBackgroundResource(R.drawable.card_edge_off)
        } else {
            cardviewAnnouncements.setBackgroundResource(R.drawable.card_edge_on)
        }

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Home")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "HomeFragment")
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        // On the purchase value, true hides the ad slot; false shows it with the placeholder and
        // starts a load.
        billingHelper.isPurchasedObservable.observeOnce(viewLifecycleOwner, Observer {
            Log.d("AdMobLogs", "isPurchasedObservable")
            if (it) {
                adContainer.visibility = View.GONE
            } else {
                adContainer.visibility = View.VISIBLE
                loadingPlaceHolder.visibility = View.VISIBLE
                loadAd()
            }
        })
    }


    private fun loadAd() {

        // Clears views left by an earlier load before asking the waterfall for a new ad.
        adContainer.removeAllViews()
        AdLoadingWaterfall(adContainer, object : AdLoader.AdLoaderListener {
            override fun onAdFailed() {
                // Failure hides both the slot and the placeholder, leaving no empty space.
                adContainer.visibility = View.GONE
                loadingPlaceHolder.visibility = View.GONE
                Log.d("AdMobLogs", "AdLoading : failed")
            }

            override fun onAdSuccess(adView: View) {

                populateAdView(adView)
                Log.d("AdMobLogs", "AdLoading : Success")
            }

        }).getAd()
    }

    private fun populateAdView(adView: View) {
        Log.d("AdMobLogs", "populateAdView")
        // The ad fills the width and wraps its height; the placeholder stays until the ad is in
        // place.
        adContainer.addView(adView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        loadingPlaceHolder.visibility=View.GONE
    }

    override fun buyAdStateChanged(isPurchased: Boolean?) {
        // Only a purchase hides the badge, dialog and ad area; a non-purchase leaves them as they are.
        if (isPurchased!!) {
            adFreeRelativeLayout.visibility = View.GONE
            addFreeDialog.visibility = View.GONE
            adContainer.visibility = View.GONE
            loadingPlaceHolder.visibility = View.GONE
        }
    }

    /*Hides the ad free badge when remote config turns it off*/
    private fun checkBuyAdFreeRemoteConfig() {
        // fetch(3600) allows cached values up to an hour old. On success fetchAndActivate starts
        // again, but the flag is read right away from the values active at that moment, even when
        // the fetch failed; 0 hides the badge, any other value leaves it.
        FirebaseRemoteConfig.getInstance()?.let { firebaseRemoteConfig ->
            firebaseRemoteConfig.fetch(3600L)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful)
                        firebaseRemoteConfig.fetchAndActivate()

                    if (firebaseRemoteConfig.getLong("fab_buy_ad_free_enable") == 0L) {
                        adFreeRelativeLayout.visibility = View.GONE
                    }
                }
        }
    }

    /**
     * Reads in_app_rating_controller as a boolean from the already active remote config values,
     * without fetching.
     */
    private fun isRatingDialogRemoteConfigEnabled(): Boolean {
        var isEnabled = false
        isEnabled = FirebaseRemoteConfig.getInstance()?.getValue("in_app_rating_controller")!!
                .asBoolean()
        Log.d("config_in_app_rating", "--> $isEnabled")
        return isEnabled
    }
    /**
     * Runs after onCreateView, so prefs is ready; the dialog needs the remote switch on and
     * validateRateDialogDisplaying to pass.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Calldorado.m(requireContext(), "app_enter")
        super.onViewCreated(view, savedInstanceState)
        if (isRatingDialogRemoteConfigEnabled())
        {
            if (validateRateDialogDisplaying())
            {
                showRatingDialog()
            }
        }
    }

    private fun showRatingDialog() {
        // Requires OneAfterCallIsShown in the default store and no rating yet; if either check
        // fails, no dialog is queued.
        if (prefs.getBoolean("OneAfterCallIsShown", false)) {
            if (!SharedPreference.getUserRated(requireContext())) {
                // Waits 2000 ms before showing the dialog; onDestroyView drops it if still waiting.
                ratingHandler.postDelayed(Runnable {
                    // Stores today's date when the dialog appears, which restarts the day count
                    // checked by validateRateDialogDisplaying.
                    SharedPreference.setDisplayedRatingDialogDate(requireContext(), getCurrentDate())
                    val ratingDialog = RateUsCustomDialog(requireContext())
                    ratingDialog.setRateSharedPreferenceContext(requireContext())
                    ratingDialog.show()
                }, 2000)
            }
        }
    }

    override fun onDestroyView() {
        // A null token removes every pending callback, so the dialog cannot appear after the view
        // is gone.
        ratingHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Formats today as "dd MM yyyy" in the device time zone, the pattern getCountOfDays parses.
     */
    private fun getCurrentDate(): String {
        val formatter = SimpleDateFormat("dd MM yyyy", Locale.US)
        var dateToCompare = Calendar.getInstance()
        return formatter.format(dateToCompare.time)
    }

    /**
     * Parses both strings and divides the absolute millisecond gap by 86,400,000 with truncation,
     * so order does not matter. Dates three days apart give 259,200,000 / 86,400,000 = 3. A parse
     * failure is caught and yields 0.
     */
    private fun getCountOfDays(createdDateString: String?, expireDateString: String?): Int {

        var difference: Long = 0
        var differenceDates = 0
        try {
            val sdf = SimpleDateFormat("dd MM yyyy", Locale.US)
            // Read as UTC days, so a daylight-saving change between the dates adds no partial day.
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val createdConvertedDate = sdf.parse(createdDateString)
            val expireCovertedDate = sdf.parse(expireDateString)
            difference = Math.abs(createdConvertedDate.getTime() - expireCovertedDate.getTime())
            val differenceDatesTemp =
                difference / (TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS))
            differenceDates = differenceDatesTemp.toInt()
            Log.e("HERE", "HERE: $differenceDates")
        } catch (exception: Exception) {
            Log.e("DIDN'T WORK", "exception $exception")
        }
        return differenceDates
    }

    /**
     * Always false once the user has rated, and true at once when the stored date is empty.
     * Otherwise the days since it must be in daysToDisplay or leave remainder 3 by 7, so 1, 3, 10
     * and 45 pass while 0, 2 and 7 do not.
     */
    private fun validateRateDialogDisplaying(): Boolean {
        if (!SharedPreference.getUserRated(requireContext())) {
            var displayedDate = SharedPreference.getDisplayedRatingDialogDate(requireContext())

            if (displayedDate == "") {
                Calldorado.m(requireContext(), "first_rating_dialog_shown")
                return true
            } else {
                if (daysToDisplay.contains(getCountOfDays(displayedDate, getCurrentDate()))|| (getCountOfDays(displayedDate, getCurrentDate()) % 7) == 3)
                {
                    return true
                }
            }
        }
        return false
    }


    private fun setRemoteConfigValues() {
    }
}
