// Stand-in for the Kochava tracker (com.kochava.base:tracker, not served here): keeps the configuration it is given
// and sends nothing.
package com.kochava.base;

import android.content.Context;
import android.util.Log;

public final class Tracker {

    private static Configuration configuration;

    private Tracker() {
    }

    public static synchronized void configure(Configuration config) {
        configuration = config;
        Log.d("Tracker", "configured, app guid " + config.appGuid);
    }

    public static final class Configuration {
        private final Context context;
        private String appGuid;

        public Configuration(Context context) {
            this.context = context.getApplicationContext();
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }
    }
}
