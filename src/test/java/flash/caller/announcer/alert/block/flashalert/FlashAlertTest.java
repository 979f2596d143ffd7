/*
 * Robolectric tests for the torch blinking of the CallEvent service. The TorchLog shadow logs the
 * uptime when each legacy camera first gets torch mode and when a lit camera is first released,
 * and it can make the next torch request throw. Each test creates the service and sends a battery
 * level, then sets the call state, broadcasts PHONE_STATE and polls the shared static lists with
 * real sleeps while the blinks run. setUp empties those statics because static fields keep their
 * contents from one test to the next.
 */
package flash.caller.announcer.alert.block.flashalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import flash.caller.announcer.alert.block.CallEvent;

/** Flash alert: CallEvent started, a ringing PHONE_STATE broadcast, the legacy torch blinking for the chosen length. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlashAlertTest.TorchLog.class)
public class FlashAlertTest {

    /** The legacy camera shadow, also noting when the torch mode is set and when the camera is first let go. */
    @Implements(Camera.class)
    public static class TorchLog extends ShadowCamera {
        /**
         * Each entry wraps one uptime value and pairs by index with offAt: blink i lit at
         * onAt.get(i)[0] and went dark at offAt.get(i).
         */
        static final List<long[]> onAt = new CopyOnWriteArrayList<>();
        /**
         * Copy-on-write lists let the test thread read while the blinking side appends.
         */
        static final List<Long> offAt = new CopyOnWriteArrayList<>();
        /** Cameras whose torch could not be set; set failTorch to make the next one fail. */
        static final List<TorchLog> failed = new CopyOnWriteArrayList<>();
        /**
         * Volatile, so a flag set on the test thread is seen by whichever thread sets the camera
         * parameters.
         */
        static volatile boolean failTorch;
        /**
         * Held per camera, so a camera logs at most one on time however often torch mode is set
         * again.
         */
        private boolean lit;

        @Implementation
        @Override
        protected void setParameters(Camera.Parameters parameters) {
            // Only a torch request fails, and the flag resets at once, so one camera fails; it
            // throws before super runs and before lit is set, so its release never logs an off
            // time.
            if (failTorch && Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
                failTorch = false;
                failed.add(this);
                throw new RuntimeException("setParameters failed");
            }
            super.setParameters(parameters);
            if (!lit && Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
                lit = true;
                onAt.add(new long[]{SystemClock.uptimeMillis()});
            }
        }

        @Implementation
        @Override
        protected void release() {
            // Camera.finalize releases it again: only the first release turns the torch off.
            if (lit && !isReleased()) {
                offAt.add(SystemClock.uptimeMillis());
            }
            super.release();
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TorchLog.onAt.clear();
        TorchLog.offAt.clear();
        TorchLog.failed.clear();
        TorchLog.failTorch = false;
    }

    /**
     * The call state is set before the broadcast so a receiver reading it sees the new state;
     * idling the main looper delivers the broadcast.
     */
    private void phoneState(int state) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 10 ms up to 500 times, about 5 s, then asserts, so a condition that is still
     * false fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void ringingBlinksTheTorchForTheChosenLengthUntilTheRingingStops() throws Exception {
        // The settings screen stores the blink length as 3 (shown as "3 s").
        app.getSharedPreferences("data1", 0).edit().putInt("sms_on", 3).commit();
        // startService only records the intent; building the service with that intent runs
        // onCreate and then onStartCommand with start id 1.
        app.startService(new Intent(app, CallEvent.class));
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<CallEvent> service = Robolectric.buildService(CallEvent.class, started).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));

        phoneState(TelephonyManager.CALL_STATE_RINGING);
        // Two finished blinks let both the lit length and the gap be measured.
        waitFor(() -> TorchLog.offAt.size() >= 2);
        phoneState(TelephonyManager.CALL_STATE_IDLE);

        // Each blink lasts 3 s, and the next one starts 500 ms after the torch went off.
        assertEquals(3000, TorchLog.offAt.get(0) - TorchLog.onAt.get(0)[0]);
        assertEquals(500, TorchLog.onAt.get(1)[0] - TorchLog.offAt.get(0));
        // After the ringing stops, the blink under way ends with the torch off and no new one starts.
        waitFor(() -> TorchLog.onAt.size() == TorchLog.offAt.size());
        // Once the on and off counts match, a pause and a recheck show the torch stays off, and a
        // second pause shows that no new blink began.
        Thread.sleep(100);
        int blinks = TorchLog.onAt.size();
        assertEquals(blinks, TorchLog.offAt.size());
        Thread.sleep(100);
        assertEquals(blinks, TorchLog.onAt.size());

        // The length changed on the settings screen holds from the next ringing call.
        app.getSharedPreferences("data1", 0).edit().putInt("sms_on", 1).commit();
        Thread.sleep(500);
        phoneState(TelephonyManager.CALL_STATE_RINGING);
        waitFor(() -> TorchLog.offAt.size() > blinks);
        phoneState(TelephonyManager.CALL_STATE_IDLE);
        // blinks is the index of the first blink of the second call; "sms_on" 1 makes it last 1000
        // ms.
        assertEquals(1000, TorchLog.offAt.get(blinks) - TorchLog.onAt.get(blinks)[0]);

        // Switched off, the service is destroyed: a ringing call no longer blinks.
        waitFor(() -> TorchLog.onAt.size() == TorchLog.offAt.size());
        service.destroy();
        // 600 ms is longer than the 500 ms gap, so a blink queued before destroy would already be
        // counted in before.
        Thread.sleep(600);
        int before = TorchLog.onAt.size();
        phoneState(TelephonyManager.CALL_STATE_RINGING);
        Thread.sleep(200);
        assertEquals(before, TorchLog.onAt.size());
    }

    @Test
    public void aCameraThatFailsToLightIsReleasedAndTheNextBlinkLights() throws Exception {
        // Only onCreate runs here, yet a ringing call still lights the torch.
        Robolectric.buildService(CallEvent.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        TorchLog.failTorch = true;

        phoneState(TelephonyManager.CALL_STATE_RINGING);
        // The failing camera never logs an off time, so an off entry shows that a later camera lit
        // and was released.
        waitFor(() -> TorchLog.offAt.size() >= 1);
        phoneState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(TorchLog.failed.get(0).isReleased());
    }

    @Test
    public void eachRingerModeFlashesOnlyWhenItsSettingIsOn() throws Exception {
        // Vibrate mode is set not to flash and silent mode to flash.
        app.getSharedPreferences("data1", 0).edit().putBoolean("vibrate", false).putBoolean("silent", true).commit();
        Robolectric.buildService(CallEvent.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        phoneState(TelephonyManager.CALL_STATE_RINGING);
        Thread.sleep(200);
        // 200 ms of ringing in vibrate mode with no torch lit.
        assertEquals(0, TorchLog.onAt.size());
        phoneState(TelephonyManager.CALL_STATE_IDLE);

        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        phoneState(TelephonyManager.CALL_STATE_RINGING);
        waitFor(() -> TorchLog.offAt.size() >= 1);
        phoneState(TelephonyManager.CALL_STATE_IDLE);
        // Waiting for matching counts leaves the torch off before the test ends.
        waitFor(() -> TorchLog.onAt.size() == TorchLog.offAt.size());
    }
}
