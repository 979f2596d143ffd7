// Stand-in for the data-collection SDK's entry point, written from helper/ThirdParties.java (its names as that caller
// writes them): c = initialise with the client key, d = is collection running, e = delete the user's data,
// f = start collection, g = stop collection. The key and the running flag are kept in SharedPreferences; deleting
// the user's data clears every table of SdkDataProvider.
package com.raltatia.sdk.domain;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltatia.SdkProviderUris;
import com.raltatia.te.b.c.a;

public final class b {
    static final String PREFS = "raltatia_sdk";
    static final String KEY_CLIENT_KEY = "client_key";
    static final String KEY_RUNNING = "collection_running";

    private b() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void c(Context context, String clientKey) {
        prefs(context).edit().putString(KEY_CLIENT_KEY, clientKey).apply();
    }

    public static boolean d(Context context) {
        return prefs(context).getBoolean(KEY_RUNNING, false);
    }

    public static void e(Context context, a callback) {
        boolean deleted;
        try {
            context.getContentResolver().delete(new SdkProviderUris(context).getRootUri(), null, null);
            deleted = true;
        } catch (RuntimeException e) {
            deleted = false;
        }
        callback.onResult(deleted);
    }

    public static void f(Context context) {
        // Collection needs a client key from c().
        if (prefs(context).getString(KEY_CLIENT_KEY, null) != null) {
            prefs(context).edit().putBoolean(KEY_RUNNING, true).apply();
        }
    }

    public static void g(Context context) {
        prefs(context).edit().putBoolean(KEY_RUNNING, false).apply();
    }
}
