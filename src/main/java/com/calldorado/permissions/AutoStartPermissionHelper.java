/*
 * Decides whether to ask the user to allow auto-start on devices of six brands, and opens that
 * brand's own settings screen for it. A caller first asks shouldCheckAutoStart, which combines the
 * brand and package test of isAutoStartManufacturer with remote configs and a stored show counter.
 * The caller then gets the lazily created singleton and calls
 * buildCorrectNeedAutoStartPermissionDialog, which raises that counter and builds a dialog that
 * cannot be cancelled. The dialog's positive button maps Build.BRAND to a brand code and launches
 * a fixed settings activity through launchComponent, with fallback components for Oppo and Vivo.
 * The negative button reports back to the hosting PermissionCheckActivity.
 */
package com.calldorado.permissions;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.log.CLog;
import com.calldorado.translations.StringsFactory;
import com.calldorado.util.CustomizationUtil;

import java.util.List;

public final class AutoStartPermissionHelper {

    private final static String logTag = "AutoStartPermissionHelper";
    /**
     * Created on the first getInstance call and kept for the process; the instance has no fields,
     * and all persistent state lives in the remote configs.
     */
    private static AutoStartPermissionHelper instance = null;

    private AutoStartPermissionHelper(Context context) {
    }

    /**
     * Uses the same package and activity as startHuaweiAutoStart and differs only in how a failure
     * is logged; it is reached only for Honor devices whose parsed version is below 7.
     */
    private void startHonorAutoStart(final Activity activity) {
        String packageName = "com.huawei.systemmanager";

        if (isPackageInstalled(activity, packageName)) {
            try {
               launchComponent(activity, packageName, "com.huawei.systemmanager.optimize.process.ProtectActivity");
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opens the system manager's protect screen only when its package is installed; a failed
     * launch is logged and swallowed, so the user sees nothing open.
     */
    private void startHuaweiAutoStart(final Activity activity) {
        String packageName = "com.huawei.systemmanager";

        if (isPackageInstalled(activity, packageName)) {
            try {
               launchComponent(activity, packageName, "com.huawei.systemmanager.optimize.process.ProtectActivity");
            }
            catch (Exception e) {
                CLog.debug(logTag, "autoStartHuawei: " + e);
            }
        }
    }

    /**
     * Opens the Letv boot manager screen when its package is installed; a failure is printed and
     * swallowed.
     */
    private void startLetvAutoStart(final Activity activity) {
        String packageName = "com.letv.android.letvsafe";

        if (isPackageInstalled(activity, packageName)) {
            try {
               launchComponent(activity, packageName, "com.letv.android.letvsafe.AutobootManageActivity");
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Runs if either package is installed and tries three components in order, moving on only when
     * the previous launch throws. It tries the safecenter startup list, then the com.oppo.safe
     * list, then another safecenter path. On a device with only com.oppo.safe, the first attempt
     * fails and falls through to the second.
     */
    private void startOppoAutoStart(final Activity activity) {
        String packageName = "com.coloros.safecenter";

        if (isPackageInstalled(activity, packageName) || isPackageInstalled(activity, "com.oppo.safe")) {
            try {
               launchComponent(activity, packageName, "com.coloros.safecenter.permission.startup.StartupAppListActivity");
            }
            catch (Exception ex) {
                ex.printStackTrace();
                try {
                   launchComponent(activity, "com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity");
                }
                catch (Exception ex1) {
                    ex1.printStackTrace();
                    try {
                       launchComponent(activity, packageName, "com.coloros.safecenter.startupapp.StartupAppListActivity");
                    }
                    catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same three-step fallback as the Oppo method: the iqoo whitelist screen, then the vivo
     * permission manager's background start-up screen, then another iqoo path. Each step runs only
     * after the previous launch throws.
     */
    private void startVivoAutoStart(final Activity activity) {
        String packageName = "com.iqoo.secure";

        if (isPackageInstalled(activity, packageName) || isPackageInstalled(activity, "com.vivo.permissionmanager")) {
            try {
               launchComponent(activity, packageName, "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
            }
            catch (Exception ex) {
                ex.printStackTrace();
                try {
                    launchComponent(activity, "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
                }
                catch (Exception ex1) {
                    ex1.printStackTrace();
                    try {
                      launchComponent(activity, packageName, "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                    }
                    catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Opens the MIUI auto-start management screen inside the security center package when it is
     * installed; a failure is logged and swallowed.
     */
    private void startXiaomiAutoStart(final Activity activity) {
        String packageName = "com.miui.securitycenter";

        if (isPackageInstalled(activity, packageName)) {
            try {
               launchComponent(activity, packageName, "com.miui.permcenter.autostart.AutoStartManagementActivity");
            }
            catch (Exception e) {
                CLog.debug(logTag, "autoStartXiaomi: " + e);
            }
        }
    }


    /**
     * The message comes from getAutoStartMessage and the single button label from StringsFactory.
     * The negative callback casts the activity to PermissionCheckActivity, so the activity passed
     * in must be of that type, or a ClassCastException is thrown when the user cancels.
     */
    private Dialog buildAutoStartDialog(final Activity activity) {
        CLog.debug(logTag, "requesting AutoStart permission");
        Dialog checkAutoStartDialog;
        checkAutoStartDialog = CustomizationUtil.createMaterialDialog(
                activity,
                null,
                getAutoStartMessage(activity),
                StringsFactory.getInstance(activity).autoStartDialogButton,
                null,
                new CustomizationUtil.MaterialDialogListener() {
                    @Override
                    public void onNegative(Dialog dialog) {
                        CLog.debug(logTag, "callback no on delete info dialog  = cancel");
                        dialog.dismiss();
                        ((PermissionCheckActivity) activity).onAutoStartDialogCancelled();
                    }

                    @Override
                    public void onPositive(Dialog dialog) {
                        // Settings are launched before the dismiss, so the dialog closes even
                        // though the launch methods swallow their own failures.
                        openAutoStartSettings(activity);
                        dialog.dismiss();
                    }
                });

        // With cancelable off, neither the back key nor a touch outside closes the dialog, so only
        // the button callbacks end it.
        checkAutoStartDialog.setCancelable(false);

        return checkAutoStartDialog;

    }

    /**
     * Maps the lowercase brand to a local code and dispatches on it. Any unlisted brand keeps -1,
     * hits the default branch and opens nothing. Huawei and Honor launch only when the parsed
     * version is below 7, while the other four brands launch on any version.
     */
    private void openAutoStartSettings(Activity activity) {
        CLog.debug(logTag, "getAutoStartPermission: " + Build.VERSION.RELEASE);
        final int XIAOMI = 1;
        final int LETV = 2;
        final int HONOR = 3;
        final int OPPO = 4;
        final int VIVO = 5;
        final int HUAWEI = 0;

        int currentManufacturer = -1;

        switch (Build.BRAND.toLowerCase()) {
            case "xiaomi":
                currentManufacturer = XIAOMI;
                break;
            case "letv":
                currentManufacturer = LETV;
                break;
            case "honor":
                currentManufacturer = HONOR;
                break;
            case "oppo":
                currentManufacturer = OPPO;
                break;
            case "vivo":
                currentManufacturer = VIVO;
                break;
            case "huawei":
                currentManufacturer = HUAWEI;
                break;
        }


        // Takes the first two characters of the release string, or the whole string when it is one
        // character long. For example "6.0" gives "6.", which parses as 6.0 and is below 7;
        // "8.1.0" gives "8.", or 8.0; "10" gives 10.0.
        double osVersion = (Build.VERSION.RELEASE.length() > 1 ? Double.parseDouble(Build.VERSION.RELEASE.substring(0, 2)) : Double.parseDouble(Build.VERSION.RELEASE));
        switch (currentManufacturer) {
            case HUAWEI:
                if (osVersion < 7) {
                    startHuaweiAutoStart(activity);
                }
                break;
            case LETV:
                startLetvAutoStart(activity);
                break;
            case HONOR:
                if (osVersion < 7) {
                    startHonorAutoStart(activity);
                }
                break;
            case XIAOMI:
                startXiaomiAutoStart(activity);

                break;
            case VIVO:
                startVivoAutoStart(activity);

                break;
            case OPPO:
                startOppoAutoStart(activity);
                break;

            default:
                break;
        }
    }

    /**
     * Uses the same brand mapping as openAutoStartSettings. Honor shares the Huawei message, and
     * Xiaomi, Vivo and unlisted brands get the generic message. If any step throws, such as the
     * strings lookup, a fixed English text is returned instead.
     */
    private String getAutoStartMessage(Activity activity) {
        try {
            final int XIAOMI = 1;
            final int LETV = 2;
            final int HONOR = 3;
            final int OPPO = 4;
            final int VIVO = 5;
            final int HUAWEI = 0;

            int currentManufacturer = -1;

            switch (Build.BRAND.toLowerCase()) {
                case "xiaomi":
                    currentManufacturer = XIAOMI;
                    break;
                case "letv":
                    currentManufacturer = LETV;
                    break;
                case "honor":
                    currentManufacturer = HONOR;
                    break;
                case "oppo":
                    currentManufacturer = OPPO;
                    break;
                case "vivo":
                    currentManufacturer = VIVO;
                    break;
                case "huawei":
                    currentManufacturer = HUAWEI;
                    break;
            }

            switch (currentManufacturer) {
                case HUAWEI:
                    return StringsFactory.getInstance(activity).autoStartMessageHuawei;
                case LETV:
                    return StringsFactory.getInstance(activity).autoStartMessageLetv;
                case HONOR:
                    return StringsFactory.getInstance(activity).autoStartMessageHuawei;
                case XIAOMI:
                    return StringsFactory.getInstance(activity).autoStartMessage;
                case VIVO:
                    return StringsFactory.getInstance(activity).autoStartMessage;
                case OPPO:
                    return StringsFactory.getInstance(activity).autoStartMessageOppo;
                default:
                    return StringsFactory.getInstance(activity).autoStartMessage;
            }
        } catch (Exception ex) {
            return  "One last thing! Please scroll " + "down to this app and enable “Autostart” in settings, for the app to run perfectly.";
        }
    }


    /**
     * The context is passed on only when the instance is first created, and the constructor
     * ignores it, so later calls with other contexts get the same object.
     */
    public static AutoStartPermissionHelper getInstance(Context context) {

        if (instance == null) {
            synchronized (AutoStartPermissionHelper.class) {

                if (instance == null) {
                    instance = new AutoStartPermissionHelper(context);
                }
            }
        }

        return instance;
    }


    /**
     * Returns true only when the brand is one of the six listed and that brand's main settings
     * package is installed; Honor and Huawei also need a major version below 7. Only the first
     * package is checked, so a device having only com.oppo.safe or com.vivo.permissionmanager
     * returns false here, although the launch methods would accept it.
     */
    public static boolean isAutoStartManufacturer(Context context) {
        try {
            boolean isAutostartManufacturer = false;
            final String manufacturer = Build.BRAND.toLowerCase();
            // Only the first character of the release is parsed, so "8.1.0" gives 8 and "6.0"
            // gives 6. An empty release string throws from substring and ends in the catch below,
            // which returns false.
            int osVersion = Integer.parseInt(Build.VERSION.RELEASE.substring(0, 1));
            CLog.debug(logTag, "Android version: " + osVersion);
            switch (manufacturer) {
                case "letv":
                    if (isPackageInstalled(context, "com.letv.android.letvsafe")) {
                        isAutostartManufacturer = true;
                    }
                    break;
                case "oppo":
                    if (isPackageInstalled(context, "com.coloros.safecenter")) {
                        isAutostartManufacturer = true;
                    }
                    break;
                case "vivo":
                    if (isPackageInstalled(context, "com.iqoo.secure")) {
                        isAutostartManufacturer = true;
                    }
                    break;
                case "xiaomi":
                    if (isPackageInstalled(context, "com.miui.securitycenter")) {
                        isAutostartManufacturer = true;
                    }
                    break;
                case "honor":
                    if (isPackageInstalled(context, "com.huawei.systemmanager")) {
                        if (osVersion < 7) {
                            isAutostartManufacturer = true;
                        }
                    }
                    break;
                case "huawei":
                    if (isPackageInstalled(context, "com.huawei.systemmanager")) {
                        if (osVersion < 7) {
                            isAutostartManufacturer = true;
                        }
                    }
                    break;
            }
            return isAutostartManufacturer;
        } catch (Exception e) {
            CLog.debug(logTag, "isAutoStartManufacture: " + e);
            return false;
        }
    }

    /**
     * Scans the full list of installed applications for an exact package name match and returns
     * false when none matches, so the cost grows with the number of installed apps.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> installedPackages = packageManager.getInstalledApplications(0);
        for (ApplicationInfo info : installedPackages) {
            if (info.packageName.equals(packageName)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Returns false unless the brand qualifies, the autostart check is enabled and the client
     * config is enabled. On the first check, with a show count of 0, it stores the first-shown
     * time and returns true. Later it returns true only while the count is below 5, the last call
     * was more than two days ago, timeouts are enabled and the timeout setting is not the string
     * "0". Any exception gives false.
     */
    public static boolean shouldCheckAutoStart(Context context) {
        try {

            Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
            if (!isAutoStartManufacturer(context) || !configs.getAutoStartConfig().isAutoStartCheckEnabled() || !configs.getClientConfig().isEnabled()){
                // Calling isAutoStartManufacturer again for the log line repeats the package scan;
                // the phone-state permission is logged here but plays no part in the decision.
                CLog.info(logTag, "shouldCheckAutoStart: We should NOT show autostart activity1: " + !isAutoStartManufacturer(context) + ", " + !configs.getAutoStartConfig().isAutoStartCheckEnabled() + ", " + !configs.getClientConfig().isEnabled() + ", " + (!SecurityChecker.isPermissionGranted(context, android.Manifest.permission.READ_PHONE_STATE)));
                return false;
            }

            CLog.info(logTag, "shouldCheckAutoStart: Last call detected " + (System.currentTimeMillis() - configs.getAutoStartConfig().getLastCallTime()) + "milli seconds ago");


            // The count is only read here; it rises only in
            // buildCorrectNeedAutoStartPermissionDialog, so repeated checks without building a
            // dialog keep returning true on the first-time branch.
            int showCount = configs.getAutoStartConfig().getAutoStartShowCount();
            if (showCount == 0) {
                configs.getAutoStartConfig().setAutoStartFirstShownTime(System.currentTimeMillis());
                CLog.info(logTag, "shouldCheckAutoStart: We should show autostart activity on first time");
                return true;
            } else if (showCount < 5 && (System.currentTimeMillis() - configs.getAutoStartConfig().getLastCallTime() > 1000 * 60 * 60 * 24 * 2) && configs.getClientConfig().isTimeoutEnabled() && ("0".compareTo(configs.getClientConfig().getTimeoutSetting()) != 0)) {

                CLog.info(logTag, "shouldCheckAutoStart: We should show autostart activity on timeout");
                return true;
            }

            CLog.info(logTag, "shouldCheckAutoStart: We should NOT show autostart activity2");
            return false;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts the explicit activity with a fixed request code, so any result goes to the calling
     * activity's onActivityResult. A failure such as a missing component is printed and rethrown
     * so the brand methods can try their next fallback.
     */
    private void launchComponent(Activity activity, String packageName, String componentName) throws Exception{
       try{

           Intent intent = new Intent();
           intent.setComponent(new ComponentName(packageName, componentName));
           activity.startActivityForResult(intent,154366743);
       }
       catch (Exception e){
           e.printStackTrace();
           throw e;
       }


    }

    /**
     * Raises the stored show count before building the dialog, so the count measures dialogs
     * built, not choices the user made; this count caps shouldCheckAutoStart's timeout path at 5.
     * Returns null if reading configs or building the dialog throws.
     */
    public Dialog buildCorrectNeedAutoStartPermissionDialog(Activity activity) {

        try {
            Configs configs = CalldoradoApplication.getInstance(activity).getConfigs();
            int showCount = configs.getAutoStartConfig().getAutoStartShowCount();
            showCount++;
            configs.getAutoStartConfig().setAutoStartShowCount(showCount);
            return buildAutoStartDialog(activity);
        } catch (Exception e) {
            CLog.debug(logTag, "buildCorrectNeedAutoStartPermissionDialog: " + e);
            return null;
        }

    }


}
