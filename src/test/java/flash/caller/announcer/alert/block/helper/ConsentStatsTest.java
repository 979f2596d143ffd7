/*
 * Robolectric tests of the app's third-party SDK handling and usage events.
 * ThirdParties.runThirdparties runs with and without stored consent and under remote config
 * overrides, and partner state is read from static fields by reflection. "Delete my data" on the
 * SDK's SettingsActivity is checked through its toast and a partner content provider, and the CCPA
 * and package-replaced broadcasts are driven through their receivers. The daily alarm, session
 * logs and app-entry counter are checked by the events they log with the "insertStatEvent = "
 * prefix.
 */
package flash.caller.announcer.alert.block.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;


import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.receivers.CcpaTestReceiver;
import com.calldorado.ui.settings.SettingsActivity;
import com.cellrebel.sdk.workers.TrackingManager;
import com.cuebiq.cuebiqsdk.CuebiqSDK;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.raltatia.SdkDataProvider;
import com.raltatia.sdk.domain.b;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import flash.caller.announcer.alert.block.FabricUtil;
import flash.caller.announcer.alert.block.R;
import flash.caller.announcer.alert.block.SharedPreference;
import flash.caller.announcer.alert.block.User;
import flash.caller.announcer.alert.block.app_session_logs.SessionLogs;
import flash.caller.announcer.alert.block.dau_reporting.DAUAlarmManagerHelper;
import flash.caller.announcer.alert.block.logpoints.LogPointsHelper;

@RunWith(RobolectricTestRunner.class)
public class ConsentStatsTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
        // Reloading the XML defaults before each test means the map set in the first test doesn't
        // carry into the others.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        TrackingManager.stopTracking(context);
    }

    /**
     * Reads a static field even when private: setAccessible lifts the access check and get(null)
     * needs no instance; a missing field throws NoSuchFieldException and fails the test.
     */
    private static Object stat(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Stores consent through the SDK's PreferencesManager and sets "accepted_key" in the default
     * preferences; commit writes before the next step.
     */
    private void giveConsent() {
        PreferencesManager pm = PreferencesManager.getInstance(context);
        pm.R0(true);
        pm.W0(true);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("accepted_key", true).commit();
    }

    /**
     * Collects, in log order, the text after the prefix from each captured log line that starts
     * with it, so "insertStatEvent = app_dau" yields "app_dau"; lines with a null message are
     * skipped.
     */
    private List<String> sentEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.startsWith("insertStatEvent = ")) {
                events.add(item.msg.substring("insertStatEvent = ".length()));
            }
        }
        return events;
    }

    @Test
    public void thirdPartiesStartAndStopFromConsentAndRemoteConfig() throws Exception {
        // Before consent the reflected partner flags are false, yet an alarm is still scheduled.
        ThirdParties.runThirdparties(context, "test");
        assertFalse(b.d(context));
        assertFalse((Boolean) stat(CuebiqSDK.class, "dataCollectionEnabled"));
        assertFalse((Boolean) stat(CuebiqSDK.class, "consentGranted"));
        assertFalse((Boolean) stat(TrackingManager.class, "tracking"));
        assertNotNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        giveConsent();
        // The same call after consent starts CuebiqSDK with the SDK's consent text and turns
        // TrackingManager on.
        ThirdParties.runThirdparties(context, "test");
        assertTrue(b.d(context));
        assertTrue((Boolean) stat(CuebiqSDK.class, "initialized"));
        assertTrue((Boolean) stat(CuebiqSDK.class, "dataCollectionEnabled"));
        assertTrue((Boolean) stat(CuebiqSDK.class, "consentGranted"));
        assertEquals(OptinApi.b(context), stat(CuebiqSDK.class, "consentText"));
        assertTrue((Boolean) stat(TrackingManager.class, "tracking"));

        // Remote config switches each partner off on its own key.
        Map<String, Object> off = new HashMap<>();
        // Values are strings; with "os_enable" and "cellrebel_enable" off and "cu_enabled" on,
        // TrackingManager stops while CuebiqSDK keeps collecting.
        off.put("os_enable", "false");
        off.put("cellrebel_enable", "false");
        off.put("cu_enabled", "true");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(off);
        ThirdParties.runThirdparties(context, "test");
        assertFalse(b.d(context));
        assertFalse((Boolean) stat(TrackingManager.class, "tracking"));
        assertTrue((Boolean) stat(CuebiqSDK.class, "dataCollectionEnabled"));
    }

    /**
     * Same authority as RefusingStore is registered under, so the normal store and the refusing
     * one both answer at this URI.
     */
    private Uri partnerRows() {
        return Uri.parse("content://" + context.getPackageName() + ".raltatia.provider/video_results");
    }

    /** The SDK starts (it asks the app for its cleaner), then the user taps "Delete my data" on its settings screen. */
    private String deleteMyDataFromTheSettingsScreen() {
        Calldorado.t(context, null);
        // Runs the work posted to the main thread before the settings screen is built.
        shadowOf(Looper.getMainLooper()).idle();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ArrayList<View> buttons = new ArrayList<>();
        // Finds the button by its visible text from the same string resource; get(0) throws if
        // nothing carries that label.
        settings.getWindow().getDecorView().findViewsWithText(buttons, context.getString(R.string.cdo_delete_my_data),
                View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The outcome is read from the latest toast, which is null if none was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void deleteMyDataOnTheSdkSettingsScreenClearsThePartners() throws Exception {
        giveConsent();
        ThirdParties.runThirdparties(context, "test");
        assertTrue(b.d(context));
        ContentValues row = new ContentValues();
        row.put("video_length", 1000);
        // One partner row, so the deletion shows up as a count of zero afterwards.
        context.getContentResolver().insert(partnerRows(), row);

        assertEquals(context.getString(R.string.cdo_delete_my_data_done), deleteMyDataFromTheSettingsScreen());
        try (Cursor rows = context.getContentResolver().query(partnerRows(), null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
        assertFalse(b.d(context));
        // After deletion the tracking client key is null and CuebiqSDK holds consent false, the
        // SETTINGS flow and the delete text.
        assertEquals(null, stat(TrackingManager.class, "clientKey"));
        assertFalse((Boolean) stat(CuebiqSDK.class, "consentGranted"));
        assertEquals(CuebiqSDK.RegulationConsentFlow.SETTINGS, stat(CuebiqSDK.class, "consentFlow"));
        assertEquals(context.getString(R.string.cdo_delete_data_string), stat(CuebiqSDK.class, "consentText"));
    }

    /** The data SDK's store refuses to delete. */
    public static class RefusingStore extends SdkDataProvider {
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Every delete throws, so the screen's failure toast is what the test sees.
            throw new SQLiteException("disk I/O error");
        }
    }

    @Test
    public void deleteMyDataReportsARefusal() {
        // Registered under the same authority as partnerRows, taking the place of the normal store
        // for this test.
        Robolectric.setupContentProvider(RefusingStore.class, context.getPackageName() + ".raltatia.provider");
        assertEquals(context.getString(R.string.cdo_delete_my_data_failed), deleteMyDataFromTheSettingsScreen());
    }

    @Test
    public void ccpaBroadcastStopsThePartnersAndDataSharing() throws Exception {
        giveConsent();
        ThirdParties.runThirdparties(context, "test");
        assertTrue(b.d(context));

        // Both receivers take the SDK's CCPA broadcast; on a device the app's one (priority -1) runs after the SDK's.
        Intent ccpa = new Intent("com.calldorado.optin.ENABLE_CCPA_TEST").setPackage(context.getPackageName());
        List<String> receivers = new ArrayList<>();
        // Confirms that both receivers are declared for the action before they are driven one by
        // one.
        for (android.content.pm.ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(ccpa, 0)) {
            receivers.add(info.activityInfo.name);
        }
        assertTrue(receivers.containsAll(List.of(CcpaTestReceiver.class.getName(), CCPABroadCastReceiver.class.getName())));
        // Sent to each receiver by class, SDK first, with the main looper idled in between, so the
        // SDK's receiver finishes before the app's runs.
        context.sendBroadcast(new Intent(ccpa).setClass(context, CcpaTestReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        context.sendBroadcast(new Intent(ccpa).setClass(context, CCPABroadCastReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(OptinApi.Legality.b(context));
        assertFalse(b.d(context));
        assertFalse((Boolean) stat(TrackingManager.class, "tracking"));
        assertFalse((Boolean) stat(CuebiqSDK.class, "consentGranted"));
        // Data sharing in the SDK's client config must end up off as well.
        assertFalse(CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().isDataSharingAllowed());
    }

    @Test
    public void upgradeBroadcastMigratesConsentColoursAndBlockList() {
        // Both conditions start accepted, so the upgrade is checked to carry acceptance over.
        Map<Calldorado.Condition, Boolean> accepted = new HashMap<>();
        accepted.put(Calldorado.Condition.EULA, true);
        accepted.put(Calldorado.Condition.PRIVACY_POLICY, true);
        Calldorado.a(context, accepted);
        // Two block-list entries, which the upgrade is expected to move.
        SharedPreference.addUser(context, new User("Anna", "+4520123456", 0, 1L, 0));
        SharedPreference.addUser(context, new User("Prefix", "+4570", 0, 2L, 1));

        // ACTION_MY_PACKAGE_REPLACED addressed to the app's own package, as after an update;
        // idling delivers it.
        context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        PreferencesManager pm = PreferencesManager.getInstance(context);
        assertTrue(pm.isEulaAccepted());
        assertTrue(pm.isPrivacyAccepted());
        assertTrue(pm.isAppUpgraded());
        assertTrue(OptinApi.Legality.a(context));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("accepted_key", false));
        // Flag in the "blacklist" preferences that marks the numbers as moved.
        assertTrue(context.getSharedPreferences("blacklist", Context.MODE_PRIVATE).getBoolean("spNumbersMovedToCalldorado", false));
        assertEquals(2, Calldorado.i(context).size());
        assertNotNull(CalldoradoApplication.getInstance(context).getColorCustomization());
        assertNotNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void upgradeBroadcastKeepsDeclinedConditionsDeclined() {
        // Declined conditions must come through the upgrade unchanged rather than turn accepted.
        Map<Calldorado.Condition, Boolean> declined = new HashMap<>();
        declined.put(Calldorado.Condition.EULA, false);
        declined.put(Calldorado.Condition.PRIVACY_POLICY, false);
        Calldorado.a(context, declined);
        SharedPreference.addUser(context, new User("Anna", "+4520123456", 0, 1L, 0));

        context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(declined, Calldorado.h(context));
    }

    @Test
    public void dauAlarmIsSetAndItsReceiverSendsTheDailyEvents() throws Exception {
        giveConsent();
        // Granted before the alarm fires; the expected events include location ones.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        DAUAlarmManagerHelper.registerAlarm(context);
        // Registering a second time still leaves a single scheduled alarm.
        DAUAlarmManagerHelper.registerAlarm(context);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // Integer division floors the wait to whole minutes, so 90,000 ms gives 1; the first run
        // must fall one to two minutes out.
        long inMinutes = (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 60000;
        assertTrue(inMinutes >= 1 && inMinutes <= 2);

        // Fires the alarm's PendingIntent as AlarmManager would; idling delivers the broadcast it
        // carries.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // The order is checked: app data first, then each partner in turn, with cellrebel sending
        // only its init event.
        assertEquals(List.of("daily_init_app_data", "daily_init_data_partner_cu", "dau_cu_location", "dau_cu_consent",
                        "daily_init_data_partner_os", "dau_os_location", "dau_os_consent", "daily_init_data_partner_cellrebel"),
                sentEvents());
        // The time of the last run, stored for the next registration to read.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getLong(DAUAlarmManagerHelper.TIMESTAMP_OF_LAST_RUN, 0) > 0);

        // Sent today already: a new registration's first run is a day away.
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        alarm.operation.cancel();
        DAUAlarmManagerHelper.registerAlarm(context);
        long inMinutesNext = (alarms.getNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis()) / 60000;
        // 24 × 60 = 1440 minutes; the one-minute range allows for the time passed since the run
        // and for the flooring.
        assertTrue(inMinutesNext >= 24 * 60 - 1 && inMinutesNext <= 24 * 60);
    }

    @Test
    public void sessionLogsSendTheirEventsOnTheirTimers() {
        SessionLogs logs = new SessionLogs(context);
        logs.logAppSession();
        logs.logAppDau();
        assertEquals(List.of("app_session", "app_dau"), sentEvents());

        logs.saveCurrentTimeToSP();
        logs.setMidNightTimeToSP();
        long now = logs.getSavedTimeFromSP();
        // Exactly ten minutes already counts as passed; nine does not.
        assertFalse(logs.isMoreThan10MinutesPassed(now + 9 * 60000));
        assertTrue(logs.isMoreThan10MinutesPassed(now + 10 * 60000));
        assertFalse(logs.isOneDayPassed(now));
        // One day plus 1 ms counts as a day passed; the saved instant itself does not.
        assertTrue(logs.isOneDayPassed(now + 24 * 3600000L + 1));
    }

    @Test
    public void appEntriesAreCountedAndLoggedAtTheirMilestones() {
        LogPointsHelper helper = new LogPointsHelper(context.getSharedPreferences("blacklist", Context.MODE_PRIVATE));
        List<Integer> logged = new ArrayList<>();
        // Over eleven entries, shouldSendAppEnterLogs holds only at counts 5 and 10.
        for (int entry = 1; entry <= 11; entry++) {
            helper.increaseAppEnteredCount();
            if (helper.shouldSendAppEnterLogs()) {
                logged.add(helper.getAppEnterCount());
            }
        }
        assertEquals(List.of(5, 10), logged);

        FabricUtil.logPermissionEvents(FabricUtil.PERMISSION_PHONE, true);
        // The permission event is checked through the Crashlytics log tag, by a line that mentions
        // the phone permission.
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").stream().anyMatch(l -> l.msg.contains("Phone permission")));
    }
}
