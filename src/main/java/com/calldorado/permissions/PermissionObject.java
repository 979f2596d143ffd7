/*
 * Reports which of a list of runtime permissions the app still lacks. getMissingPermissions passes
 * each name through isPermissionGranted, which treats everything as granted before Android M. From
 * M on, it sends the overlay settings action to the overlay check in SecurityChecker and every
 * other name to the support-library checker, with a fallback for when that class cannot be loaded.
 */
package com.calldorado.permissions;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.calldorado.log.CLog;

import androidx.core.content.PermissionChecker;

import java.io.Serializable;
import java.util.ArrayList;

public class PermissionObject implements Serializable
{

    /**
     * Package-private, so only classes in this package create instances; the static checks need
     * none.
     */
    PermissionObject()
    {

    }

    public static boolean hasOverlayPermission(Context mContext) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else
            return SecurityChecker.canDrawOverlays(mContext);
    }

    public static boolean isPermissionGranted(Context context, String permission)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            switch (permission) {
                // The overlay settings action string is accepted in place of a permission name,
                // and overlay access is read through Settings.canDrawOverlays rather than
                // checkSelfPermission.
                case Settings.ACTION_MANAGE_OVERLAY_PERMISSION:
                    return hasOverlayPermission(context);
                default:
                    return checkPermissionCompat(context, permission);

            }
        }
    }


    /**
     *
     * @param context
     * @return true if access to the permission is granted and false if the access to the permission is denied
     */
    @Deprecated
    private static boolean checkPermissionCompat(Context context, String permission)
    {
        try
        {
            final int result = PermissionChecker.checkSelfPermission(context, permission);
            return result == PackageManager.PERMISSION_GRANTED;
        }
        catch (NoClassDefFoundError e)
        {
            int targetSdkVersion;
            try
            {
                final PackageInfo info = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                targetSdkVersion = info.applicationInfo.targetSdkVersion;
            }
            catch (PackageManager.NameNotFoundException ex)
            {
                CLog.debug("PermissionObject","NameNotFoundException: " + ex.getMessage());
                return false;
            }

            if (targetSdkVersion >= Build.VERSION_CODES.M)
            {
                CLog.debug("PermissionObject","NoClassDefFoundError when looking for android.support.v4.content.PermissionChecker" +
                        " -a bad version of v4 may be used");
                return false;
            }
            return true;
        }
    }

    /**
     * Returns a new list in input order; a null input yields an empty list, and a missing name
     * listed twice appears twice.
     */
    public ArrayList<String> getMissingPermissions(Context context, ArrayList<String> permissions)
    {
        ArrayList<String> missingPermissions = new ArrayList<>();

        if (permissions != null) {
            for (int i = 0; i < permissions.size(); i++)
            {
                if (!isPermissionGranted(context, permissions.get(i)))
                {
                    CLog.debug("PermissionObject","permission is not granted: " + permissions.get(i));
                    missingPermissions.add(permissions.get(i));
                }
            }
        }

        return missingPermissions;
    }
}
