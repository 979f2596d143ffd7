/*
 * Robolectric tests that build FlashAlertOnOff from an explicit intent and tap its flashImg view.
 * With permissions granted up front, each tap flips the "flash_alert" flag in the "data1"
 * preferences, starts or stops CallEvent and changes the textOnOff label. Without them, the first
 * tap asks for permissions, and a grant that arrives after the user has switched off must leave
 * the alert off.
 */
package flash.caller.announcer.alert.block.flashalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import flash.caller.announcer.alert.block.CallEvent;
import flash.caller.announcer.alert.block.FlashAlertOnOff;
import flash.caller.announcer.alert.block.R;

/** The stand-alone flash alert screen, started by an intent: its toggle stores the choice and starts or stops CallEvent. */
@RunWith(RobolectricTestRunner.class)
public class FlashAlertOnOffTest {

    @Test
    public void toggleStartsAndStopsTheFlashAlert() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before setup so the first tap can switch on at once; the second test shows that
        // switching on without them asks for permissions.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG);
        FlashAlertOnOff screen = Robolectric.buildActivity(FlashAlertOnOff.class,
                new Intent(app, FlashAlertOnOff.class)).setup().get();
        TextView state = screen.findViewById(R.id.textOnOff);
        // The preferences are empty at start, so the screen opens in the off state.
        assertEquals(app.getString(R.string.flash_alert_is_off), state.getText().toString());

        screen.findViewById(R.id.flashImg).performClick();
        // The default is false here and true at the switch-off check, so a key that was never
        // written fails either assertion.
        assertTrue(app.getSharedPreferences("data1", 0).getBoolean("flash_alert", false));
        assertEquals(CallEvent.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.flash_alert_is_on), state.getText().toString());

        shadowOf(app).clearStartedServices();
        screen.findViewById(R.id.flashImg).performClick();
        assertFalse(app.getSharedPreferences("data1", 0).getBoolean("flash_alert", true));
        assertEquals(CallEvent.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.flash_alert_is_off), state.getText().toString());
    }

    @Test
    public void permissionsGrantedAfterSwitchingOffKeepTheAlertOff() {
        Application app = RuntimeEnvironment.getApplication();
        FlashAlertOnOff screen = Robolectric.buildActivity(FlashAlertOnOff.class,
                new Intent(app, FlashAlertOnOff.class)).setup().get();
        // Switched on, then off again, before the permission dialog is answered.
        screen.findViewById(R.id.flashImg).performClick();
        screen.findViewById(R.id.flashImg).performClick();

        // The dialog asked for when switching on is answered only now, all granted.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // A fresh int[] is all zeros and PERMISSION_GRANTED is 0, so every permission reads as
        // granted.
        int[] granted = new int[asked.length];
        screen.onRequestPermissionsResult(FlashAlertOnOff.REQUEST_CODE_ASK_PERMISSIONS, asked, granted);
        assertFalse(app.getSharedPreferences("data1", 0).getBoolean("flash_alert", true));
        assertEquals(app.getString(R.string.flash_alert_is_off),
                ((TextView) screen.findViewById(R.id.textOnOff)).getText().toString());
    }
}
