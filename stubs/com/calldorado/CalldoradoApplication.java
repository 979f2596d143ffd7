// Stand-in for the caller-ID SDK's process-wide state com.calldorado.CalldoradoApplication, written from its callers:
// configs, call state, colours, consent, search results, open-activity count and the third-party cleaner.
package com.calldorado;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.configs.Configs;
import com.calldorado.log.CLog;
import com.calldorado.phone.PhoneStateData;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.wic.WICController;
import com.calldorado.util.third_party.CalldoradoThirdPartyCleaner;

public class CalldoradoApplication {
    private static CalldoradoApplication instance;
    /** The application the instance belongs to (a new one, as in tests, gets a new instance). */
    private static Context owner;

    private final Context context;
    private final Configs configs;
    private final PhoneStateData phoneStateData = new PhoneStateData();
    private ColorCustomization colorCustomization;
    private final ConsentHandler consentHandler = new ConsentHandler();
    private final SearchResultHandler searchResultHandler = new SearchResultHandler();
    private final ActivityTracker activityTracker = new ActivityTracker();
    private final Settings settings = new Settings();
    private CalldoradoThirdPartyCleaner thirdPartyCleaner;
    private WICController wicController;

    private CalldoradoApplication(Context context) {
        this.context = context;
        configs = new Configs(context);
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(activityTracker);
        }
    }

    public static synchronized CalldoradoApplication getInstance(Context context) {
        if (instance == null || owner != context.getApplicationContext()) {
            owner = context.getApplicationContext();
            instance = new CalldoradoApplication(context.getApplicationContext());
        }
        return instance;
    }

    /** Sends the action as a local broadcast inside the app. */
    public static void dispatchIntent(Context context, String action) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(action));
    }

    public Configs getConfigs() { return configs; }

    public PhoneStateData getPhoneStateData() { return phoneStateData; }

    public WICController getWicController() {
        if (wicController == null) wicController = new WICController(context);
        return wicController;
    }

    public ColorCustomization getColorCustomization() {
        if (colorCustomization == null) colorCustomization = new ColorCustomization(context);
        return colorCustomization;
    }

    /** Null resets the colours to their defaults. */
    public void setColorCustomization(ColorCustomization customization) {
        if (customization == null) {
            context.getSharedPreferences("cdo_colors", Context.MODE_PRIVATE).edit().clear().apply();
        }
        colorCustomization = customization;
    }

    public ConsentHandler getConsentHandler() { return consentHandler; }

    public SearchResultHandler getSearchResultHandler() { return searchResultHandler; }

    public ActivityTracker getActivityTracker() { return activityTracker; }

    public Settings getSettings() { return settings; }

    public CalldoradoThirdPartyCleaner getThirdPartyCleaner() { return thirdPartyCleaner; }

    public void setThirdPartyCleaner(CalldoradoThirdPartyCleaner cleaner) { thirdPartyCleaner = cleaner; }

    /** The device's own number when the system gives it, else null. */
    public String getOwnNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Re-evaluates consent after a change and tells the app with the local broadcast "CONSENT_CHANGED". */
    public static class ConsentHandler {
        private String lastReason;

        public void onConsentChanged(Context context, String reason) {
            lastReason = reason;
            CLog.debug("ConsentHandler", "onConsentChanged: " + reason);
            dispatchIntent(context, "CONSENT_CHANGED");
        }

        public String getLastReason() { return lastReason; }
    }

    /** Tells the app that a search result is stored, with the local broadcast "SEARCH_RESULT". */
    public static class SearchResultHandler {
        private int processed;

        public void process(Context context, Intent intent) {
            processed++;
            dispatchIntent(context, "SEARCH_RESULT");
        }

        public int getProcessedCount() { return processed; }
    }

    /** Counts the app's started activities. */
    public static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        private int openCount;

        public int getOpenCount() { return openCount; }

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityStarted(Activity activity) { openCount++; }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { if (openCount > 0) openCount--; }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

    /** Run-time ad state. */
    public static class Settings {
        private boolean interstitialLoaded;

        public void setInterstitialLoaded(Boolean loaded) { interstitialLoaded = loaded != null && loaded; }

        public boolean isInterstitialLoaded() { return interstitialLoaded; }
    }
}
