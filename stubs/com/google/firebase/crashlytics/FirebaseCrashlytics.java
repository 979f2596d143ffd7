// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served here): keeps the collection
// switch and logs the messages it is given; no reports are sent.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    private boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized void log(String message) {
        Log.d(TAG, (collectionEnabled ? "" : "(collection off) ") + message);
    }
}
