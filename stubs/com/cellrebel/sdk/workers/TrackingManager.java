// Stand-in for the network-measurement partner's TrackingManager (com.cellrebel.sdk, bundled, not served here): keeps
// its client key and whether tracking is started; it collects nothing else, so clearing the user data forgets those
// and says so through the callback.
package com.cellrebel.sdk.workers;

import android.content.Context;
import android.util.Log;

public final class TrackingManager {

    private static final String TAG = "TrackingManager";

    private static String clientKey;
    private static boolean tracking;

    public interface OnClearedListener {
        void onCleared(boolean cleared);
    }

    private TrackingManager() {
    }

    public static synchronized void init(Context context, String key) {
        clientKey = key;
        Log.d(TAG, "init");
    }

    public static synchronized void startTracking(Context context) {
        tracking = true;
        Log.d(TAG, "startTracking");
    }

    public static synchronized void stopTracking(Context context) {
        tracking = false;
        Log.d(TAG, "stopTracking");
    }

    /** Forgets its key and stops tracking, then says it is cleared. */
    public static void clearUserData(Context context, OnClearedListener listener) {
        Log.d(TAG, "clearUserData");
        synchronized (TrackingManager.class) {
            clientKey = null;
            tracking = false;
        }
        listener.onCleared(true);
    }
}
