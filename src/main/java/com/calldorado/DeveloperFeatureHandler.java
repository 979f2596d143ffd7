/*
 * Static entry points through which a host app configures and drives the library: consent
 * conditions, call blocking and block-list entries, colors, settings toggles, dark mode, a
 * third-party cleaner, startup checks and manual number searches. Most methods read or write the
 * shared Configs held by the CalldoradoApplication instance, then tell other parts through
 * broadcasts, stats events or SearchManager. A search runs from startSearch, which needs the
 * handshake done, to performSearch, which either serves a local contact result at once or queues a
 * server search. showLastCallScreen reuses the stored last search, or starts a search for the
 * newest call-log or phone-state number. The dependency checks pass their message through
 * lastDependencyError: checkDependency writes it and checkDependencies reads it right after.
 */
package com.calldorado;

import android.Manifest;
import android.app.role.RoleManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.blocking.BlockDbHandler;
import com.calldorado.blocking.data_models.BlockObject;
import com.calldorado.configs.Configs;
import com.calldorado.log.CLog;
import com.calldorado.permissions.SecurityChecker;
import com.calldorado.phone.PhoneStateController;
import com.calldorado.phone.PhoneStateData;
import com.calldorado.receivers.chain.PriorityHandler;
import com.calldorado.receivers.chain.SearchReceiverWorker;
import com.calldorado.search.Search;
import com.calldorado.search.contact.ContactApi;
import com.calldorado.search.data_models.Contact;
import com.calldorado.search.manual_search.CDOPhoneNumber;
import com.calldorado.search.manual_search.CDOSearchProcessListener;
import com.calldorado.search.manual_search.SearchManager;
import com.calldorado.services.GoogleSyncService;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.settings.SettingsActivity;
import com.calldorado.ui.settings.SettingsHandler;
import com.calldorado.util.AppUtils;
import com.calldorado.util.PermissionsUtil;
import com.calldorado.util.TelephonyUtil;
import com.calldorado.util.third_party.CalldoradoThirdPartyCleaner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, and lastDependencyError is the only mutable state.
 */
public class DeveloperFeatureHandler {

    /**
     * Package-visible so that the delete-info dialog listener logs under the same tag.
     */
    final static String LOG_TAG = DeveloperFeatureHandler.class.getSimpleName();
    /**
     * Describes only the most recent dependency checked. checkDependency overwrites it for each
     * entry, and checkDependencies clears it at the start of each run.
     */
    private static String lastDependencyError = "";

    /**
     * Any exception from starting the service is printed and swallowed, so the caller gets no sign
     * of failure.
     */
    public static void startGoogleSyncService(Context ctx) {
        try {
            ctx.startService(new Intent(ctx, GoogleSyncService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a comma-terminated string of the accepted condition names and stores it, together
     * with one flag that is true only when both EULA and privacy are true. Example: {EULA=true,
     * PRIVACY_POLICY=false} stores "eula," and false. A null or empty map stores "" and false.
     * Consent listeners are notified last, after both values are saved.
     */
    protected static void applyConditions(Context mContext, Map<Calldorado.Condition, Boolean> conditionMap) {
        boolean eula = false;
        boolean privacy = false;
        String acceptedConditions = "";
        if (conditionMap != null && !conditionMap.isEmpty()) {
            // Names are appended in the map's iteration order, so the string may read
            // "privacy,eula,". Readers such as getConditionStates and hasAcceptedConditions only
            // test with contains, so the order does not matter.
            for (Map.Entry<Calldorado.Condition, Boolean> entry : conditionMap.entrySet()) {
                if (entry.getKey() == Calldorado.Condition.EULA) {
                    eula = entry.getValue();
                    if (eula) {
                        acceptedConditions += "eula";
                        acceptedConditions += ",";
                    }
                }
                if (entry.getKey() == Calldorado.Condition.PRIVACY_POLICY) {
                    privacy = entry.getValue();
                    if (privacy) {
                        acceptedConditions += "privacy";
                        acceptedConditions += ",";
                    }
                }
            }
        }
        // A missing key leaves its local false, so the combined flag is false unless both
        // conditions are present and true.
        PermissionsUtil.setConditionsAccepted(mContext, eula && privacy, false);
        PermissionsUtil.saveAcceptedConditions(mContext, acceptedConditions);
        CalldoradoApplication.getInstance(mContext).getConsentHandler().onConsentChanged(mContext, "On conditions accepted");
    }

    /**
     * Below Android 10 the active flag and the list name go straight into the block config. The
     * name "whiteblacklist" instead toggles the white/black list and leaves the stored name as it
     * was. From Android 10 on, only the call-screening flag is written, and only while the app
     * holds the call-screening role. Otherwise nothing is stored and only a debug line is logged.
     * blockListName is ignored on those versions.
     */
    protected static void activateCallBlocking(Context ctx, boolean active, String blockListName) {
        CalldoradoApplication app = CalldoradoApplication.getInstance(ctx);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            app.getConfigs().getBlockConfig().setBlockingEnabled(active);
            if (blockListName == null || !blockListName.equals("whiteblacklist")) {
                app.getConfigs().getBlockConfig().setBlockListName(blockListName);
            } else {
                app.getConfigs().getBlockConfig().setWhiteBlackListEnabled(active);
            }
        } else {
            RoleManager roleManager = ctx.getSystemService(RoleManager.class);

            if (roleManager.isRoleAvailable(RoleManager.ROLE_CALL_SCREENING)) {
                if (roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                    app.getConfigs().getBlockConfig().setCallScreeningEnabled(active);
                } else {
                    CLog.debug(LOG_TAG, "activateCallBlocking: you need to accept Call Screen Role to enable call blocking on this device");
                }
            }
        }
    }

    /**
     * Builds the entry with the value 4 and the given extra, and inserts it only if the store does
     * not already contain an equal one, so repeated calls add nothing. Database errors are printed
     * and ignored.
     */
    protected static void addBlockObjectWithExtra(Context ctx, String name, String phoneNumber, String extra) {
        BlockDbHandler dbHandler = BlockDbHandler.getInstance(ctx);
        BlockObject blockObject = new BlockObject(name, phoneNumber, 4, extra);
        try {
            if (!dbHandler.contains(blockObject)) {
                dbHandler.insert(blockObject);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same steps as addBlockObjectWithExtra, but the entry is built with 3 and a null extra.
     */
    protected static void addBlockObject(Context ctx, String name, String phoneNumber) {
        BlockDbHandler dbHandler = BlockDbHandler.getInstance(ctx);
        BlockObject blockObject = new BlockObject(name, phoneNumber, 3, null);
        try {
            if (!dbHandler.contains(blockObject)) {
                dbHandler.insert(blockObject);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Detects an SDK at runtime by loading one of its classes by name. Any Exception from
     * Class.forName, such as ClassNotFoundException, is reported as the class being absent.
     */
    private static boolean hasClass(String className, String dependencyName) {
        try {
            CLog.debug(LOG_TAG, "Testing for dependency: " + dependencyName + " by checking presence of class: " + className);
            Class.forName(className);
        } catch (Exception ex) {
            CLog.debug(LOG_TAG, "Failed to find local class: " + className);
            return false;
        }

        return true;
    }

    /**
     * Both checks only write to the log, so problems with IDs or SDKs never stop startup.
     */
    public static void runStartupChecks(Context context) {
        checkAccountIds(context);
        checkDependencies(context);
    }

    /**
     * Logs an error when either ID is null or empty. The message allows for a first run, where the
     * IDs may not be stored yet.
     */
    private static void checkAccountIds(Context context) {
        CalldoradoApplication app = CalldoradoApplication.getInstance(context);
        final String accountId = app.getConfigs().getAccountConfig().getAccountId();
        final String apId = app.getConfigs().getAccountConfig().getApId();
        CLog.debug(LOG_TAG, "SoftCheck()   accountId = " + accountId + ",      apId = " + apId);
        if (accountId == null || accountId.isEmpty() ||
                apId == null || apId.isEmpty()) {
            CLog.error("Calldorado", "Unless running " + AppUtils.getAppName(context) + " for the first time, please check Build.Gradle for having setup Calldorado IDs correctly.");
        }
    }

    /**
     * Deletes a stored entry equal to one built from name, number, 4 and a null extra. If there is
     * no such entry nothing happens, and errors are printed and ignored.
     */
    protected static void removeBlockedNumber(Context ctx, String name, String phoneNumber) {
        BlockDbHandler dbHandler = BlockDbHandler.getInstance(ctx);
        BlockObject blockObject = new BlockObject(name, phoneNumber, 4, null);
        try {
            if (dbHandler.contains(blockObject)) {
                CLog.debug(LOG_TAG, "Removing blocked number fro CDO");
                dbHandler.delete(blockObject);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * peServerQa is stored as a boolean switch and feServerQa as a string, both in the debug
     * config.
     */
    public static void setConfigFlags(Context context, boolean peServerQa, String feServerQa) {
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        configs.getDebugConfig().setPeServerQa(peServerQa);
        configs.getDebugConfig().setFeServerQa(feServerQa);
    }

    /**
     * Opens the caller ID screen on the host app's request. Any aftercall mode other than 3 first
     * dispatches SEARCH_INTENT. The screen is started only when the stored phone state is
     * CALL_STATE_IDLE. In the ringing or off-hook states, a skipped-aftercall stat is recorded
     * instead.
     */
    private static void startCallerIdActivity(Context context) {
        if (CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().getAftercallMode() != 3) {
            CalldoradoApplication.dispatchIntent(context, "SEARCH_INTENT");
        }
        CLog.info(LOG_TAG, "Ad loaded - starting activity!");

        Intent myIntent = new Intent(context, CallerIdActivity.class);
        myIntent.putExtra("triggerAcFromHost", true);
        myIntent.putExtra("from", "DeveloperFeatureHandler");

        if (CalldoradoApplication.getInstance(context.getApplicationContext()).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
            try {
                CLog.debug(LOG_TAG, "Starting calleridactivity");
                // The started stat is recorded before startActivity, so it is counted even when
                // the launch then throws and the exception is printed.
                StatsReceiver.onAftercallStarted(context);
                context.startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            StatsReceiver.onAftercallSkipped(context);
            CLog.debug(LOG_TAG, "Skipping start of activity");
        }
    }

    /**
     * Rebuilds the map from the stored comma string with substring tests, so "eula,privacy," gives
     * true for both. When no string was ever stored, the map is empty and holds no false entries,
     * so callers find neither key.
     */
    protected static Map<Calldorado.Condition, Boolean> getConditionStates(Context context) {
        Map<Calldorado.Condition, Boolean> conditionMap = new HashMap<>();
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();

        if (configs.getConsentConfig().getAcceptedConditions() != null) {
            conditionMap.put(Calldorado.Condition.EULA, configs.getConsentConfig().getAcceptedConditions().contains("eula"));
            conditionMap.put(Calldorado.Condition.PRIVACY_POLICY, configs.getConsentConfig().getAcceptedConditions().contains("privacy"));
        }

        return conditionMap;
    }

    /**
     * Flattens each stored entry into "name;number;extra", writing the text null for a missing
     * extra. Example: name "Shop", number "12345", no extra gives "Shop;12345;null". An empty
     * store gives an empty list.
     */
    protected static ArrayList<String> getBlockListEntries(Context ctx) {
        BlockDbHandler dbHandler = BlockDbHandler.getInstance(ctx);
        List<BlockObject> blockObjects = dbHandler.getAll();
        String string;
        ArrayList<String> blockedEntries = new ArrayList<>();
        for (int i = 0; i < blockObjects.size(); i++) {
            string = blockObjects.get(i).getName() + ";" + blockObjects.get(i).getNumber() + ";";
            if (blockObjects.get(i).getExtra() == null) {
                string += "null";
            } else {
                string += blockObjects.get(i).getExtra();
            }

            blockedEntries.add(string);
        }

        return blockedEntries;
    }

    /**
     * Never returns null: a null result from cleanPhoneNumber becomes {"", ""}, so callers can
     * read elements 0 and 1 without a null check.
     */
    protected static String[] getCleanedNumberParts(Context context, String phoneNumber) {
        String[] emptyParts = {"", ""};
        String[] parts = TelephonyUtil.cleanPhoneNumber(context, phoneNumber);
        if (parts != null) {
            return parts;
        }
        return emptyParts;
    }

    /**
     * Maps a short provider name to one class of that SDK, writes a Gradle hint into
     * lastDependencyError, then tests whether the class loads. The message is written before the
     * test, so it holds text even when the check passes. It is read only when false comes back.
     * Names without a case return true, so they are treated as present, and their message is never
     * logged.
     */
    private static boolean checkDependency(String dependencyName, String versionToUse) {
        String dependencyClass = "";
        switch (dependencyName) {
            case "facebook":
                dependencyClass = "com.facebook.ads.NativeAd";
                lastDependencyError = "Missing dependency discovered. Please add following dependency to Gradle file: compile 'com.facebook.android:audience-network-sdk" + versionToUse + "'";
                break;

            case "dfp":
                dependencyClass = "com.google.android.gms.ads.doubleclick.PublisherAdView";
                lastDependencyError = "Missing dependency discovered. Please add following dependency to Gradle file: compile 'com.google.android.gms:play-services-ads" + versionToUse + "'";
                break;

            default:
                lastDependencyError = "Unknown dependency. A case for this particular dependency should be set up by the Calldorado team. Provider = " + dependencyName;
                return true;
        }
        return hasClass(dependencyClass, dependencyName);
    }

    /**
     * True only when the stored string contains both "eula" and "privacy", as written by
     * applyConditions. A null string gives false.
     */
    public static boolean hasAcceptedConditions(Context context){
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        return configs.getConsentConfig().getAcceptedConditions() != null && configs.getConsentConfig().getAcceptedConditions().contains("eula") && configs.getConsentConfig().getAcceptedConditions().contains("privacy");
    }

    /**
     * Splits the fixed list into entries. For each entry it takes a version suffix from the first
     * ':' onward and a short provider name, then checks that the provider's class can be loaded.
     * Example: "com.google.android.gms:play-services-ads:20.5.0" becomes the name "dfp" with the
     * suffix ":play-services-ads:20.5.0".
     */
    private static void checkDependencies(Context context) {
        // Cleared so that a message from an earlier run is not reported again.
        lastDependencyError = "";
        // The expected SDK coordinates and versions are fixed in this literal, so changing a
        // version means editing it here.
        String dependencies = "com.google.android.gms:play-services-ads:20.5.0,com.facebook.android:audience-network-sdk:6.7.0,com.mopub:mopub-sdk:5.18.0@aar";

        List<String> tempList = Arrays.asList(dependencies.split(","));
        ArrayList<String> dependencyList = new ArrayList<>();
        dependencyList.addAll(tempList);
        CLog.debug(LOG_TAG, "dependencyList.size() = " + dependencyList.size() + ",     dependencyList = " + dependencyList.toString());
        for (String dependency : dependencyList) {
            boolean dependencyExists = false;
            //Example:    "com.google.android.gms:play-services-ads:20.5.0,com.facebook.android:audience-network-sdk:6.7.0,com.mopub:mopub-sdk:5.18.0@aar"
            //       -------------------------------->        dependency = com.facebook.android:audience-network-sdk:6.7.0
            String versionToUse = "";
            // An entry without ':' keeps an empty suffix.
            if (dependency != null && dependency.contains(":")) {

                //Example:    "com.google.android.gms:play-services-ads:20.5.0,com.facebook.android:audience-network-sdk:6.7.0,com.mopub:mopub-sdk:5.18.0@aar"
                //       -------------------------------->        versionToUse = :audience-network-sdk:6.7.0
                versionToUse = dependency.substring(dependency.indexOf(":"));
            }

            // Entries of neither group are passed to checkDependency unchanged, and it treats them
            // as present.
            if (dependency.startsWith("com.facebook")) {
                dependency = "facebook";
            } else if (dependency.startsWith("com.google.android.gms:play-services-ads")) {
                dependency = "dfp";
            }

            CLog.debug(LOG_TAG, "dependency name = " + dependency);

            dependencyExists = checkDependency(dependency, versionToUse);
            if (!dependencyExists) {
                CLog.error(LOG_TAG, "Exception thrown: " + lastDependencyError);
                // The exception is created and caught at once, so a missing SDK only produces the
                // error log above and never interrupts the caller.
                try {
                    throw new RuntimeException(lastDependencyError);
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Starts a manual search for one number. If TelephonyUtil.hasInputErrors reports a problem,
     * the method only logs and returns. The manual-search flag is set before performSearch, which
     * can still turn the search down for exceeding the per-minute limit.
     */
    public static void startSearch(Context mContext, CDOPhoneNumber cdoPhoneNumber,
                                   CDOSearchProcessListener cdoSearchProcessListener, final boolean locally) {

        if (TelephonyUtil.hasInputErrors(cdoPhoneNumber, cdoSearchProcessListener)) {
            CLog.error(LOG_TAG, "Phone input errors");
            return;
        }

        ContactApi.getInstance().prepare(null, false, LOG_TAG + " search()");
        Configs configs = CalldoradoApplication.getInstance(mContext).getConfigs();
        if (configs.getAccountConfig().isHandshakeDone()) {
            CLog.info(LOG_TAG, "Starting search - handshake ok");
            configs.getClientConfig().setManualSearchActive(true);
            performSearch(configs, cdoPhoneNumber, mContext, cdoSearchProcessListener, locally);
        } else {
            CLog.error(LOG_TAG, "Not starting search - handshake not performed");

            // The exception is caught at once, so callers get no exception when the handshake is
            // missing. A listener is told the search failed.
            try {
                throw new RuntimeException("Please initialize before searching");
            } catch (RuntimeException e) {
                if (cdoSearchProcessListener != null) {
                    cdoSearchProcessListener.onSearchFailed(e.getMessage());
                }
            }
        }
    }

    /**
     * params is used as the event name, and "inapp" is passed as the third argument of
     * StatsReceiver.sendEvent.
     */
    protected static void sendInAppEvent(Context mContext, String params) {
        StatsReceiver.sendEvent(mContext, params, "inapp");
    }

    /**
     * Calls the setters on the object returned by getColorCustomization for each key present, then
     * passes that object back to setColorCustomization. Keys absent from the map leave their
     * colors unchanged. A null map passes null to setColorCustomization, replacing any
     * customization set before.
     */
    protected static void applyColorCustomization(Context mContext, HashMap<Calldorado.ColorElement, Integer> colorCustomizations) {
        CalldoradoApplication app = CalldoradoApplication.getInstance(mContext);
        ColorCustomization colorCustomization = null;
        if (colorCustomizations != null) {
            colorCustomization = app.getColorCustomization();
            //if any null values in the map, they crash the app. So replace them with 0.
            for (Map.Entry<Calldorado.ColorElement, Integer> entry : colorCustomizations.entrySet()) {
                // setValue writes through to the caller's HashMap, so the caller also sees 0 where
                // it passed null. As an Android color int, 0 is fully transparent.
                if (entry.getValue() == null) {
                    entry.setValue(0);
                }
            }


            if (colorCustomizations.containsKey(Calldorado.ColorElement.AftercallBgColor)) {
                colorCustomization.setAftercallBgColor(colorCustomizations.get(Calldorado.ColorElement.AftercallBgColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.CardBgColor)) {
                colorCustomization.setCardBgColor(colorCustomizations.get(Calldorado.ColorElement.CardBgColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.CardTextColor)) {
                colorCustomization.setCardTextColor(colorCustomizations.get(Calldorado.ColorElement.CardTextColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.AftercallAdSeparatorColor)) {
                colorCustomization.setAftercallAdSeparatorColor(colorCustomizations.get(Calldorado.ColorElement.AftercallAdSeparatorColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.InfoTopTextIconColor)) {
                colorCustomization.setInfoTopTextIconColor(colorCustomizations.get(Calldorado.ColorElement.InfoTopTextIconColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.InfoTopBgColor)) {
                colorCustomization.setInfoTopBgColor(colorCustomizations.get(Calldorado.ColorElement.InfoTopBgColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.InfoBottomTextIconColor)) {
                colorCustomization.setInfoBottomTextIconColor(colorCustomizations.get(Calldorado.ColorElement.InfoBottomTextIconColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.InfoBottomRightBgColor)) {
                colorCustomization.setInfoBottomRightBgColor(colorCustomizations.get(Calldorado.ColorElement.InfoBottomRightBgColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.InfoBottomLeftBgColor)) {
                colorCustomization.setInfoBottomLeftBgColor(colorCustomizations.get(Calldorado.ColorElement.InfoBottomLeftBgColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.InfoCircleBorderColor)) {
                colorCustomization.setInfoCircleBorderColor(colorCustomizations.get(Calldorado.ColorElement.InfoCircleBorderColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.InfoCircleBgColor)) {
                colorCustomization.setInfoCircleBgColor(colorCustomizations.get(Calldorado.ColorElement.InfoCircleBgColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.InfoCircleImageColor)) {
                colorCustomization.setInfoCircleImageColor(colorCustomizations.get(Calldorado.ColorElement.InfoCircleImageColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.AftercallStatusBarColor)) {
                colorCustomization.setAftercallStatusBarColor(colorCustomizations.get(Calldorado.ColorElement.AftercallStatusBarColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.CardSecondaryColor)) {
                colorCustomization.setCardSecondaryColor(colorCustomizations.get(Calldorado.ColorElement.CardSecondaryColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.DialogBgColor)) {
                colorCustomization.setDialogBgColor(colorCustomizations.get(Calldorado.ColorElement.DialogBgColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.DialogHeaderTextColor)) {
                colorCustomization.setDialogHeaderTextColor(colorCustomizations.get(Calldorado.ColorElement.DialogHeaderTextColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.DialogSummaryTextColor)) {
                colorCustomization.setDialogSummaryTextColor(colorCustomizations.get(Calldorado.ColorElement.DialogSummaryTextColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.WICTextAndIconColor)) {
                colorCustomization.setWicTextAndIconColor(colorCustomizations.get(Calldorado.ColorElement.WICTextAndIconColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.WICBgColor)) {
                colorCustomization.setWicBgColor(colorCustomizations.get(Calldorado.ColorElement.WICBgColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.DialogButtonTextColor)) {
                colorCustomization.setDialogButtonTextColor(colorCustomizations.get(Calldorado.ColorElement.DialogButtonTextColor));
            }

            if (colorCustomizations.containsKey(Calldorado.ColorElement.ThemeColor)) {
                colorCustomization.setThemeColor(colorCustomizations.get(Calldorado.ColorElement.ThemeColor).intValue());
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.TabIconColor)) {
                colorCustomization.setTabIconColor(colorCustomizations.get(Calldorado.ColorElement.TabIconColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.TabIconSelectedColor)) {
                colorCustomization.setTabIconSelectedColor(colorCustomizations.get(Calldorado.ColorElement.TabIconSelectedColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.MainColor)) {
                colorCustomization.setMainColor(colorCustomizations.get(Calldorado.ColorElement.MainColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.ToolbarColor)) {
                colorCustomization.setToolbarColor(colorCustomizations.get(Calldorado.ColorElement.ToolbarColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.FeatureBgColor)) {
                colorCustomization.setFeatureBgColor(colorCustomizations.get(Calldorado.ColorElement.FeatureBgColor));
            }

            if (colorCustomizations.containsKey(Calldorado.ColorElement.MainTextColor)) {
                colorCustomization.setMainTextColor(colorCustomizations.get(Calldorado.ColorElement.MainTextColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.NavigationColor)) {
                colorCustomization.setNavigationColor(colorCustomizations.get(Calldorado.ColorElement.NavigationColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.AccentColor)) {
                colorCustomization.setAccentColor(colorCustomizations.get(Calldorado.ColorElement.AccentColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.TabIconButtonTextColor)) {
                colorCustomization.setTabIconButtonTextColor(colorCustomizations.get(Calldorado.ColorElement.TabIconButtonTextColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.SelectedTabIconColor)) {
                colorCustomization.setSelectedTabIconColor(colorCustomizations.get(Calldorado.ColorElement.SelectedTabIconColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.FeatureViewCloseColor)) {
                colorCustomization.setFeatureViewCloseColor(colorCustomizations.get(Calldorado.ColorElement.FeatureViewCloseColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.NativeFieldToolbarColor)) {
                colorCustomization.setNativeFieldToolbarColor(colorCustomizations.get(Calldorado.ColorElement.NativeFieldToolbarColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.NativeFieldCloseColor)) {
                colorCustomization.setNativeFieldCloseColor(colorCustomizations.get(Calldorado.ColorElement.NativeFieldCloseColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.DarkAccentColor)) {
                colorCustomization.setDarkAccentColor(colorCustomizations.get(Calldorado.ColorElement.DarkAccentColor));
            }
            if (colorCustomizations.containsKey(Calldorado.ColorElement.FeatureButtonColor)) {
                colorCustomization.setFeatureButtonColor(colorCustomizations.get(Calldorado.ColorElement.FeatureButtonColor));
            }
        }

        app.setColorCustomization(colorCustomization);
    }

    /**
     * Packs the twelve toggles into an intent with no action, limited to this app's package, and
     * hands it to PriorityHandler.sendIntent. location goes under the key "location_enabled" and
     * notifications_enables under "notifications_enabled", so receivers must read those names.
     */
    protected static void sendSettingsBroadcast(Context mContext,
                                                boolean wic, boolean wic_in_contacts, boolean redial,
                                                boolean redial_in_contacts, boolean missed_call,
                                                boolean missed_call_in_contacts,
                                                boolean completed_call, boolean completed_call_in_contacts,
                                                boolean unknown_caller, boolean location,
                                                boolean tutorials, boolean notifications_enables
    ) {
        Intent i = new Intent();
        i.putExtra("wic", wic);
        i.putExtra("wic_in_contacts", wic_in_contacts);
        i.putExtra("redial", redial);
        i.putExtra("redial_in_contacts", redial_in_contacts);
        i.putExtra("missed_call", missed_call);
        i.putExtra("missed_call_in_contacts", missed_call_in_contacts);
        i.putExtra("completed_call", completed_call);
        i.putExtra("completed_call_in_contacts", completed_call_in_contacts);
        i.putExtra("unknown_caller", unknown_caller);
        i.putExtra("location_enabled", location);
        i.putExtra("tutorials", tutorials);
        CLog.debug(LOG_TAG, "notification = " + notifications_enables);
        i.putExtra("notifications_enabled", notifications_enables);
        i.setPackage(mContext.getApplicationContext().getPackageName());

        PriorityHandler.sendIntent(mContext, i);
    }

    /**
     * Stores the flag in the client config, then sends a local DARK_MODE_EVENT broadcast, then
     * saves the flag through SettingsHandler. Receivers therefore find the new value in the client
     * config, while the SettingsHandler copy is written after the broadcast.
     */
    public static void setDarkMode(Context mContext, Boolean darkMode) {
        CalldoradoApplication.getInstance(mContext).getConfigs().getClientConfig().setDarkModeEnabled(darkMode);
        Intent intent = new Intent("DARK_MODE_EVENT");
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);

        SettingsHandler.getInstance(mContext).saveDarkMode(darkMode);
    }

    /**
     * Stores the cleaner on the application object before sending the local
     * CLEANER_CLASS_SET_ACTION broadcast, so a receiver can already read the new cleaner from
     * there.
     */
    public static void setThirdPartyCleaner(Context context, CalldoradoThirdPartyCleaner cleaner) {
        CalldoradoApplication.getInstance(context).setThirdPartyCleaner(cleaner);
        ComponentName componentName = new ComponentName(context, SettingsActivity.class);
        Intent intent = new Intent("CLEANER_CLASS_SET_ACTION");
        intent.setComponent(componentName);
        intent.setPackage(context.getPackageName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Shows the aftercall screen for the most recent call. Without READ_CONTACTS it asks for the
     * phone-state, call and contact permissions and returns. The callback calls this method again
     * only when both READ_CONTACTS and READ_PHONE_STATE end up granted, so a denial ends the flow.
     * With a stored last search the caller ID screen opens directly. Otherwise it searches the
     * newest call-log number if READ_CALL_LOG is granted, or else the phone-state number, and
     * shows a toast when neither is available.
     */
    public static final void showLastCallScreen(Context ctx) {

        ContactApi.getInstance().prepare(null, false, LOG_TAG + " showLastCallScreen()");
        CalldoradoApplication cdoApplication = CalldoradoApplication.getInstance(ctx);

        Search contactSearch = cdoApplication.getConfigs().getClientConfig().getLastSearch();
        PhoneStateData phoneStateData = cdoApplication.getPhoneStateData();
        String phoneNumber = phoneStateData.getPhoneNumber();
        CLog.debug(LOG_TAG, "phoneNumber 1 = " + phoneNumber);

        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ArrayList<String> permissions = new ArrayList<>();

            permissions.add(Manifest.permission.READ_PHONE_STATE);
            permissions.add(Manifest.permission.CALL_PHONE);
            permissions.add(Manifest.permission.WRITE_CONTACTS);
            permissions.add(Manifest.permission.READ_CONTACTS);

            Calldorado.requestPermissions(ctx, permissions, false, new Calldorado.FullCallback() {
                @Override
                public void onInitDone(boolean success, String[] deniedPermissions, int[] deniedPermissionTypes) {
                    if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        showLastCallScreen(ctx);
                    }
                }
            });

            return;
        }

        Contact contact;
        Contact contact2;
        String[] cleanedParts;
        String cleanedPhoneNumber = "";

        cleanedParts = TelephonyUtil.cleanPhoneNumber(ctx, phoneNumber);
        // A null or empty result leaves contact null, which sends the lookup on to the uncleaned
        // number below.
        if (cleanedParts != null && cleanedParts.length > 0) {
            cleanedPhoneNumber = cleanedParts[0];
            CLog.debug(LOG_TAG, "cleanNumber = " + cleanedPhoneNumber);
            contact = ContactApi.getInstance().findContact(ctx, cleanedPhoneNumber);
        } else {
            contact = null;
        }

        boolean isContact;
        //If the cleaned phone number is not in contacts, try the phone number as it was stored
        if (contact == null || contact.getName() == null || contact.getName().isEmpty()) {
            contact2 = ContactApi.getInstance().findContact(ctx, phoneNumber);

            if (contact2 != null && (contact2.getName() != null) && !contact2.getName().isEmpty()) {
                isContact = true;
            } else {
                isContact = false;
            }
        } else {
            isContact = true;
        }


        int callType;

        // 2 marks an incoming call and 3 any other call, and the value is only written to the log
        // below.
        if (phoneStateData.isIncoming()) {
            callType = 2;
        } else {
            callType = 3;
        }

        CLog.debug(LOG_TAG, "isContact = " + isContact + " callType = " + callType);

        // With a stored last search no new search starts, and startCallerIdActivity opens the
        // screen with what is already stored.
        if (contactSearch != null) {
            startCallerIdActivity(ctx);
        } else {
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CALL_LOG) ==
                    PackageManager.PERMISSION_GRANTED) {
                Cursor c = null;
                try {
                    String[] projection = new String[]{CallLog.Calls.NUMBER};
                    // Sorting by date descending makes moveToFirst land on the newest call, and
                    // only the NUMBER column is fetched.
                    c = ctx.getApplicationContext().getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, null, null, "date DESC");
                    if (c != null) {
                        int numberColumn = c.getColumnIndex(CallLog.Calls.NUMBER);
                        if (c.moveToFirst()) {
                            // When the log is empty, phoneNumber keeps the value read from phone
                            // state.
                            phoneNumber = c.getString(numberColumn);
                            CLog.info(LOG_TAG, "phoneNumber 2 =" + phoneNumber);
                        }
                    } else {
                        CLog.warn(LOG_TAG, "Cursor was null, not querying");
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        c.close();
                    } else {
                        CLog.warn(LOG_TAG, "Cursor was null, not closing");
                    }
                }

                // Searches whatever number is held at this point, which can be the phone-state
                // value, even a null or empty one. The next branch searches only a non-empty
                // number.
                Calldorado.search(ctx, new CDOPhoneNumber(phoneNumber));
            } else if (phoneNumber != null && !phoneNumber.isEmpty()) {
                Calldorado.search(ctx, new CDOPhoneNumber(phoneNumber));
            } else {
                Toast.makeText(ctx, "No information about last call available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs one manual search once the rate check passes. With WRITE_CONTACTS granted it builds a
     * Search from the contacts, trying the cleaned number before the raw one. A non-null Search is
     * stored, processed at once, and reported through a LoadingActivity or straight to the
     * listener. Without the permission, or when Search.fromContacts returns null, the number is
     * queued for a server search. When the per-minute limit is reached, only the listener hears of
     * it, with ERROR_SEARCH_LIMIT_PER_MINUTE_REACHED.
     */
    private static void performSearch(Configs configs, CDOPhoneNumber cdoPhoneNumber,
                                      Context mContext, CDOSearchProcessListener cdoSearchProcessListener, final boolean locally) {
        boolean canSearchManually = configs.getClientConfig().canSearchManually();
        CLog.info(LOG_TAG, "canSearchManually = " + canSearchManually);
        if (canSearchManually) {

            // Checking If Contact in Phone contact list with that number
            Search search = null;
            // This permission alone gates the contact lookup. Without it, search stays null and
            // the server branch below runs.
            if (SecurityChecker.isPermissionGranted(mContext, Manifest.permission.WRITE_CONTACTS)) {
                Contact contact;
                boolean isContact;
                String[] cleanedParts = null;
                String rawNumber = cdoPhoneNumber.getRawNumber();
                String phoneNumber = "";
                // A null result from cleanPhoneNumber fails at cleanedParts[0]. It lands in the catch
                // below, with phoneNumber still empty.
                try {
                    cleanedParts = TelephonyUtil.cleanPhoneNumber(mContext, cdoPhoneNumber.getRawNumber());
                    phoneNumber = cleanedParts[0];

                    CLog.debug(LOG_TAG, "cleanNumber = " + phoneNumber);
                    contact = ContactApi.getInstance().findContact(mContext, phoneNumber);

                } catch (NullPointerException ignore) {
                    contact = null;
                }

                // On a match by cleaned number, rawNumber is replaced by it, so fromContacts
                // receives the cleaned number for both arguments.
                if (contact != null && (contact.getName() != null) && !contact.getName().isEmpty()) {
                    isContact = true;
                    rawNumber = phoneNumber;
                } else {
                    // This fallback lookup uses the raw number but leaves rawNumber as given.
                    // phoneNumber stays empty if cleaning failed.
                    contact = ContactApi.getInstance().findContact(mContext, cdoPhoneNumber.getRawNumber());
                    if (contact == null || contact.getName() == null || contact.getName().isEmpty()) {
                        isContact = false;
                    } else {
                        isContact = true;
                    }
                }

                CLog.debug(LOG_TAG, "isContact = " + isContact);
                // Called whether or not a contact matched. A null result is what sends the search
                // to the server branch.
                search = Search.fromContacts(mContext, phoneNumber, rawNumber, locally);
            }


            if (search != null) {
                CLog.debug(LOG_TAG, "contactSearch=" + search.toString());
                // A local search is stored apart from the last search, so it does not replace the
                // result that showLastCallScreen reads.
                if (locally) {
                    CalldoradoApplication.getInstance(mContext).getConfigs().getLocalSearchConfig().setLocalSearch(search, LOG_TAG + " 1");
                } else {
                    CalldoradoApplication.getInstance(mContext).getConfigs().getClientConfig().setLastSearch(search, LOG_TAG + " 2");
                }
                CalldoradoApplication.getInstance(mContext).getSearchResultHandler().process(mContext, null);

                // Only non-local searches update the phone-state number, which showLastCallScreen
                // later falls back to.
                if (!locally) {
                    PhoneStateController.getInstance(mContext).setSearchResult(Search.getPhoneNumber(search), Search.getName(search));
                    CalldoradoApplication.getInstance(mContext).getPhoneStateData().setPhoneNumber(Search.getPhoneNumber(search));
                }

                // With no listener, a LoadingActivity is started with FLAG_ACTIVITY_NEW_TASK,
                // which is needed because mContext need not be an Activity. With a listener, the
                // start and the success are reported back to back and no screen opens.
                if (cdoSearchProcessListener == null) {
                    Intent loadingIntent = new Intent(mContext, com.calldorado.search.manual_search.LoadingActivity.class);
                    loadingIntent.putExtra("LOCAL_CONTACT", true);
                    loadingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    mContext.startActivity(loadingIntent);
                } else {
                    SearchManager.getInstance(mContext).setListener(cdoSearchProcessListener);
                    SearchManager.getInstance(mContext).onSearchStarted();
                    SearchManager.getInstance(mContext).onSearchSuccess(locally);
                }

            } else { // No contact in my phone book, so do a server search on this phone number
                CLog.debug(LOG_TAG, "contactSearch==null making a serversearch");
                if (cdoSearchProcessListener == null) {
                    CLog.debug(LOG_TAG, "searchProcessListener is null");
                    Intent loadingIntent = new Intent(mContext, com.calldorado.search.manual_search.LoadingActivity.class);
                    loadingIntent.putExtra("LOCAL_CONTACT", false);
                    loadingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    mContext.startActivity(loadingIntent);
                } else {
                    SearchManager.getInstance(mContext).setListener(cdoSearchProcessListener);
                }
                // The number is registered with SearchManager, and for non-local searches also
                // with the phone state, before the worker is queued.
                SearchManager.getInstance(mContext).setSearchNumber(cdoPhoneNumber.getRawNumber());
                if (!locally) {
                    CalldoradoApplication.getInstance(mContext).getPhoneStateData().setManualSearchNumber(cdoPhoneNumber.getRawNumber());
                }
                SearchReceiverWorker.enqueueSearch(mContext, cdoPhoneNumber.getRawNumber(), false, true, locally);
            }

        } else {
            // Throwing and catching here only prints a stack trace that names the limit. Callers
            // get no exception, only the listener callback if a listener was given.
            try {
                throw new Exception("Search too fast - limited to "
                        + configs.getClientConfig().getSearchLimitPerMinute() + " a minute.");
            } catch (Exception e) {
                e.printStackTrace();

                if (cdoSearchProcessListener != null) {
                    cdoSearchProcessListener.onSearchFailed("ERROR_SEARCH_LIMIT_PER_MINUTE_REACHED");

                }
            }
        }
    }

    /**
     * Starts from the current SettingsHandler values, overrides only the toggles present in the
     * map, and then broadcasts all twelve through sendSettingsBroadcast. A null map does nothing.
     * Each in-contacts value starts as its feature flag ANDed with the show-for-contacts setting.
     */
    protected static void applySettingsToggles(Context context, Map<Calldorado.SettingsToggle, Boolean> togglesMap) {
        if (togglesMap != null) {
            SettingsHandler settingsHandler = SettingsHandler.getInstance(context);
            boolean wic = settingsHandler.isWicEnabled(),
                    wic_in_contacts = settingsHandler.isWicEnabled() && settingsHandler.isShowForContactsEnabled(),
                    missed_call = settingsHandler.isMissedCallEnabled(),
                    missed_call_in_contacts = settingsHandler.isMissedCallEnabled() && settingsHandler.isShowForContactsEnabled(),
                    redial = settingsHandler.isNoAnswerCallEnabled(),
                    redial_in_contacts = settingsHandler.isNoAnswerCallEnabled() && settingsHandler.isShowForContactsEnabled(),
                    completed_call = settingsHandler.isCompletedCallEnabled(),
                    completed_call_in_contacts = settingsHandler.isCompletedCallEnabled() && settingsHandler.isShowForContactsEnabled(),
                    unknown_caller = settingsHandler.isUnknownCallerEnabled(),
                    location = settingsHandler.isLocationEnabled(),
                    tutorials = settingsHandler.isTutorialsEnabled(),
                    notifications_enebled = settingsHandler.areNotificationsEnabled();

            wic = togglesMap.containsKey(Calldorado.SettingsToggle.REAL_TIME_CALLER_ID) ? togglesMap.get(Calldorado.SettingsToggle.REAL_TIME_CALLER_ID) : wic;
            missed_call = togglesMap.containsKey(Calldorado.SettingsToggle.MISSED_CALL) ? togglesMap.get(Calldorado.SettingsToggle.MISSED_CALL) : missed_call;
            completed_call = togglesMap.containsKey(Calldorado.SettingsToggle.COMPLETED_CALL) ? togglesMap.get(Calldorado.SettingsToggle.COMPLETED_CALL) : completed_call;
            redial = togglesMap.containsKey(Calldorado.SettingsToggle.NO_ANSWER_CALL) ? togglesMap.get(Calldorado.SettingsToggle.NO_ANSWER_CALL) : redial;
            unknown_caller = togglesMap.containsKey(Calldorado.SettingsToggle.UNKNOWN_CALL) ? togglesMap.get(Calldorado.SettingsToggle.UNKNOWN_CALL) : unknown_caller;
            location = togglesMap.containsKey(Calldorado.SettingsToggle.LOCATION_ENABLED) ? togglesMap.get(Calldorado.SettingsToggle.LOCATION_ENABLED) : location;
            tutorials = togglesMap.containsKey(Calldorado.SettingsToggle.TUTORIALS_ENABLED) ? togglesMap.get(Calldorado.SettingsToggle.TUTORIALS_ENABLED) : tutorials;
            if (togglesMap.containsKey(Calldorado.SettingsToggle.NOTIFICATION_REMINDERS)) {
                notifications_enebled = togglesMap.get(Calldorado.SettingsToggle.NOTIFICATION_REMINDERS);
                CLog.debug(LOG_TAG, "mNotificationsEnabled = " + notifications_enebled);
            }


            // This step uses the feature values already overridden above, so it must come after
            // them. Example: {MISSED_CALL=false, CALLER_ID_FOR_CONTACTS=true} gives
            // missed_call_in_contacts false, and wic_in_contacts equal to the current wic setting.
            if (togglesMap.containsKey(Calldorado.SettingsToggle.CALLER_ID_FOR_CONTACTS)) {
                wic_in_contacts = wic && togglesMap.get(Calldorado.SettingsToggle.CALLER_ID_FOR_CONTACTS);
                completed_call_in_contacts = completed_call && togglesMap.get(Calldorado.SettingsToggle.CALLER_ID_FOR_CONTACTS);
                redial_in_contacts = redial && togglesMap.get(Calldorado.SettingsToggle.CALLER_ID_FOR_CONTACTS);
                missed_call_in_contacts = missed_call && togglesMap.get(Calldorado.SettingsToggle.CALLER_ID_FOR_CONTACTS);
            }

            sendSettingsBroadcast(context,
                    wic, wic_in_contacts, redial, redial_in_contacts, missed_call, missed_call_in_contacts,
                    completed_call, completed_call_in_contacts, unknown_caller, location, tutorials, notifications_enebled);

        }

    }


}
