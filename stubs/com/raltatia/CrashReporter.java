// Stand-in for the data-collection SDK's crash reporter, written from ContentProviderDataBaseSource: logs the report
// and keeps the last one.
package com.raltatia;

import android.util.Log;

public class CrashReporter {
    public volatile Exception lastException;

    public void report(String message, Exception exception) {
        lastException = exception;
        Log.w("CrashReporter", message, exception);
    }
}
