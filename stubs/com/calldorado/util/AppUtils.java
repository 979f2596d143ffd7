// Stand-in for the caller-ID SDK's com.calldorado.util.AppUtils.
package com.calldorado.util;

import android.content.Context;

public class AppUtils {
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
