// Stand-in for the caller-ID SDK's public API class com.calldorado.Calldorado, written from its callers in this tree
// (the app's short-named statics and the SDK files' long names). Where DeveloperFeatureHandler does the work, the call
// is handed to it.
package com.calldorado;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calldorado.permissions.PermissionCheckActivity;
import com.calldorado.search.manual_search.CDOPhoneNumber;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.util.third_party.CalldoradoThirdPartyCleaner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Calldorado {

    /** Told when init or a permission request is done: success, then the denied permissions and their types. */
    public interface FullCallback {
        void onInitDone(boolean success, String[] deniedPermissions, int[] deniedPermissionTypes);
    }

    public enum Condition {EULA, PRIVACY_POLICY}

    public enum SettingsToggle {
        REAL_TIME_CALLER_ID, MISSED_CALL, COMPLETED_CALL, NO_ANSWER_CALL, UNKNOWN_CALL, LOCATION_ENABLED,
        TUTORIALS_ENABLED, NOTIFICATION_REMINDERS, CALLER_ID_FOR_CONTACTS
    }

    public enum ColorElement {
        AftercallBgColor, CardBgColor, CardTextColor, AftercallAdSeparatorColor, InfoTopTextIconColor, InfoTopBgColor,
        InfoBottomTextIconColor, InfoBottomRightBgColor, InfoBottomLeftBgColor, InfoCircleBorderColor,
        InfoCircleBgColor, InfoCircleImageColor, AftercallStatusBarColor, CardSecondaryColor, DialogBgColor,
        DialogHeaderTextColor, DialogSummaryTextColor, WICTextAndIconColor, WICBgColor, DialogButtonTextColor,
        ThemeColor, TabIconColor, TabIconSelectedColor, MainColor, ToolbarColor, FeatureBgColor, MainTextColor,
        NavigationColor, AccentColor, TabIconButtonTextColor, SelectedTabIconColor, FeatureViewCloseColor,
        NativeFieldToolbarColor, NativeFieldCloseColor, DarkAccentColor, FeatureButtonColor
    }

    /** Accepts (or withdraws) EULA and privacy policy. */
    public static void a(Context context, Map<Condition, Boolean> conditions) {
        DeveloperFeatureHandler.applyConditions(context, conditions);
    }

    /** Switches call blocking on or off, with an optional block-list name. */
    public static void b(Context context, boolean active, String blockListName) {
        DeveloperFeatureHandler.activateCallBlocking(context, active, blockListName);
    }

    /** Blocks an exact number (prefix, number, name). */
    public static void c(Context context, String name, String number, String extra) {
        DeveloperFeatureHandler.addBlockObjectWithExtra(context, name, number, extra);
    }

    /** Blocks every number that starts with the given one. */
    public static void d(Context context, String name, String number) {
        DeveloperFeatureHandler.addBlockObject(context, name, number);
    }

    /** Removes a number from the block list. */
    public static void e(Context context, String name, String number) {
        DeveloperFeatureHandler.removeBlockedNumber(context, name, number);
    }

    /** Sets whether data may be shared (false while the user has opted out under CCPA). */
    public static void f(Context context, boolean shareData) {
        CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().setDataSharingAllowed(shareData);
    }

    /** The accepted conditions; empty when none were ever set. */
    public static Map<Condition, Boolean> h(Context context) {
        return DeveloperFeatureHandler.getConditionStates(context);
    }

    /** The block list as "name;number;extra" strings. */
    public static ArrayList<String> i(Context context) {
        return DeveloperFeatureHandler.getBlockListEntries(context);
    }

    /** Splits a number into {national number, country prefix}; two empty strings when it can't. */
    public static String[] j(Context context, String phoneNumber) {
        return DeveloperFeatureHandler.getCleanedNumberParts(context, phoneNumber);
    }

    /** Sends an in-app stat event. */
    public static void m(Context context, String event) {
        DeveloperFeatureHandler.sendInAppEvent(context, event);
    }

    public static void o(Context context, HashMap<ColorElement, Integer> colors) {
        DeveloperFeatureHandler.applyColorCustomization(context, colors);
    }

    public static void p(Context context, CalldoradoThirdPartyCleaner cleaner) {
        DeveloperFeatureHandler.setThirdPartyCleaner(context, cleaner);
    }

    public static void q(Context context, Map<SettingsToggle, Boolean> toggles) {
        DeveloperFeatureHandler.applySettingsToggles(context, toggles);
    }

    /** Opens the aftercall screen of the latest call. */
    public static void r(Context context) {
        DeveloperFeatureHandler.showLastCallScreen(context);
    }

    /** Called once the opt-in flow is over: records it and re-reads the settings. */
    public static void s(Activity activity) {
        CalldoradoApplication app = CalldoradoApplication.getInstance(activity);
        app.getConfigs().getClientConfig().setOptinFinished(true);
        statEvent(activity, "optin_finished");
    }

    /** Starts the SDK: runs the startup checks, marks the start done and tells the callback. */
    public static void t(Context context, FullCallback callback) {
        DeveloperFeatureHandler.runStartupChecks(context);
        CalldoradoApplication.getInstance(context).getConfigs().getAccountConfig().setHandshakeDone(true);
        // The SDK asks the host app for its third-party cleaner (the app answers with Calldorado.p).
        CalldoradoApplication.dispatchIntent(context, "CLEANER_CLASS_SET_IT_ACTION");
        if (callback != null) {
            callback.onInitDone(true, new String[0], new int[0]);
        }
    }

    /** Called after the app's ad-free purchase: the SDK stops showing its ads. */
    public static void u(Context context) {
        CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().setPremiumUser(true);
    }

    public static void statEvent(Context context, String event) {
        StatsReceiver.sendEvent(context, event, null);
    }

    /** Asks for the permissions in a host activity; the callback gets the denied ones. */
    public static void requestPermissions(Context context, ArrayList<String> permissions, boolean showRationale,
                                          FullCallback callback) {
        PermissionCheckActivity.request(context, permissions, callback);
    }

    public static void search(Context context, CDOPhoneNumber phoneNumber) {
        DeveloperFeatureHandler.startSearch(context, phoneNumber, null, false);
    }
}
