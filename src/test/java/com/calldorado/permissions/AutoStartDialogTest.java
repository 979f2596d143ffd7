/*
 * Checks that an auto-start dialog appears after the SDK's permission screen gets a grant, but
 * only on a device whose brand and security package the helper recognises. askAndGrant drives the
 * whole request: a plain host activity asks for the permission, the screen it starts is built from
 * that very intent, and the grant is fed back to it. The test runs this path twice, first on
 * Robolectric's default brand and then after setting a brand and installing its security package.
 */
package com.calldorado.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.calldorado.Calldorado;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import flash.caller.announcer.alert.block.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoStartDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The SDK asks for a permission; the user grants it on its permission screen. */
    private PermissionCheckActivity askAndGrant() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Calldorado.requestPermissions(host, new ArrayList<>(List.of(Manifest.permission.READ_PHONE_STATE)), false, null);
        // The screen is built from the intent the host actually started, so it receives the
        // permission list that the request put into it.
        PermissionCheckActivity screen = Robolectric.buildActivity(PermissionCheckActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Request code 1 with PERMISSION_GRANTED for the one permission plays the user's grant on
        // the screen.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Idling the main looper runs whatever the screen posts after the grant, so its finish or
        // its dialog is visible to the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void knownBrandWithItsSecurityAppGetsTheAutoStartDialog() {
        // A brand the helper doesn't know: the screen closes, nothing shows.
        assertTrue(askAndGrant().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // The brand and the installed security package are set together, and the dialog is
        // asserted only with both in place.
        ShadowBuild.setBrand("Xiaomi");
        PackageInfo security = new PackageInfo();
        security.packageName = "com.miui.securitycenter";
        shadowOf(app.getPackageManager()).installPackage(security);
        PermissionCheckActivity screen = askAndGrant();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.cdo_autostart_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The positive button must launch the brand's auto-start management screen, which is
        // checked through the started component's class name.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent autoStart = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity", autoStart.getComponent().getClassName());
    }
}
