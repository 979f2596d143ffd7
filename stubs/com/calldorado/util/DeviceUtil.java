// Stand-in for the caller-ID SDK's com.calldorado.util.DeviceUtil: screen measures.
package com.calldorado.util;

import android.content.Context;
import android.os.Build;

public class DeviceUtil {
    /** Some makers draw the overlay flush with the screen edge; none is known to need it here. */
    public static boolean needsHorizontalOffset() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
