/*
 * Backs the settings screen, using two preference stores and the audio and camera services. The
 * private "data1" file holds the flash on-length and the sound, vibrate and silent flags. The
 * default preferences hold the announcement switches, the volume source and the stored volume.
 * onCreateView must run first, since it sets the shared preference references, the editor and the
 * AudioManager that initViews, setViewsListeners and the flash thread rely on. The volume seekbar
 * is sized and filled from the live ring or music stream, whichever the stored source names;
 * onResume and a Settings.System observer refresh it, and the stream is set when a drag ends. The
 * flash test posts a delayed start that launches a FlashThread looping the camera controller, and
 * stopFlashTest, also called from onStop, cancels both.
 */
package flash.caller.announcer.alert.block

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.preference.PreferenceManager
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.calldorado.Calldorado
import com.calldorado.ui.settings.SettingsActivity

import flash.caller.announcer.alert.block.extensions.isCameraGranted

import app.camera.control.CameraController

import java.util.HashMap

class SettingsFragment : Fragment() {

    lateinit var announcementSwitch: SwitchCompat
    lateinit var volumeSeekbarLayout: FrameLayout
    lateinit var testAnnouncementButton: Button
    lateinit var announceNumbersSwitch: SwitchCompat
    lateinit var announceNumberLabel: TextView

    /**
     * Single editor on the "data1" file, created in onCreateView and reused by setNormalMode,
     * setOnLength, setSilentMode and setVibrateMode, so those setters need onCreateView to have
     * run with a context.
     */
    private var editor: SharedPreferences.Editor? = null


    private var volumeProgress: Int = 0
    /**
     * Cached mode flags that the checkbox click handlers invert; onResume reloads them from
     * "data1" through isNormalMode, isVibrateMode and isSilentMode, so a click inverts the value
     * last read or written.
     */
    private var isNormalMode: Boolean = false
    private var isVibrateMode: Boolean = false
    private var isSilentMode: Boolean = false
    lateinit var sbOnVolume: SeekBar
    lateinit var checkboxSound: CheckBox
    lateinit var checkboxVibrate: CheckBox
    lateinit var checkboxSilent: CheckBox
    lateinit var mediaRadioButton: RadioButton
    lateinit var phoneRadioButton: RadioButton
    lateinit var tts: TextToSpeech
    lateinit var audioManager: AudioManager
    private var isCallerNormalMode: Boolean = false
    /**
     * Maximum index of the ring or music stream, chosen by the volume source in setMaxVolume.
     */
    private var maxVolume: Double = 0.toDouble()
    private var volumeContentResolver: VolumeContentResolver? = null
    /**
     * Starts as an instance that is never started, so stopFlashTest can call requestStop on it
     * before any test; startThread replaces it with a new thread for each test.
     */
    var flashThread = FlashThread()
    /**
     * Carries the delayed flash start; it is bound to the looper of the thread that constructs the
     * fragment, and stopFlashTest clears everything posted to it.
     */
    private val flashHandler = Handler()
    /**
     * When set, the length seekbar sends its value here instead of storing it; stopFlashTest
     * clears it only after stopping it.
     */
    var nf: Notify_FlashOn? = null
    lateinit var constraintSettingLayout: ConstraintLayout
    lateinit var buttonTestFlash: Button
    lateinit var buttonStopTestFlash: Button
    lateinit var sbOnLength: SeekBar
    /**
     * Flash on-length in seconds, mirroring "sms_on" in "data1"; 1 when the key is missing.
     */
    private var smsOn = 0
    var settingsProgress = 0
    var termsIntent: Intent? = null


    /**
     * The length seekbar is zero-based while the stored length starts at 1 second, so progress 2
     * becomes 3. With nf present the value goes only to nf; otherwise the label and "sms_on" are
     * updated.
     */
    var onSeekBar: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            when (seekBar.id) {
                R.id.sbOnLength -> {
                    var progress = progress
                    if (nf != null) {
                        nf!!.set_timeon(++progress)
                    } else {
                        progress++
                        tvOnlength!!.text = "$progress s"
                        setOnLength(progress)
                    }
                }

            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }
    /**
     * Label beside the length seekbar showing the seconds value, for example "3 s".
     */
    private var tvOnlength: TextView? = null


    private fun disableAnnounceNumbersLayout() {
        announceNumberLabel.alpha = 0.5f
        announceNumbersSwitch.isEnabled = false
    }

    private fun enableAnnounceNumbersLayout() {
        announceNumberLabel.alpha = 1f
        announceNumbersSwitch.isEnabled = true
    }

    /**
     * Volume saved by setCurrentVolume when a drag on the volume seekbar ends, 0 if never saved;
     * unlike getCurrentVolumeFromSettings this is not the live stream level.
     */
    private fun getCurrentVolume() = callerPre!!.getInt("current_volume", 0)



    /**
     * Reads the live level of the stream the source names; any value other than "phone", null
     * included, falls to the music stream.
     */
    private fun getCurrentVolumeFromSettings(): Int {
        return if (getVolumeSource() == "phone") {
            audioManager.getStreamVolume(AudioManager.STREAM_RING)
        } else {
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        }
    }

    /**
     * Rewrites the music stream with its own level and FLAG_PLAY_SOUND, asking the system for its
     * volume sound, then shows that level; setSeekBarMax must run first so the progress fits the
     * music stream's range.
     */
    private fun getMediaCurrentVolumeAndUpdateSeekbar() {
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        audioManager.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            volume,
            AudioManager.FLAG_PLAY_SOUND
        )
        sbOnVolume.progress = volume
    }

    private fun getPhoneCurrentVolumeAndUpdateSeekbar() {
        // With the ringer silent the seekbar keeps its previous progress and the ring stream is
        // left alone.
        if (!isDeviceSilent()) {
            val volume = audioManager.getStreamVolume(AudioManager.STREAM_RING)
            audioManager.setStreamVolume(
                AudioManager.STREAM_RING,
                volume,
                AudioManager.FLAG_PLAY_SOUND
            )
            sbOnVolume.progress = volume
        }
    }

    private fun getUnknownAnnouncedNumbersValue(): Boolean {
        return callerPre!!.getBoolean("announce_numbers", false)
    }

    private fun getUnknownAnnouncmentValue(): Boolean {
        return callerPre!!.getBoolean("announce_unknown_callers", false)
    }

    /**
     * Binds views and loads saved state; needs callerPre, pre and audioManager from onCreateView.
     * Listeners are attached before saved values are applied, so applying a changed value fires
     * its listener, which writes the same value back.
     */
    private fun initViews(view: View) {
        val colorOnGradient = ContextCompat.getColor(
            requireContext(), R.color.gradient_start_color
        )

        sbOnVolume = view.findViewById(R.id.seekbarVolume)!!

        sbOnLength = view.findViewById(R.id.sbOnLength)!!
        sbOnLength.setOnSeekBarChangeListener(onSeekBar)

        checkboxSound = view.findViewById(R.id.checkbox_sound)!!
        checkboxVibrate = view.findViewById(R.id.checkbox_vibrate)!!
        checkboxSilent = view.findViewById(R.id.checkbox_silent)!!
        buttonTestFlash = view.findViewById(R.id.button_test_flash)!!
        buttonStopTestFlash = view.findViewById(R.id.button_stop_test_flash)!!
        constraintSettingLayout = view.findViewById(R.id.constraint_setting_layout)!!
        tvOnlength = view.findViewById<TextView>(R.id.tvOnLength)
        phoneRadioButton = view.findViewById(R.id.radio_phone)!!
        phoneRadioButton.setOnClickListener { onVolumeSourceRadioButtonClicked(it) }
        mediaRadioButton = view.findViewById(R.id.radio_media)!!
        mediaRadioButton.setOnClickListener { onVolumeSourceRadioButtonClicked(it) }
        announcementSwitch = view.findViewById(R.id.announce_switch)!!
        volumeSeekbarLayout = view.findViewById(R.id.volume_seekbar_layout)!!
        testAnnouncementButton = view.findViewById(R.id.button_test_announcement)!!
        announceNumbersSwitch = view.findViewById(R.id.announce_numbers_switch)!!
        announceNumberLabel = view.findViewById(R.id.announce_numbers_label)!!
        announcementSwitch.setOnCheckedChangeListener { _, isChecked ->
            setAnnouncementSwitch(isChecked)
            if (isChecked) {
                enableAnnounceNumbersLayout()
            } else {
                disableAnnounceNumbersLayout()
            }
        }
        announcementSwitch.isChecked = getUnknownAnnouncmentValue()
        if (announcementSwitch.isChecked) {
            enableAnnounceNumbersLayout()
        } else {
            disableAnnounceNumbersLayout()
        }
        announceNumbersSwitch.setOnCheckedChangeListener { _, isChecked ->
            setAnnounceNumbers(isChecked)
        }
        announceNumbersSwitch.isChecked = getUnknownAnnouncedNumbersValue()

        // Only "media" checks the media radio; any other stored value, the default "phone"
        // included, checks phone.
        if (getVolumeSource() == "media") {
            mediaRadioButton.isChecked = true
        } else {
            phoneRadioButton.isChecked = true
        }

        sbOnVolume.progressDrawable.setColorFilter(colorOnGradient, PorterDuff.Mode.SRC_IN)
        // The max is set from the chosen stream before the progress so the seekbar's range equals
        // that stream's index range, for example 0 to 7 when its maximum is 7.
        setSeekBarMax()
        val currentVolume = getCurrentVolumeFromSettings()
        sbOnVolume.progress = currentVolume
        sbOnLength.progressDrawable.setColorFilter(colorOnGradient, PorterDuff.Mode.SRC_IN)
        // A stored length of 3 s shows "3 s" and puts the zero-based seekbar at 2; the default 1 s
        // puts it at 0.
        smsOn = getOnLength()
        tvOnlength!!.text = "$smsOn s"
        sbOnLength.progress = smsOn - 1
        // The engine's language is set in TtsInitListener.onInit, which reaches tts back through
        // this fragment.
        context?.let {
            tts = TextToSpeech(it, TtsInitListener(it, this))
        }
    }

    private fun isDeviceSilent(): Boolean {
        return audioManager.ringerMode == AudioManager.RINGER_MODE_SILENT
    }

    /**
     * Acts only when the clicked radio is now checked: it stores the source, resizes the seekbar
     * for that stream and then shows the stream's live level, in that order so the progress lands
     * in the new range.
     */
    private fun onVolumeSourceRadioButtonClicked(view: View) {
        if (view is RadioButton) {
            val checked = view.isChecked

            when (view.id) {
                R.id.radio_media ->
                    if (checked) {
                        setVolumeSource("media")
                        setSeekBarMax()
                        getMediaCurrentVolumeAndUpdateSeekbar()
                    }
                R.id.radio_phone ->
                    if (checked) {
                        setVolumeSource("phone")
                        setSeekBarMax()
                        getPhoneCurrentVolumeAndUpdateSeekbar()
                    }
            }
        }
    }

    private fun setAnnounceNumbers(isChecked: Boolean) {
        val editor = callerPre!!.edit()
        editor.putBoolean("announce_numbers", isChecked)
        editor.apply()
    }

    /**
     * The progress is used directly as a stream index, so progress 5 sets index 5 on the chosen
     * stream; it is then saved as "current_volume" for the test announcement.
     */
    private fun setCurrentVolumeToSettings(progress: Int) {
        if (getVolumeSource() == "media") {
            audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                progress,
                AudioManager.FLAG_PLAY_SOUND
            )
        } else {
            audioManager.setStreamVolume(
                AudioManager.STREAM_RING,
                progress,
                AudioManager.FLAG_PLAY_SOUND
            )
        }
        setCurrentVolume(progress)
    }



    /**
     * Anything but "phone" sizes the bar to the music stream, matching
     * getCurrentVolumeFromSettings.
     */
    private fun setSeekBarMax() {
        if (getVolumeSource() == "phone") {
            sbOnVolume.max = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)
        } else {
            sbOnVolume.max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        }
    }

    private fun setSteamVolume(stream: Int) {
        audioManager.setStreamVolume(
            stream,
            Math.round(maxVolume * (volumeProgress / 100.0)).toInt(),
            AudioManager.FLAG_PLAY_SOUND
        )
    }

    /**
     * Needs initViews to have bound the views these listeners attach to.
     */
    private fun setViewsListeners(view: View) {
        // Each mode checkbox inverts its cached flag and persists the result to "data1" through
        // the matching setter.
        checkboxSound.setOnClickListener {
            if (isNormalMode) {
                setNormalMode(false)
            } else {
                setNormalMode(true)
            }
        }
        checkboxVibrate.setOnClickListener {
            if (isVibrateMode) {
                setVibrateMode(false)
            } else {
                setVibrateMode(true)
            }
        }
        checkboxSilent.setOnClickListener {
            if (isSilentMode) {
                setSilentMode(false)

            } else {
                setSilentMode(true)
            }
        }

        // The layout and its image open the same terms page; a missing handler for the link is
        // ignored without feedback.
        val termsConstraint = view.findViewById<ConstraintLayout>(R.id.constraint_terms)!!
        termsConstraint.setOnClickListener {
            termsIntent= Intent(Intent.ACTION_VIEW)
            termsIntent?.data = Uri.parse("https://legal.calldorado.com/usage-and-privacy-terms/")

            try{
                startActivity(termsIntent)
            }
            catch(e: ActivityNotFoundException){
            }
        }

        val imageTerms = view.findViewById<ImageView>(R.id.image_terms)!!
        imageTerms.setOnClickListener {
            termsIntent= Intent(Intent.ACTION_VIEW)
            termsIntent?.data = Uri.parse("https://legal.calldorado.com/usage-and-privacy-terms/")

            try{
                startActivity(termsIntent)
            }
            catch(e: ActivityNotFoundException){
            }
        }

        // Report issue, from the layout or its image, opens a mail composer; with no mail app a
        // toast is shown instead.
        val reportIssueLayout= view.findViewById<ConstraintLayout>(R.id.constraint_report_issue)!!
        reportIssueLayout.setOnClickListener {

            val intent= Intent(Intent.ACTION_SENDTO)
            intent.data= Uri.parse("mailto:feedback@mail.example")
            try{
                startActivity(intent)
            }
            catch(e:ActivityNotFoundException){
                Toast.makeText(context, "can't send", Toast.LENGTH_LONG).show()
            }


        }

        val reportIssueImage= view.findViewById<ImageView>(R.id.image_report_issue)!!
        reportIssueImage.setOnClickListener {

            val intent= Intent(Intent.ACTION_SENDTO)
            intent.data= Uri.parse("mailto:feedback@mail.example")
            try{
                startActivity(intent)
            }
            catch(e:ActivityNotFoundException){
                Toast.makeText(context, "can't send", Toast.LENGTH_LONG).show()
            }


        }

        // Call info, from the layout or its image, opens the SDK's SettingsActivity in a new task
        // that is kept out of recents.
        val callInfoLayout= view.findViewById<ConstraintLayout>(R.id.constraint_call_info)!!
        callInfoLayout.setOnClickListener {

            val intent = Intent(context?.applicationContext, SettingsActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            startActivity(intent)
        }

        val callInfoImage = view.findViewById<ImageView>(R.id.image_call_info)!!
        callInfoImage.setOnClickListener{

            val intent = Intent(context?.applicationContext, SettingsActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            startActivity(intent)
        }

        // Any exception from this call is swallowed, so a failure leaves the screen unchanged; the
        // image below does the same.
        val latestCallLayout= view.findViewById<ConstraintLayout>(R.id.constraint_latest_call)!!
        latestCallLayout.setOnClickListener {

            try {
                Calldorado.r(requireActivity())
            } catch (ex: Exception) {
            }
        }

        val latestCallImage= view.findViewById<ImageView>(R.id.image_latest_call)!!
        latestCallImage.setOnClickListener {

            try {
                Calldorado.r(requireActivity())
            } catch (ex: Exception) {
            }
        }

        // Speaks a fixed phrase on the stream matching the volume source, passing the stored
        // "current_volume" as the volume parameter; QUEUE_FLUSH drops anything still queued, so
        // repeated taps restart the phrase.
        testAnnouncementButton.setOnClickListener {
            context?.let {
                try {
                    val params = Bundle()
                    params.putInt(TextToSpeech.Engine.KEY_PARAM_VOLUME, getCurrentVolume())
                    val mTTSParams = HashMap<String, String>()
                    mTTSParams[TextToSpeech.Engine.KEY_PARAM_VOLUME] = getCurrentVolume().toString()
                    // Phone source speaks with ringtone usage and legacy STREAM_SYSTEM, any other
                    // source with media usage; below Lollipop the map-based speak overload is used
                    // and no attributes are set.
                    if (getVolumeSource() == "phone") {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            val audioAttributes = AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                                .setLegacyStreamType(AudioManager.STREAM_SYSTEM)
                                .build()
                            tts.setAudioAttributes(audioAttributes)
                            tts.speak("Volume Check", TextToSpeech.QUEUE_FLUSH, params, null)
                        } else {
                            tts.speak("Volume Check", TextToSpeech.QUEUE_FLUSH, mTTSParams)
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            val audioAttributes = AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                .build()
                            tts.setAudioAttributes(audioAttributes)
                            tts.speak("Volume Check", TextToSpeech.QUEUE_FLUSH, params, null)
                        } else {
                            tts.speak("Volume Check", TextToSpeech.QUEUE_FLUSH, mTTSParams)
                        }
                    }
                } catch (e: IllegalArgumentException) {
                    // An IllegalArgumentException from speaking is sent as an analytics event; the
                    // cast requires the application class to be FabApplication.
                    Log.e(TAG, "onClick: Logging this to firebase")


                    val mFirebaseAnalytics =
                        (it.applicationContext as FabApplication).getmFirebaseAnalytics()

                    val testAnn = Bundle()
                    testAnn.putString("start_test", "from_settings_onClick()")
                    mFirebaseAnalytics.logEvent(
                        "illegal_arg_exception",
                        testAnn
                    )

                    e.printStackTrace()
                }
            }
        }




        // On Marshmallow and later the test starts only with camera permission; otherwise
        // permission is requested and onRequestPermissionsResult starts the test if it is granted.
        buttonTestFlash.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!isCameraGranted()) {
                    //requestPermission
                    val cameraPermission = arrayOf(Manifest.permission.CAMERA)

                    // Without a rationale to show (before the first request, or after "don't ask
                    // again") the toast comes first, and the request is made in both cases.
                    if (shouldShowRequestPermissionRationale(
                            cameraPermission[0]
                        )
                    ) {
                        requestPermissions(
                            cameraPermission, REQUEST_CODE_ASK_PERMISSIONS
                        )
                    } else {
                        Toast.makeText(
                            requireActivity(),
                            "Permissions are required to start flash alert",
                            Toast.LENGTH_LONG
                        ).show()
                        requestPermissions(
                            cameraPermission, REQUEST_CODE_ASK_PERMISSIONS
                        )
                    }
                } else {
                    startFlashTest()
                }
            } else {
                startFlashTest()
            }
        }

        buttonStopTestFlash.setOnClickListener {
            stopFlashTest()
        }

        // The stream volume is applied only when a drag ends, not at each progress step, so it
        // changes once per gesture.
        sbOnVolume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                setCurrentVolumeToSettings(seekBar.progress)
            }
        })

        // When a press starts here with the ringer silent, the seekbar and test button are
        // disabled, a toast asks for sound and the event is consumed; onResume enables them again
        // once the ringer is no longer silent.
        volumeSeekbarLayout.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (isDeviceSilent()) {
                    sbOnVolume.isEnabled = false
                    testAnnouncementButton.isEnabled = false
                    Toast.makeText(
                        requireContext(), "Please enable sound",
                        Toast.LENGTH_LONG
                    ).show()
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }
    }

    /**
     * Locks the length seekbar and swaps the buttons before the flash starts, so the length cannot
     * change during a test.
     */
    private fun startFlashTest() {
        buttonTestFlash.isEnabled = false
        buttonStopTestFlash.isEnabled = true
        sbOnLength.isEnabled = false
        buttonTestFlash.visibility = View.INVISIBLE
        buttonStopTestFlash.visibility = View.VISIBLE
        constraintSettingLayout.setBackgroundResource(R.drawable.start_test_screen)
        // Starts the flash loop after 500 ms, posted to the fragment's Handler so that
        // stopFlashTest can cancel a start still pending.
        flashHandler.postDelayed({
            startThread()
        }, 500)
    }

    /**
     * Opens the camera controller, printing any failure but still starting the loop, then makes a
     * new FlashThread because a Thread that has run cannot be started again.
     */
    private fun startThread() {
        try {
            CameraController.getInstance().open(requireContext(), null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        flashThread = FlashThread()
        flashThread.start()
    }

    /**
     * Cancels a start still pending, asks the loop to end and turns the camera off at once; the
     * loop itself ends only after its current sleeps. Resets the buttons even when no test ran.
     */
    private fun stopFlashTest() {
        flashHandler.removeCallbacksAndMessages(null)
        flashThread.requestStop()
        try {
            CameraController.getInstance().stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        buttonTestFlash.isEnabled = true
        buttonStopTestFlash.isEnabled = false
        sbOnLength.isEnabled = true
        // nf is stopped and cleared only while it runs; an nf that is not running stays set, so
        // the length seekbar keeps sending to it.
        if (nf != null) {
            if (nf!!.isRunning) {
                nf!!.stop()
                nf = null
            }

        }
        constraintSettingLayout.setBackgroundColor(resources.getColor(R.color.white))
        buttonTestFlash.visibility = View.VISIBLE
        buttonStopTestFlash.visibility = View.INVISIBLE
    }


    /**
     * Reads "sms_on" from "data1", 1 if unset, and caches it in smsOn.
     */
    fun getOnLength(): Int {

        smsOn = pre!!.getInt("sms_on", 1)

        return smsOn
    }

    fun getOnVolume(): Int {
        return callerPre!!.getInt("volume", 5)
    }

    /**
     * Defaults to "phone"; setVolumeSource writes only "phone" or "media".
     */
    fun getVolumeSource(): String? {
        return callerPre!!.getString("volume_source", "phone")
    }



    /**
     * Each of these three reloads its cached flag from "data1", defaulting to true when the key is
     * missing.
     */
    fun isNormalMode(): Boolean {

        isNormalMode = pre!!.getBoolean("nomal", true)

        return isNormalMode
    }

    fun isSilentMode(): Boolean {

        isSilentMode = pre!!.getBoolean("silent", true)

        return isSilentMode
    }

    fun isVibrateMode(): Boolean {

        isVibrateMode = pre!!.getBoolean("vibrate", true)

        return isVibrateMode
    }


    /**
     * Order matters: preferences and audioManager are set before initViews and setViewsListeners
     * read them.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // pre and callerPre live in the companion, so the nested FlashThread reads the "data1"
        // file of the latest fragment view.
        val sharedPreferences = context?.getSharedPreferences("data1", Context.MODE_PRIVATE)
        pre = sharedPreferences
        editor = sharedPreferences?.edit()
        callerPre = PreferenceManager.getDefaultSharedPreferences(context)

        audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        view?.let {
            initViews(it)
            setViewsListeners(it)
        }

        // Flags start true until onResume reloads them; the caller vibrate and silent keys are
        // reset to false each time the view is created.
        isNormalMode = true
        isVibrateMode = true
        isSilentMode = true
        isCallerNormalMode = true
        setCallerVibrateMode()
        setCallerSilentMode()
        setMaxVolume()
        // The stored volume is put on the bar and then at once replaced by the live stream level
        // on the next line.
        setVolumeProgress(getCurrentVolume())
        sbOnVolume.progress = getCurrentVolumeFromSettings()
        return view
    }

    /**
     * Releases the TTS engine and the volume observer before the view goes; tts must have been
     * created in initViews.
     */
    override fun onDestroyView() {
        tts.stop()
        tts.shutdown()
        volumeContentResolver?.let { requireContext().contentResolver.unregisterContentObserver(it) }
        super.onDestroyView()
    }

    /**
     * Only the camera request code is handled; a grant starts the flash test right away.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // An empty grantResults (an interrupted request) counts as denied.
            REQUEST_CODE_ASK_PERMISSIONS -> if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Permission Denied
                Toast.makeText(
                    requireActivity(),
                    "Permissions are required to start flash alert",
                    Toast.LENGTH_LONG
                ).show()
                Log.d("flashalert permission", "false")
                return
            } else {
                startFlashTest()
            }
        }
    }


    /**
     * Refreshes the checkboxes from "data1" and the volume controls from the live ringer mode and
     * stream, since either can change while the screen is away.
     */
    override fun onResume() {
        super.onResume()
        checkboxSilent.isChecked = isSilentMode()
        checkboxSound.isChecked = isNormalMode()
        checkboxVibrate.isChecked = isVibrateMode()
        if (isDeviceSilent()) {
            sbOnVolume.isEnabled = false
            testAnnouncementButton.isEnabled = false
            testAnnouncementButton.setBackgroundResource(R.drawable.disabled_test_button)
        } else {
            sbOnVolume.isEnabled = true
            testAnnouncementButton.isEnabled = true
            testAnnouncementButton.setBackgroundResource(R.drawable.mybutton)
        }
        setSeekBarMax()

        val currentVolume = getCurrentVolumeFromSettings()
        sbOnVolume.progress = currentVolume
    }

    /**
     * Ends any flash test and its camera use whenever the fragment stops.
     */
    override fun onStop() {
        stopFlashTest()
        super.onStop()

    }




    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            val resolver = it.contentResolver
            if (resolver != null) {
                volumeContentResolver = VolumeContentResolver(
                    it, Handler(),
                    object : VolumeContentResolver.VolumeCallback {
                        // Both arguments are ignored; the live level of the chosen source is read
                        // again instead.
                        override fun volumeChanged(ringVolume: Int?, streamVolume: Int?) {
                            setVolumeProgress(getCurrentVolumeFromSettings())
                        }
                    }
                )
                // Observes all of Settings.System, including descendants. Volume changes there
                // redisplay the live volume of the chosen source.
                resolver.registerContentObserver(
                    android.provider.Settings.System.CONTENT_URI,
                    true, volumeContentResolver!!
                )
            }
        }
    }

    fun setCallerSilentMode() {
        val editor = callerPre!!.edit()
        editor.putBoolean("caller_silent", false)
        editor.apply()
    }

    fun setCallerVibrateMode() {
        val editor = callerPre!!.edit()
        editor.putBoolean("caller_vibrate", false)
        editor.apply()

    }

    /**
     * Written by setCurrentVolumeToSettings and read back by getCurrentVolume for the test
     * announcement.
     */
    fun setCurrentVolume(currentVolume: Int) {
        val editor = callerPre!!.edit()
        editor.putInt(
            "current_volume",
            currentVolume
        )
        editor.apply()
    }

    /**
     * Same source rule as setSeekBarMax: anything but "phone" uses the music stream.
     */
    fun setMaxVolume() {
        if (getVolumeSource() == "phone") {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING).toDouble()
        } else {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toDouble()
        }
    }

    /**
     * Writes through the shared editor and commits synchronously, as setOnLength and setSilentMode
     * do; setVibrateMode applies instead.
     */
    fun setNormalMode(mode: Boolean) {

        this.isNormalMode = mode
        editor!!.putBoolean("nomal", mode)

        editor!!.commit()
    }

    /**
     * Takes the one-based seconds value; the flash loop reads "sms_on" as seconds on each pass.
     */
    fun setOnLength(smsOn: Int) {

        this.smsOn = smsOn

        editor!!.putInt("sms_on", smsOn)

        editor!!.commit()
    }

    fun setOnVolume(key: String, volume: Int) {
        val editor = callerPre!!.edit()
        editor.putInt(key, volume)
        editor.apply()
    }

    fun setSilentMode(mode: Boolean) {

        isSilentMode = mode

        editor!!.putBoolean("silent", mode)

        editor!!.commit()
    }

    fun setVibrateMode(mode: Boolean) {

        this.isVibrateMode = mode

        editor!!.putBoolean("vibrate", mode)

        editor!!.apply()
    }

    fun setVolumeProgress(value: Int) {
        sbOnVolume.progress = value
    }

    fun setVolumeSource(source: String) {
        val editor = callerPre!!.edit()
        editor.putString("volume_source", source)
        editor.apply()
    }

    fun setAnnouncementSwitch(isChecked: Boolean) {
        val editor = callerPre!!.edit()
        editor.putBoolean("announce_unknown_callers", isChecked)
        editor.apply()
    }

    /**
     * pre is read by FlashThread, which is nested and holds no fragment, so onCreateView must have
     * set it before a test starts.
     */
    companion object {
        const val REQUEST_CODE_ASK_PERMISSIONS = 1
        private var pre: SharedPreferences? = null
        private var callerPre: SharedPreferences? = null
        var context: Context? = null
        private val TAG = Settings::class.java.simpleName
    }


    /**
     * Loops the camera call with sms_on measured in seconds, as the alert does, and sms_off in
     * half-second units. With sms_on 2 and sms_off 1, it sleeps 2000 ms and then 500 ms.
     */
    class FlashThread : Thread() {

        /**
         * Volatile so the flag set by requestStop on the UI thread is seen by the loop thread.
         */
        @Volatile
        private var isFinished: Boolean = false

        // Stops the flash loop after its current pass
        fun requestStop() {
            isFinished = true
        }

        override fun run() {
            // Each pass lights for "sms_on" seconds and stays dark for "sms_off" half-seconds;
            // both are reread every pass and the sleeps are not interrupted, so a stop can take up
            // to one full pass.
            while (!isFinished) {
                try {
                    CameraController.getInstance().start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                SystemClock.sleep((pre!!.getInt("sms_on", 1) * 1000).toLong())

                try {
                    CameraController.getInstance().stop()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                SystemClock.sleep((pre!!.getInt("sms_off", 1) * 500).toLong())
            }
        }
    }
}
