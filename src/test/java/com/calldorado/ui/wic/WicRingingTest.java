/*
 * Drives the SDK's WIC and aftercall through phone-state broadcasts under Robolectric. phoneState
 * sends the telephony broadcast and drains the main looper. ring adds a wait for the number
 * searches, which the SDK runs as WorkManager work, and then reads the WIC's caller text.
 * aftercallNumber builds whichever aftercall activity the end of the call started. The tests cover
 * naming from contacts, the aftercall's number, the WIC's minimise, reveal and search controls
 * with their rate limit, the call timer past one hour, and the empty action row when caller ID is
 * off.
 */
package com.calldorado.ui.wic;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;


import androidx.work.WorkManager;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.ui.settings.SettingsHandler;
import com.calldorado.receivers.chain.SearchReceiverWorker;
import com.calldorado.ui.views.custom.CdoSearchView;

import flash.caller.announcer.alert.block.R;
import flash.caller.announcer.alert.block.announcer.AnnouncerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WicRingingTest {

    /**
     * The default number is used where the test does not care which caller rings.
     */
    private static void phoneState(Context context, String state) {
        phoneState(context, state, "+4512345678");
    }

    private static void phoneState(Context context, String state, String number) {
        // Both extras go on every broadcast. A null number puts a null extra, which the tests use
        // for hidden callers and for an idle that names no number.
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Receivers run on the main looper, so idling it makes the broadcast take effect before
        // the caller continues.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Rings, waits for the SDK's search of the number, and gives the WIC's caller text. */
    private static String ring(Application app, String number) throws Exception {
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, number);
        // Waiting first means the header is read only after the search for this number has ended.
        awaitSearches(app);
        ViewGroup wic = CalldoradoApplication.getInstance(app).getWicController().getActiveWic().getWicContainer();
        return ((TextView) wic.findViewById(R.id.wic_upper_textview_header)).getText().toString();
    }

    /** The number the aftercall opened at the call's end shows. */
    private static String aftercallNumber(Application app) {
        // getNextStartedActivity takes the next recorded start off the list, so each call of this
        // helper consumes one aftercall, and a repeated check needs a new start.
        Intent aftercall = shadowOf(app).getNextStartedActivity();
        assertEquals(CallerIdActivity.class.getName(), aftercall.getComponent().getClassName());
        ViewGroup root = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(CallerIdActivity.class, aftercall).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        // The number is read by position, as the second child of the content view's first child,
        // so a layout change there breaks this helper.
        return ((TextView) root.getChildAt(1)).getText().toString();
    }

    @Test
    public void callsAreNamedOnTheWicAndEndInTheirAftercall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The WIC is drawn over other apps, so the overlay permission must be granted for it to
        // appear.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG);
        Robolectric.setupContentProvider(AnnouncerTest.Contacts.class, ContactsContract.AUTHORITY); // Alice Smith, 5551234

        // This number matches the provider's contact, so the header shows the contact's name
        // instead of the number.
        assertEquals("Alice Smith", ring(app, "5551234"));
        phoneState(app, TelephonyManager.EXTRA_STATE_OFFHOOK, "5551234");
        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, "5551234");
        // The aftercall opened at idle shows the number of the call that just ended.
        assertEquals("5551234", aftercallNumber(app));

        // A number with no contact shows the unknown-caller string.
        assertEquals(app.getString(R.string.cdo_unknown_caller), ring(app, "+4587654321"));
        // This idle carries no number, yet the aftercall still shows the number that rang, so the
        // SDK keeps the ringing number for the end of the call.
        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals("+4587654321", aftercallNumber(app));
        // "Latest call" shows the last call.
        Calldorado.r(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        assertEquals("+4587654321", aftercallNumber(app));

        // A hidden caller is no earlier caller; with missed-call aftercalls off, its end opens nothing.
        SettingsHandler.getInstance(app).set("missedCall", false);
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, null);
        assertNull(CalldoradoApplication.getInstance(app).getPhoneStateData().getPhoneNumber());
        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        // Null here means the idle started no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static int searches(Context context) throws Exception {
        // Counts every work item tagged with the search worker's class name, finished or not, so
        // the difference between two counts is the number of searches enqueued between them.
        return WorkManager.getInstance(context).getWorkInfosByTag(SearchReceiverWorker.class.getName()).get().size();
    }

    /** Waits for the SDK's searches to end, so none writes into a later call or test. */
    private static void awaitSearches(Context context) throws Exception {
        // Polls at most 500 times with 10 ms sleeps, about five seconds, until no tagged work is
        // unfinished. After that it gives up silently and leaves the outcome to the caller's
        // asserts.
        for (int i = 0; i < 500 && WorkManager.getInstance(context).getWorkInfosByTag(SearchReceiverWorker.class.getName())
                .get().stream().anyMatch(work -> !work.getState().isFinished()); i++) {
            Thread.sleep(10);
        }
        // Idling afterwards delivers on the main thread whatever the finished work posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void ringingCallShowsTheWicWhichMinimisesRevealsAndSearches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        CalldoradoApplication cdo = CalldoradoApplication.getInstance(app);
        // The handshake flag is set before the call rings, as part of the state this test starts
        // from.
        cdo.getConfigs().getAccountConfig().setHandshakeDone(true);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);

        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING);
        WICController controller = cdo.getWicController();
        ViewGroup panel = controller.getActiveWic().getWicContainer();
        assertTrue(panel.isAttachedToWindow());
        // The state data holds 1 while the phone is ringing.
        assertEquals(1, cdo.getPhoneStateData().getPhoneState());

        // The same back button both minimises and restores, so two clicks return the WIC to full
        // size.
        panel.findViewById(R.id.wic_upper_back_btn).performClick();
        assertTrue(controller.isMinimized());
        panel.findViewById(R.id.wic_upper_back_btn).performClick();
        assertFalse(controller.isMinimized());

        LinearLayout actions = panel.findViewById(R.id.wic_lower_recycleview);
        // The lower row holds exactly one action here; the last test shows the row empty once
        // caller ID is off.
        assertEquals(1, actions.getChildCount());
        // Clicking the action opens a reveal that hides root_view, and the idle lets the posted
        // work run before the visibility check.
        actions.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.findViewById(R.id.root_view).getVisibility());
        // closeReveal ends the reveal and brings root_view back to VISIBLE.
        controller.getActiveWic().getWicLayout().closeReveal();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.root_view).getVisibility());

        CdoSearchView searchView = panel.findViewById(R.id.searchview_wic);
        searchView.getEditText().setText("+4587654321");
        // Taking the count before clicking keeps the check independent of any searches earlier in
        // the run.
        int searched = searches(app);
        // Six clicks in a row fall within one minute, so the limit of five is reached inside this
        // loop.
        for (int i = 0; i < 6; i++) searchView.getSearchButton().performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(cdo.getConfigs().getWicConfig().hasSearched());
        // Five manual searches a minute are allowed, the sixth is refused.
        assertEquals(searched + 5, searches(app));
        // Waiting for the five searches keeps them from writing into the call's end or into later
        // tests.
        awaitSearches(app);

        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE);
        // At idle the controller drops its active WIC and the panel leaves the window.
        assertNull(controller.getActiveWic());
        assertFalse(panel.isAttachedToWindow());
        assertNotNull(wm);
    }

    @Test
    public void callOverAnHourShowsItsHoursAndCallerIdOffShowsNoActions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        ring(app, "+4512345678");
        phoneState(app, TelephonyManager.EXTRA_STATE_OFFHOOK);
        WicLayoutBase wic = CalldoradoApplication.getInstance(app).getWicController().getActiveWic();
        // Setting the start 3,725,500 ms back means one hour, two minutes and 5.5 seconds, so the
        // body's timer must end with 01:02:05. The hour field is what this case checks.
        wic.getWicLayout().callStartTime = System.currentTimeMillis() - 3_725_500L;
        // Letting the main looper run for one second allows the WIC's posted timer update to
        // rewrite the body.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        String body = ((TextView) wic.getWicContainer().findViewById(R.id.wic_upper_textview_body)).getText().toString();
        // The body is passed as the assert message, so a failure shows the whole text.
        assertTrue(body, body.endsWith(" 01:02:05"));
        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE);

        // commit writes the preference synchronously, so the next ring already reads caller ID as
        // off.
        app.getSharedPreferences("cdo_configs", Context.MODE_PRIVATE).edit().putBoolean("callerIdEnabled", false).commit();
        ring(app, "+4512345678");
        ViewGroup panel = CalldoradoApplication.getInstance(app).getWicController().getActiveWic().getWicContainer();
        // With caller ID off, the action row has no children.
        assertEquals(0, ((LinearLayout) panel.findViewById(R.id.wic_lower_recycleview)).getChildCount());
        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE);
    }
}
