// Stand-in for the location-data partner's SDK (com.cuebiq.cuebiqsdk, bundled, not served here): keeps whether it was
// initialised, whether collection is on, and the last consent it was told (granted, flow, text); collects nothing.
package com.cuebiq.cuebiqsdk;

import android.content.Context;
import android.util.Log;

public final class CuebiqSDK {

    private static final String TAG = "CuebiqSDK";

    public enum RegulationConsentFlow {
        CONSENT_NOTICE, EXPANSION_NOTICE, SETTINGS
    }

    private static boolean initialized;
    private static boolean dataCollectionEnabled;
    private static Boolean consentGranted;
    private static RegulationConsentFlow consentFlow;
    private static String consentText;

    private CuebiqSDK() {
    }

    public static synchronized void initialize(Context context) {
        initialized = true;
        Log.d(TAG, "initialize");
    }

    public static synchronized void setDataCollectionEnabled(Context context, boolean enabled) {
        dataCollectionEnabled = enabled;
        Log.d(TAG, "setDataCollectionEnabled " + enabled);
    }

    public static synchronized void userUpdatedConsentGranting(Context context, boolean granted,
                                                               RegulationConsentFlow flow, String text) {
        consentGranted = granted;
        consentFlow = flow;
        consentText = text;
        Log.d(TAG, "userUpdatedConsentGranting " + granted + " " + flow);
    }
}
