/*
 * A Robolectric test of the boot receiver: it sends BOOT_COMPLETED to the app's own package and
 * checks which services start. The announcer depends on called_name_status in the default
 * preferences, the flash alert on flash_alert in the data1 file. With both on, EndlessService
 * starts with action START, then CallEvent; with both off, nothing starts.
 */
package flash.caller.announcer.alert.block.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import flash.caller.announcer.alert.block.CallEvent;
import flash.caller.announcer.alert.block.EndlessService;

/** AutoStart, registered for BOOT_COMPLETED, restarts the announcer and the flash alert that were on. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

    private void boot(Application app) {
        // setPackage limits delivery to this app's receivers; idle then runs the delivery, which
        // is posted to the main looper.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootRestartsOnlyWhatWasOn() {
        Application app = RuntimeEnvironment.getApplication();
        // commit rather than apply, so the values are written before the broadcast is handled.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("called_name_status", true).commit();
        app.getSharedPreferences("data1", 0).edit().putBoolean("flash_alert", true).commit();
        boot(app);
        Intent announcer = shadowOf(app).getNextStartedService();
        assertEquals(EndlessService.class.getName(), announcer.getComponent().getClassName());
        assertEquals("START", announcer.getAction());
        assertEquals(CallEvent.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("called_name_status", false).commit();
        app.getSharedPreferences("data1", 0).edit().putBoolean("flash_alert", false).commit();
        boot(app);
        // getNextStartedService gives null when no start is queued; the two starts from the first
        // boot were already taken, so any intent here would come from the second boot.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
