// Stand-in for the caller-ID SDK's logger com.calldorado.log.CLog: writes to android.util.Log.
package com.calldorado.log;

import android.util.Log;

public class CLog {
    public static void debug(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void info(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void warn(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void error(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void log(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }
    public static void logException(String tag, String msg, Exception e) { Log.e(tag, String.valueOf(msg), e); }
}
