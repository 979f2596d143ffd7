/*
 * Walks the optin flow under Robolectric. A host activity starts OptinActivity with request code
 * 2800. The accept click moves the flow to the location page, whose permission request is denied.
 * The overlay page then sends the user to the overlay settings, and granting overlay access
 * finishes the activity with RESULT_OK. The callback's order of events is checked last, and then
 * LocationPage's choice to show is checked against the rationale flag.
 */
package com.calldorado;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;


import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.OptinCallback;
import com.calldorado.optin.Utils;
import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.pages.LocationPage;
import com.calldorado.optin.pages.OverlayPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptinFlowTest {

    @Test
    public void consentThenLocationThenOverlayPageAndResultTo2800() {
        List<String> told = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OptinApi.e(host, new ThirdPartyList(), new OptinCallback() {
            @Override public void onConsentGiven() { told.add("consent"); }
            @Override public void onCtaClicked(Screens screen) { told.add("cta " + screen); }
            @Override public void onOptinFinished() { told.add("finished"); }
        });
        // OptinActivity is then built from this captured intent, so its extras reach the flow.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(2800, started.requestCode);
        assertEquals(OptinActivity.class.getName(), started.intent.getComponent().getClassName());
        // Legality.a must be false before the accept click and true after it.
        assertFalse(OptinApi.Legality.a(host));

        OptinActivity optin = Robolectric.buildActivity(OptinActivity.class, started.intent).setup().get();
        optin.findViewById(com.calldorado.optin.R.id.cdo_optin_accept).performClick();
        // Clicks post work to the main looper, so the looper is idled before each page check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(OptinApi.Legality.a(optin));
        assertTrue(optin.getCurrentPage() instanceof LocationPage);

        optin.findViewById(com.calldorado.optin.R.id.cta).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(optin).getLastRequestedPermission();
        // The mask keeps the low 16 bits, so bits set above them in the request code don't affect
        // the comparison with 2802.
        assertEquals(2802, request.requestCode & 0xffff);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        // Every requested permission is answered as denied, however many there are, and the flow
        // must move on to the overlay page.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        optin.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(optin.getCurrentPage() instanceof OverlayPage);

        optin.findViewById(com.calldorado.optin.R.id.cta).performClick();
        Intent settings = shadowOf(optin).peekNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // Overlay access is granted before the settings result is delivered.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(optin).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(optin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(optin).getResultCode());
        // Utils.e0 must give true for the matching pair 2800 and 2800, and false when the second
        // code is 2801.
        assertTrue(Utils.e0(2800, 2800, shadowOf(optin).getResultCode(), shadowOf(optin).getResultIntent()));
        assertFalse(Utils.e0(2800, 2801, Activity.RESULT_OK, shadowOf(optin).getResultIntent()));
        // Each screen's CTA is reported before what follows from it: consent comes after the
        // consent screen's CTA, and finished comes last.
        assertEquals(List.of("cta CONSENT_SCREEN", "consent", "cta LOCATION_SCREEN", "cta OVERLAY_SCREEN", "finished"), told);

        // Asked and refused with no rationale left (never ask again): the location page shows no more; a refusal
        // that the system would explain shows it again.
        LocationPage again = new LocationPage();
        // The new page gets the activity before shouldShowPage is called.
        again.setOptinActivity(optin);
        assertFalse(again.shouldShowPage(optin));
        shadowOf(optin.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        assertTrue(again.shouldShowPage(optin));
    }
}
