/*
 * Tests SettingsActivity, which is built and run through setup afresh before each test. Control
 * checks read the default preferences, the "data1" preferences and the AudioManager streams. Torch
 * checks use a shadow camera with a flash unit whose changes are recorded through
 * CallbackRegistry, and link checks read the intents the app started. The flash tests combine
 * main-looper idling with real sleeps before they read the torch list.
 */
package flash.caller.announcer.alert.block.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.camera.callback.CallbackRegistry;
import app.camera.callback.CameraCallback;
import flash.caller.announcer.alert.block.R;
import flash.caller.announcer.alert.block.SettingsActivity;

/** The settings screen: each control stores what it shows; the test buttons speak and blink the torch; the links open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private Application app;
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        screen = controller.get();
    }

    /** A camera with a flash unit, the camera permission granted; the torch changes are listed in order. */
    private List<long[]> torchWithCamera() {
        // Without this grant the flash button asks for the permission instead, as
        // testFlashWithoutTheCameraAsksForIt shows.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraCharacteristics withFlash = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Setting FLASH_INFO_AVAILABLE to true is what marks camera "0" as having a flash unit.
        shadowOf(withFlash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", withFlash);
        // A copy-on-write list lets the callback add entries from another thread while the test
        // reads them. Each entry holds 1 for on or 0 for off, followed by the uptime of the
        // change.
        List<long[]> torch = new CopyOnWriteArrayList<>();
        CallbackRegistry.register(new CameraCallback() {
            @Override public void onTorchChanged(boolean on) { torch.add(new long[]{on ? 1 : 0, SystemClock.uptimeMillis()}); }
            @Override public void onError(Exception error) { }
        });
        return torch;
    }

    private SharedPreferences flashPrefs() {
        // Mode 0 is MODE_PRIVATE.
        return app.getSharedPreferences("data1", 0);
    }

    @Test
    public void eachControlStoresWhatItShows() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The numbers switch stays disabled until announcing unknown callers is turned on.
        assertFalse(screen.findViewById(R.id.announce_numbers_switch).isEnabled());
        screen.findViewById(R.id.announce_switch).performClick();
        assertTrue(prefs.getBoolean("announce_unknown_callers", false));
        assertTrue(screen.findViewById(R.id.announce_numbers_switch).isEnabled());
        screen.findViewById(R.id.announce_numbers_switch).performClick();
        assertTrue(prefs.getBoolean("announce_numbers", false));

        screen.findViewById(R.id.radio_media).performClick();
        assertEquals("media", prefs.getString("volume_source", null));
        SeekBar volume = screen.findViewById(R.id.seekbarVolume);
        // The bar's maximum is the music stream's maximum volume, so each step of progress is one
        // stream volume step.
        assertEquals(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        volume.setProgress(4);
        // setProgress alone does not call onStopTrackingTouch, so the test calls the listener as a
        // lifted finger would; the value is then stored and applied to the music stream.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals(4, prefs.getInt("current_volume", 0));
        assertEquals(4, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        screen.findViewById(R.id.checkbox_sound).performClick();
        screen.findViewById(R.id.checkbox_vibrate).performClick();
        // Each click turns its option off, and "nomal" is the key the sound option uses.
        assertFalse(flashPrefs().getBoolean("nomal", true));
        assertFalse(flashPrefs().getBoolean("vibrate", true));

        ((SeekBar) screen.findViewById(R.id.sbOnLength)).setProgress(2);
        // The on length is the progress plus one second: progress 2 shows "3 s" and stores 3 under
        // "sms_on".
        assertEquals("3 s", ((TextView) screen.findViewById(R.id.tvOnLength)).getText().toString());
        assertEquals(3, flashPrefs().getInt("sms_on", 0));
    }

    @Test
    public void testVoiceButtonSpeaks() {
        screen.findViewById(R.id.button_test_announcement).performClick();
        // The test button speaks "Volume Check" through TextToSpeech.
        assertEquals("Volume Check", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void testFlashBlinksTheTorchUntilStopped() throws Exception {
        List<long[]> torch = torchWithCamera();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);

        // With sms_on at 1, the torch should stay on for one second.
        flashPrefs().edit().putInt("sms_on", 1).commit();
        screen.findViewById(R.id.button_test_flash).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Polls in real time, up to 300 rounds of 10 ms, until at least three torch changes are
        // recorded.
        for (int i = 0; i < 300 && torch.size() < 3; i++) {
            Thread.sleep(10);
        }
        // On for sms_on seconds, then off.
        assertEquals(1, torch.get(0)[0]);
        assertEquals(0, torch.get(1)[0]);
        // The gap is measured in SystemClock uptime: the 1 second from sms_on becomes exactly 1000
        // ms between the on entry and the off entry.
        assertEquals(1000, torch.get(1)[1] - torch.get(0)[1]);

        screen.findViewById(R.id.button_stop_test_flash).performClick();
        Thread.sleep(100);
        // After stop the torch is off, and over a further 100 ms no change is recorded.
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        int changes = torch.size();
        Thread.sleep(100);
        assertEquals(changes, torch.size());
    }

    @Test
    public void testFlashStoppedOrLeftBeforeItsStartNeverLights() throws Exception {
        List<long[]> torch = torchWithCamera();
        // The flash is stopped once with its button and once by leaving the screen, each right
        // after a start. The idles run anything the starts scheduled and the sleep gives other
        // threads time, yet no recorded change may turn the torch on.
        screen.findViewById(R.id.button_test_flash).performClick();
        screen.findViewById(R.id.button_stop_test_flash).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        screen.findViewById(R.id.button_test_flash).performClick();
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Thread.sleep(300);
        assertTrue(torch.stream().noneMatch(change -> change[0] == 1));
    }

    @Test
    public void testFlashWithoutTheCameraAsksForIt() {
        // No camera permission was granted in this test, so the click requests CAMERA.
        screen.findViewById(R.id.button_test_flash).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void volumeBarFollowsTheStreamAndStopsListeningWithItsView() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The volume keys change the ring stream; the system then reports a Settings.System change.
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        // The test sends the change itself and idles so the screen's observer runs on the main
        // looper; the bar then shows the ring volume of 3.
        app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((SeekBar) screen.findViewById(R.id.seekbarVolume)).getProgress());

        controller.pause().stop().destroy();
        // Destroying the screen unregisters its observer from Settings.System.
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
    }

    @Test
    public void termsAndReportIssueOpenTheirIntents() {
        screen.findViewById(R.id.constraint_terms).performClick();
        // The terms row opens a web page through ACTION_VIEW.
        Intent terms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://legal.calldorado.com/usage-and-privacy-terms/", terms.getDataString());

        screen.findViewById(R.id.image_report_issue).performClick();
        Intent report = shadowOf(app).getNextStartedActivity();
        // The report-issue icon opens a mail composer through ACTION_SENDTO with a mailto URI.
        assertEquals(Intent.ACTION_SENDTO, report.getAction());
        assertEquals("mailto", report.getData().getScheme());

        screen.findViewById(R.id.constraint_call_info).performClick();
        // The call-info row opens an external settings activity named by its class.
        assertEquals("com.calldorado.ui.settings.SettingsActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
