// Stand-in for the caller-ID SDK's user settings com.calldorado.ui.settings.SettingsHandler: kept in the
// SharedPreferences file "cdo_settings". The settings intent's extra "missed_call" is the missed-call aftercall and
// "redial" the no-answer one.
package com.calldorado.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Keeps one instance per application context and rebuilds it when a different one is passed. Every
 * setting defaults to true except darkMode. onSettingsIntent keeps the current value for any
 * missing extra. It takes showForContacts from the in-contacts extra of the first enabled
 * aftercall, checked in the order wic, completed, missed, no-answer, and leaves it unchanged when
 * all four are off. Example: with wic false and completed true, it reads
 * completed_call_in_contacts.
 */
public class SettingsHandler {
    private static SettingsHandler instance;
    /** The application the instance belongs to (a new one, as in tests, gets a new instance). */
    private static Context owner;
    private final SharedPreferences prefs;

    private SettingsHandler(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("cdo_settings", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsHandler getInstance(Context context) {
        if (instance == null || owner != context.getApplicationContext()) {
            owner = context.getApplicationContext();
            instance = new SettingsHandler(context);
        }
        return instance;
    }

    public SharedPreferences getPreferences() { return prefs; }

    public void saveDarkMode(Boolean dark) { prefs.edit().putBoolean("darkMode", dark != null && dark).apply(); }

    public boolean isDarkMode() { return prefs.getBoolean("darkMode", false); }

    public boolean isWicEnabled() { return prefs.getBoolean("wic", true); }

    public boolean isShowForContactsEnabled() { return prefs.getBoolean("showForContacts", true); }

    public boolean isMissedCallEnabled() { return prefs.getBoolean("missedCall", true); }

    public boolean isNoAnswerCallEnabled() { return prefs.getBoolean("noAnswerCall", true); }

    public boolean isCompletedCallEnabled() { return prefs.getBoolean("completedCall", true); }

    public boolean isUnknownCallerEnabled() { return prefs.getBoolean("unknownCaller", true); }

    public boolean isLocationEnabled() { return prefs.getBoolean("location", true); }

    public boolean isTutorialsEnabled() { return prefs.getBoolean("tutorials", true); }

    public boolean areNotificationsEnabled() { return prefs.getBoolean("notifications", true); }

    /** Sets one setting, by the names above without "is"/"Enabled" (e.g. "wic", "missedCall"). */
    public void set(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }

    /** Stores the settings carried by the SDK's settings intent. */
    public void onSettingsIntent(Intent i) {
        boolean wic = i.getBooleanExtra("wic", isWicEnabled());
        boolean missed = i.getBooleanExtra("missed_call", isMissedCallEnabled());
        boolean noAnswer = i.getBooleanExtra("redial", isNoAnswerCallEnabled());
        boolean completed = i.getBooleanExtra("completed_call", isCompletedCallEnabled());
        boolean forContacts = isShowForContactsEnabled();
        if (wic) forContacts = i.getBooleanExtra("wic_in_contacts", forContacts);
        else if (completed) forContacts = i.getBooleanExtra("completed_call_in_contacts", forContacts);
        else if (missed) forContacts = i.getBooleanExtra("missed_call_in_contacts", forContacts);
        else if (noAnswer) forContacts = i.getBooleanExtra("redial_in_contacts", forContacts);
        prefs.edit().putBoolean("wic", wic).putBoolean("missedCall", missed).putBoolean("noAnswerCall", noAnswer)
                .putBoolean("completedCall", completed).putBoolean("showForContacts", forContacts)
                .putBoolean("unknownCaller", i.getBooleanExtra("unknown_caller", isUnknownCallerEnabled()))
                .putBoolean("location", i.getBooleanExtra("location_enabled", isLocationEnabled()))
                .putBoolean("tutorials", i.getBooleanExtra("tutorials", isTutorialsEnabled()))
                .putBoolean("notifications", i.getBooleanExtra("notifications_enabled", areNotificationsEnabled()))
                .apply();
    }
}
