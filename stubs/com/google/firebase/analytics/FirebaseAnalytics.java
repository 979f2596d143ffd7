// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served here): keeps and logs the
// events and user properties it is given; nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final List<String> events = new ArrayList<>();
    private final List<Bundle> eventParams = new ArrayList<>();
    private final Map<String, String> userProperties = new HashMap<>();

    public static final class Event {
        public static final String SCREEN_VIEW = "screen_view";
    }

    public static final class Param {
        public static final String SCREEN_NAME = "screen_name";
        public static final String SCREEN_CLASS = "screen_class";
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * No event name or parameter checks are made here, so every call is kept, whereas Firebase
     * Analytics drops events whose names are invalid or reserved.
     */
    public synchronized void logEvent(String name, Bundle params) {
        events.add(name);
        eventParams.add(params == null ? new Bundle() : new Bundle(params));
        Log.d(TAG, "logEvent " + name + " " + params);
    }

    public synchronized void setUserProperty(String name, String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
        Log.d(TAG, "setUserProperty " + name + " = " + value);
    }
}
