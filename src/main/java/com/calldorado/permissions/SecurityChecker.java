/*
 * Static permission checks shared by the permission code. Before Android M every permission counts
 * as granted except READ_CALL_LOG, which is passed to TelephonyUtil. From M on, the support
 * PermissionChecker decides, and each result is logged. addRelatedPermissions widens a request
 * list with companion permissions.
 */
package com.calldorado.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.calldorado.log.CLog;
import com.calldorado.util.TelephonyUtil;

import androidx.core.content.PermissionChecker;

import java.util.ArrayList;

public class SecurityChecker {
    private final static String logTag = "SecurityChecker";

    /**
     * Any exception from Settings.canDrawOverlays is swallowed and reported as false.
     */
    public static boolean canDrawOverlays(Context mContext) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            try {
                if (Settings.canDrawOverlays(mContext)) return true;
            } catch (Exception ignored) {}
        }
        return false;
    }

    public static int checkPermissionStatus(Context context, String permission)
    {
        try {
            return PermissionChecker.checkSelfPermission(context, permission);

        } catch (NoClassDefFoundError ignored) {
            return PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     *
     * @param context
     * @return true if the permission is granted and false if the permission is denied
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            if(Manifest.permission.READ_CALL_LOG.equalsIgnoreCase(permission)){
                return TelephonyUtil.canReadCallLog(context);
            }else{
                return true;
            }
        } else {
            if (checkPermissionStatus(context, permission) == PackageManager.PERMISSION_GRANTED) {
                CLog.info(logTag, "GRANTED " +permission);
                return true;
            } else {
                CLog.warn(logTag, "DENIED " + permission);
                return false;
            }

        }

    }

    /**
     * Changes the passed list in place. READ_CALL_LOG is the only added name checked for presence
     * first, so calling this twice or passing a list that already holds CALL_PHONE, READ_CONTACTS
     * or ACCESS_FINE_LOCATION leaves duplicates.
     */
    public static void addRelatedPermissions(ArrayList<String> permissions) {

        if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            permissions.add(Manifest.permission.CALL_PHONE);
            // ANSWER_PHONE_CALLS is added only on Android O and later, the API level where that
            // permission exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                permissions.add(Manifest.permission.ANSWER_PHONE_CALLS);
            }

            if(!permissions.contains(Manifest.permission.READ_CALL_LOG)){
                permissions.add(Manifest.permission.READ_CALL_LOG);
            }
        }
        if (permissions.contains(Manifest.permission.WRITE_CONTACTS)) {
            permissions.add(Manifest.permission.READ_CONTACTS);
        }
        if (permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }
}
