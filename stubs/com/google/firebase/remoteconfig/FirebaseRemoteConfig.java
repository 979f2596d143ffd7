// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served here). Defaults come from the
// app's defaults XML resource or a map; there is no server, so fetch and fetchAndActivate complete with nothing new
// and the getters answer the active values (the defaults), with the library's own static fallbacks.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";
    static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    static final Pattern FALSE_REGEX = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static final Map<String, FirebaseRemoteConfig> instances = new HashMap<>();

    private final FirebaseApp app;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseRemoteConfig getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseRemoteConfig getInstance(FirebaseApp app) {
        FirebaseRemoteConfig config = instances.get(app.getName());
        if (config == null) {
            config = new FirebaseRemoteConfig(app);
            instances.put(app.getName(), config);
        }
        return config;
    }

    /**
     * The settings are stored but nothing here reads them; in Firebase the minimum fetch interval
     * throttles fetches.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> parsed = new HashMap<>();
        try (XmlResourceParser parser = app.getApplicationContext().getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("value".equals(tag)) {
                        value = "";
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null) {
                            parsed.put(key, value);
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not read the defaults resource", e);
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(parsed);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        synchronized (this) {
            defaults.clear();
            for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
                Object v = entry.getValue();
                defaults.put(entry.getKey(), v instanceof byte[] ? new String((byte[]) v) : String.valueOf(v));
            }
        }
        return Tasks.forResult(null);
    }

    /** There is no server: the fetch succeeds and brings nothing. */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forResult(null);
    }

    /** Nothing was fetched, so nothing new is activated (false). */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public boolean getBoolean(String key) {
        try {
            return getValue(key).asBoolean();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, e.getMessage());
            return false;
        }
    }

    public String getString(String key) {
        return getValue(key).asString();
    }

    public long getLong(String key) {
        try {
            return getValue(key).asLong();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, e.getMessage());
            return 0L;
        }
    }

    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        // Nothing in this stub ever fills activated, so answers come only from the defaults or the
        // static fallback; in Firebase, activated fetched values win over defaults.
        if (activated.containsKey(key)) {
            return new Value(activated.get(key), VALUE_SOURCE_REMOTE);
        }
        if (defaults.containsKey(key)) {
            return new Value(defaults.get(key), VALUE_SOURCE_DEFAULT);
        }
        return new Value("", VALUE_SOURCE_STATIC);
    }

    private static final int VALUE_SOURCE_STATIC = 0;
    private static final int VALUE_SOURCE_DEFAULT = 1;
    private static final int VALUE_SOURCE_REMOTE = 2;

    private static final class Value implements FirebaseRemoteConfigValue {
        private final String value;
        private final int source;

        Value(String value, int source) {
            this.value = value;
            this.source = source;
        }

        @Override
        public boolean asBoolean() {
            if (source == VALUE_SOURCE_STATIC) {
                return false;
            }
            String trimmed = value.trim();
            if (TRUE_REGEX.matcher(trimmed).matches()) {
                return true;
            }
            if (FALSE_REGEX.matcher(trimmed).matches()) {
                return false;
            }
            throw new IllegalArgumentException("[Value: " + value + "] cannot be interpreted as a boolean.");
        }

        @Override
        public String asString() {
            return source == VALUE_SOURCE_STATIC ? "" : value;
        }

        @Override
        public long asLong() {
            if (source == VALUE_SOURCE_STATIC) {
                return 0L;
            }
            try {
                return Long.valueOf(value.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a long.", e);
            }
        }
    }
}
