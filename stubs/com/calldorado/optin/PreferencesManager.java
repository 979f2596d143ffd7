// Stand-in for the opt-in library's settings com.calldorado.optin.PreferencesManager, written from its callers (the
// opt-in pages and receivers under their long names, the app under the short names C, Q0, R0, V0, W0, Z0). Every value
// is kept in the SharedPreferences file "cdo_optin".
package com.calldorado.optin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PreferencesManager {
    private static PreferencesManager instance;
    /** The application the instance belongs to (a new one, as in tests, gets a new instance). */
    private static Context owner;
    private final SharedPreferences prefs;

    private PreferencesManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("cdo_optin", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesManager getInstance(Context context) {
        if (instance == null || owner != context.getApplicationContext()) {
            owner = context.getApplicationContext();
            instance = new PreferencesManager(context);
        }
        return instance;
    }

    /** The app's name for getInstance. */
    public static PreferencesManager C(Context context) { return getInstance(context); }

    private boolean readBoolean(String key, boolean defaultValue) { return prefs.getBoolean(key, defaultValue); }
    private void put(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }

    /** EULA accepted. */
    public void Q0(boolean v) { put("eulaAccepted", v); }
    public boolean isEulaAccepted() { return readBoolean("eulaAccepted", false); }
    /** Privacy policy accepted. */
    public void V0(boolean v) { put("privacyAccepted", v); }
    public boolean isPrivacyAccepted() { return readBoolean("privacyAccepted", false); }
    /** Opt-in accepted. */
    public void R0(boolean v) { put("optinAccepted", v); }
    public boolean isOptinAccepted() { return readBoolean("optinAccepted", false); }
    /** Agrees with the terms of service. */
    public void W0(boolean v) { put("agreesWithTos", v); }
    public boolean isAgreesWithTos() { return readBoolean("agreesWithTos", false); }
    /** Stores the opt-in flow's result as read by Utils.e0. */
    public void Z0(boolean consent) { put("optinConsent", consent); }
    public boolean getOptinConsent() { return readBoolean("optinConsent", false); }

    public void enableCcpa() { put("ccpa", true); }
    public boolean isCcpaEnabled() { return readBoolean("ccpa", false); }
    public String getStrategy() { return prefs.getString("strategy", "default"); }

    public void setAppUpgraded(boolean v) { put("appUpgraded", v); }
    public boolean isAppUpgraded() { return readBoolean("appUpgraded", false); }
    public boolean isUpgradeFlagSet() { return readBoolean("upgradeFlag", false); }
    public void setUpgradeFlag(boolean v) { put("upgradeFlag", v); }

    public void setOverlayRequested(boolean v) { put("overlayRequested", v); }
    public boolean isOverlayRequested() { return readBoolean("overlayRequested", false); }
    public boolean isOverlayRequired() { return readBoolean("overlayRequired", true); }
    public long getOverlayGuideDelay() { return prefs.getLong("overlayGuideDelay", 1000L); }
    public boolean isOverlaySkipped() { return readBoolean("overlaySkipped", false); }
    public void setOverlaySkipped(boolean v) { put("overlaySkipped", v); }
    public int getOverlayBodyVariant() { return prefs.getInt("overlayBodyVariant", 0); }

    public boolean wasLocationGranted() { return readBoolean("locationGranted", false); }
    public void setLocationGranted(boolean v) { put("locationGranted", v); }
    public void setLocationShown(boolean v) { put("locationShown", v); }
    public boolean isLocationShown() { return readBoolean("locationShown", false); }
    /** True once the location CTA was tapped, i.e. the permission was asked for. */
    public boolean isLocationRequested() { return readBoolean("locationCtaClicked", false); }
    public void setLocationCtaClicked(boolean v) { put("locationCtaClicked", v); }
    public void setLocationPending(boolean v) { put("locationPending", v); }
    public boolean isLocationPending() { return readBoolean("locationPending", true); }
    public boolean isLocationCtaClicked() { return readBoolean("locationCtaClicked", false); }

    public void addDeniedPermission(String permission) {
        Set<String> set = new HashSet<>(prefs.getStringSet("deniedPermissions", new HashSet<>()));
        set.add(permission);
        prefs.edit().putStringSet("deniedPermissions", set).apply();
    }

    public Set<String> getDeniedPermissions() { return prefs.getStringSet("deniedPermissions", new HashSet<>()); }

    public String getPartnersUrl() { return prefs.getString("partnersUrl", "https://legal.calldorado.com/partners/"); }

    /** The last third-party list handed to the opt-in flow, as text. */
    public void setThirdParties(String list) { prefs.edit().putString("thirdParties", list).apply(); }
    public String getThirdParties() { return prefs.getString("thirdParties", null); }
}
