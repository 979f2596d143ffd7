/*
 * Announces incoming callers by speech. A single CallHelper, obtained through getInstance, owns a
 * TextToSpeech engine set up from the saved speed and pitch. start subscribes its
 * CallStateListener to call-state changes and, when enabled, an SMS receiver. On ringing,
 * ShouldAnnounceHelper decides whether to announce; if contacts may be read, a RepeatThread speaks
 * the contact name or number every 7000 ms until an idle or off-hook state clears keepAnnouncing.
 * stop undoes start, shuts the engine down and drops the singleton, so the next getInstance builds
 * a fresh one.
 */
package flash.caller.announcer.alert.block;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import flash.caller.announcer.alert.block.places.util.ShouldAnnounceHelper;

import java.util.HashMap;
import java.util.Locale;

public class CallHelper {

    private static final String TAG = "CallHelper";
    /**
     * Cleared only by a stop whose engine shutdown throws no IllegalArgumentException.
     */
    private static CallHelper instance;
    /**
     * Assigned in onCallStateChanged, so getOnVolume and the three mode checks need a call-state
     * event first.
     */
    private static SharedPreferences pre;
    /**
     * RATE_FAST and RATE_VERY_HIGH both equal 2.0, and the same constants also serve as pitch
     * values.
     */
    private static float RATE_NORMAL = 1.0f, RATE_FAST = 2.0f, RATE_HIGH = 1.5f, RATE_SLOW = 0.5f, RATE_VERY_HIGH = 2.0f, RATE_VERY_SLOW= 0.25f;

    /**
     * Label arrays from resources, indexed by the saved speed and pitch settings.
     */
    String[] arr_speed, arr_pitch;
    private int announcerVolume;
    private SMSReceiver smsReceiver;
    private TelephonyManager telephonyManager;
    private Context ctx;
    private CallHelper(Context context) {
        this.ctx = context;
        arr_speed = context.getResources().getStringArray(R.array.arr_speed);
        arr_pitch = context.getResources().getStringArray(R.array.arr_pitch);
        callStateListener = new CallStateListener();
        smsReceiver = new SMSReceiver();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        smsNameStatus = getSMSStatus();
        smsReadStatus = getReadSMSStatus();

        tts = new TextToSpeech(context, new MyTTSListener());

        // A saved 0, which is also the default when nothing is saved, maps to index 2, so 0 and 2
        // pick the same label; any other index is used as is.
        int speedIndex = getVoiceSpeed() == 0 ? 2 : getVoiceSpeed();
        String speed = arr_speed[speedIndex];

        // The rate is chosen by label text; a label matching none of these four leaves the
        // engine's default rate.
        if (speed.equals("Very Slow")) {
            tts.setSpeechRate(RATE_VERY_SLOW);
        } else if (speed.equals("Slow")) {
            tts.setSpeechRate(RATE_SLOW);
        } else if (speed.equals("Normal")) {
            tts.setSpeechRate(RATE_NORMAL);
        } else if (speed.equals("Fast")) {
            tts.setSpeechRate(RATE_FAST);
        }

        int pitchIndex = getVoicePitch() == 0 ? 2 : getVoicePitch();
        String pitch = arr_pitch[pitchIndex];

        // Pitch recognises five labels, including High and Very High; any other label leaves the
        // default pitch.
        if (pitch.equals("Very Slow")) {
            tts.setPitch(RATE_VERY_SLOW);
        } else if (pitch.equals("Slow")) {
            tts.setPitch(RATE_SLOW);
        } else if (pitch.equals("Normal")) {
            tts.setPitch(RATE_NORMAL);
        } else if (pitch.equals("High")) {
            tts.setPitch(RATE_HIGH);
        } else if (pitch.equals("Very High")) {
            tts.setPitch(RATE_VERY_HIGH);
        }

    }
    /**
     * Set to true by start and otherwise only logged.
     */
    private boolean isregister;
    private static String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Appends a space after every character, so "+123" becomes "+ 1 2 3 " with a trailing space;
     * an empty input gives an empty result.
     */
    private String addSpaceToAnnounceNumber(String announceUnknownCaller) {
        StringBuilder stringBuilder = new StringBuilder();
        char[] ch = announceUnknownCaller.toCharArray();
        for (char x : ch) {
            stringBuilder.append(x);
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();
    }
    /**
     * Builds the default preferences on each call instead of using the cached field; both refer to
     * the same store.
     */
    private boolean announcePhoneNumbers() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        return preferences.getBoolean("announce_numbers", false);
    }

    private String getAfterMessage() {
        return preferences.getString("AfterMessage", "");
    }

    private Boolean getAnnouncementFromUnknownValue() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        return preferences.getBoolean("announce_unknown_callers", false);
    }

    private String getBeforeMessage() {
        return preferences.getString("BeforeMessage", "");
    }

    private boolean getCallerNameStatus() {
        return preferences.getBoolean("called_name_status", false);
    }

    /**
     * Returns the display name of the first contact matching the number. It returns an empty
     * string when nothing matches, when the cursor is null, or when the lookup throws
     * IllegalArgumentException.
     */
    public String contactExists(Context context, String number) {
        try {
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME};
            Cursor cursor = context.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                }
            } finally {
                // The finally block closes the cursor on every path, including the early return
                // with a name.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return "";
    }

    public AudioManager getAudioManager(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
    }

    /**
     * setLanguage both applies and tests the device's first configured locale. If the engine
     * reports missing data or no support, the error is logged and US English is returned instead,
     * while the engine keeps whatever language that call left.
     */
    Locale getCurrentLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int tts_status = tts.setLanguage(context.getResources().getConfiguration().getLocales().get(0));
            if ((tts_status != TextToSpeech.LANG_MISSING_DATA) && (tts_status != TextToSpeech.LANG_NOT_SUPPORTED)) {
                return context.getResources().getConfiguration().getLocales().get(0);
            }
        } else {
            int tts_status = tts.setLanguage(context.getResources().getConfiguration().locale);
            if ((tts_status != TextToSpeech.LANG_MISSING_DATA) && (tts_status != TextToSpeech.LANG_NOT_SUPPORTED)) {
                return context.getResources().getConfiguration().locale;
            }
        }
        Log.e(TAG, tts.getLanguage().toString() + " unsupported");
        return Locale.US;
    }

    /**
     * The context passed on the first call is kept until stop clears the instance; contexts passed
     * on later calls are ignored.
     */
    public static CallHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CallHelper(context);
        }
        return instance;
    }

    private boolean getReadSMSStatus() {
        return preferences.getBoolean("read_sms_status", false);
    }

    private boolean getSMSStatus() {
        return preferences.getBoolean("sms_name_status", false);
    }

    private int getVoicePitch() {
        return preferences.getInt("voice_pitch", 0);
    }

    private int getVoiceSpeed() {
        return preferences.getInt("voice_speed", 0);
    }

    private String getVolumeSource() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        return preferences.getString("volume_source", "phone");
    }

    public int getOnVolume() {

        // Defaults to 5 when unset; the value is also kept in announcerVolume.
        announcerVolume = pre.getInt("volume", 5);
        Log.d("Seek announcerVolume", String.valueOf(announcerVolume));
        return announcerVolume;
    }


    public TextToSpeech getTts() {
        return tts;
    }
    /**
     * These mode checks read caller_ keys from the default preferences, not the keys that
     * CallEvent reads from its own store.
     */
    public boolean isNormalMode() {
        Log.d("caller is normal", String.valueOf(pre.getBoolean("caller_nomal", true)));
        return pre.getBoolean("caller_nomal", true);
    }

    public boolean isSlientMode() {
        Log.d("caller is slient", String.valueOf(pre.getBoolean("caller_silent", true)));
        return pre.getBoolean("caller_silent", true);
    }
    public boolean isVibrateMode() {
        Log.d("caller is vibrate", String.valueOf( pre.getBoolean("caller_vibrate", true)));
        return pre.getBoolean("caller_vibrate", true);
    }

    /**
     * Relies on audioManager, which is assigned only in onCallStateChanged. The ring volume is
     * captured before speaking and re-applied when the utterance starts; with any source other
     * than phone, the music stream is set back to its own current level instead.
     */
    public void speak(final String text) {

        final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        Log.d("currentRingVolume", currentVolume + "");
        Log.w("currentSource", getVolumeSource());

        try {
            // Progress callbacks fire only for utterances that carry an ID, which is why the
            // params below include one.
            int listenerResult = tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    Log.w("currentSourceIn", getVolumeSource());
                    if (getVolumeSource().equals("phone")) {
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, currentVolume, 0);
                    } else {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);

                    }
                }

                @Override
                public void onDone(String utteranceId)
                {
                    System.out.println("done");
                }

                @Override
                public void onError(String utteranceId) {
                    Log.d("onCallHelper", "" + utteranceId);
                }
            });
            // The phone source plays speech as a ringtone, and any other source plays it as media;
            // before Lollipop no attributes are set.
            if (getVolumeSource().equals("phone")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
                    tts.setAudioAttributes(audioAttributes);
                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
                    tts.setAudioAttributes(audioAttributes);
                }

            }
            HashMap<String, String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");
            // Re-applies the device locale, or the US fallback, before every utterance.
            tts.setLanguage(getCurrentLocale(ctx));
            // QUEUE_FLUSH drops anything queued or playing, so each repetition replaces the
            // previous one.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);

            System.out.println("speaking after tts is over" + text + " "+ listenerResult);

        } catch (Exception e) {
            // Any failure while configuring or speaking is logged and swallowed, so the repeat
            // loop carries on.
            Log.d("Exception", e.toString());
        }
    }

    public TextToSpeech tts;
    private CallStateListener callStateListener;
    AudioManager audioManager;
    Thread announceThread = null;
    /**
     * Volatile because RepeatThread reads it while the call-state listener writes it from another
     * thread.
     */
    volatile boolean keepAnnouncing = true;
    /**
     * Captured once at construction. start and stop both read this copy, so the SMS receiver is
     * unregistered only when it was registered, even if the preference changes in between.
     */
    boolean smsNameStatus;
    boolean smsReadStatus;
    private SharedPreferences preferences;
    private class MyTTSListener implements TextToSpeech.OnInitListener {
        @Override
        public void onInit(int status) {
            // If init fails, no language is set. On success the default locale is tried, with US
            // English as the fallback.
            if (status == TextToSpeech.SUCCESS) {
                Locale locale = Locale.getDefault();
                Log.d("Language", Locale.getDefault().getDisplayLanguage());
                int tts_status = tts.setLanguage(locale);

                if (tts_status == TextToSpeech.LANG_MISSING_DATA || tts_status == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("TextToSpeechActivity", "This language is not supported");
                    tts.setLanguage(Locale.US);
                }

            }
        }

    }

    public void start() {

        telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Callbacks arrive for every call-state change until stop passes LISTEN_NONE.
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        isregister = true;
        Log.d("isregister start", String.valueOf(isregister));

        // Registers the SMS receiver only when the name setting was on at construction.
        if (smsNameStatus) {
            ctx.registerReceiver(smsReceiver, new IntentFilter(SMS_RECEIVED));
        }
    }

    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, final String incomingNumber) {

            // Refreshes audioManager and pre on every state change; speak and the mode checks
            // depend on both.
            audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

                pre = PreferenceManager.getDefaultSharedPreferences(ctx);
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:

                            // Interrupting ends the repeat loop's sleep, and the cleared flag then
                            // ends the loop. tts.stop cuts off speech already playing.
                            if (announceThread != null) {
                                try {
                                    keepAnnouncing = false;
                                    announceThread.interrupt();

                                    tts.stop();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;

                        case TelephonyManager.CALL_STATE_RINGING :
                            Log.d(TAG, "result:  CALL_STATE_RINGING");

                            // The decision comes back through the callback; only a true result
                            // with contacts permission granted starts a thread.
                            new ShouldAnnounceHelper(ctx).isShouldAnnounce(new ShouldAnnounceHelper.ResultCallback() {
                                @Override
                                public void result(boolean isConditionSatisfied) {
                                    try {
                                        if (isConditionSatisfied) {
                                            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                                                String contactName = contactExists(ctx, incomingNumber);
                                                // An empty name from a failed lookup makes
                                                // RepeatThread treat the caller as unknown.
                                                announceThread = new Thread(new RepeatThread(contactName, incomingNumber));
                                                // Set before start so the new thread's first check
                                                // sees true, even if an earlier idle or off-hook
                                                // state cleared it.
                                                keepAnnouncing = true;
                                                announceThread.start();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Log.d(TAG, "result:  " + isConditionSatisfied);

                                }
                            });
                            break;

                        case TelephonyManager.CALL_STATE_OFFHOOK:

                            // Unlike idle, this state does not interrupt the thread, so the loop
                            // may sleep up to 7000 ms more before it sees the cleared flag and
                            // exits.
                            if (announceThread != null) {
                                try {
                                    keepAnnouncing = false;
                                    tts.stop();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            break;
                    }
        }
    }

    /**
     * Speaks one announcement every 7000 ms while keepAnnouncing stays true. Preferences are re-read
     * on each pass, so changes take effect on the next repetition.
     */
    private class RepeatThread implements Runnable {
        private String contactName, phoneNumber;
        public RepeatThread(String contactName, String phoneNumber) {
            this.contactName = contactName;
            this.phoneNumber = phoneNumber;
        }
        @Override
        public void run() {
            int delay = 7000;
            while (keepAnnouncing) {
                // For an unknown caller with announce_numbers on, the message is the before text,
                // then the spaced digits, then the after text; otherwise it uses the phrase
                // unknown number. Either message is spoken only when announce_unknown_callers is
                // on, but the loop keeps sleeping and checking either way.
                if (contactName == null || contactName.isEmpty()) {

                    String message = "";
                    if (announcePhoneNumbers()) {
                        message = getBeforeMessage() + (addSpaceToAnnounceNumber(phoneNumber)) + getAfterMessage();
                    } else {
                        message = getBeforeMessage() + " unknown number " + getAfterMessage();
                    }

                    if (getAnnouncementFromUnknownValue()) {
                        speak(message);
                    }
                } else {
                    // With before text "Call from", name "Ann" and after text "is calling", this
                    // builds "Call from Ann is calling".
                    String message = getBeforeMessage() + " " + contactName + " " + getAfterMessage();
                    speak(message);
                }
                try {
                    // An interrupt lands in the catch, is logged, and the loop then re-checks
                    // keepAnnouncing at once.
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void stop() {

        // Ends a repeat loop still running for a ringing call; no call-state event will end it now.
        keepAnnouncing = false;
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        }
        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }

        // Mirrors the conditional registration in start by using the same captured flag.
        if (smsNameStatus) {
            ctx.unregisterReceiver(smsReceiver);
        }

        if (tts != null) {
            {
                try {

                    tts.stop();
                    tts.shutdown();
                    // Cleared only after a clean shutdown, so getInstance then builds a new helper
                    // with a new engine.
                    instance = null;
                } catch (IllegalArgumentException e) {

                    // On IllegalArgumentException, an event is logged to Firebase Analytics and
                    // the instance is kept.
                    Log.e("CallHelper", "stop: logging this to firebase");

                    FirebaseAnalytics mFirebaseAnalytics = ((FabApplication) ctx.getApplicationContext()).getmFirebaseAnalytics();
                    Bundle bundle = new Bundle();
                    bundle.putString("start_test", "from_settings_onClick()");
                    mFirebaseAnalytics.logEvent("illegal_arg_exception", bundle);

                    e.printStackTrace();

                }

            }
        }
    }

}
