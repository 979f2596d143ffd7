// Stand-in for the opt-in library's entry point com.calldorado.optin.OptinApi, written from its callers: e() starts
// the opt-in flow (OptinActivity, result to the caller's request 2800); a() and b() give the consent texts; Legality
// answers the consent questions from what the user accepted, kept by PreferencesManager.
package com.calldorado.optin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calldorado.optin.lists.ThirdPartyList;

public class OptinApi {
    public static final int OPTIN_REQUEST_CODE = 2800;

    /** The host app's callback for the running flow. */
    public static OptinCallback callback;

    static volatile boolean flowRunning;

    /** Starts the opt-in flow for the given partners; the result comes back to request 2800. */
    public static void e(Activity activity, ThirdPartyList thirdParties, OptinCallback optinCallback) {
        callback = optinCallback;
        PreferencesManager.getInstance(activity).setThirdParties(String.valueOf(thirdParties));
        flowRunning = true;
        activity.startActivityForResult(new Intent(activity, OptinActivity.class), OPTIN_REQUEST_CODE);
    }

    /** The consent text for the expansion notice. */
    public static String a(Context context) {
        return context.getString(R.string.cdo_optin_consent_expansion);
    }

    /** The consent notice text. */
    public static String b(Context context) {
        return context.getString(R.string.cdo_optin_consent_notice);
    }

    /** True while the opt-in flow is on screen. */
    public static boolean c() {
        return flowRunning;
    }

    public static class Legality {
        /** The user gave consent in the opt-in (or it was carried over by d). */
        public static boolean a(Context context) {
            return PreferencesManager.getInstance(context).isOptinAccepted();
        }

        /** The user is under CCPA and has opted out of data sharing. */
        public static boolean b(Context context) {
            return PreferencesManager.getInstance(context).isCcpaEnabled();
        }

        /** Partners may run: consent given and the terms agreed to. */
        public static boolean c(Context context) {
            PreferencesManager pm = PreferencesManager.getInstance(context);
            return pm.isOptinAccepted() && (pm.isAgreesWithTos() || pm.isEulaAccepted() && pm.isPrivacyAccepted());
        }

        /** Records consent as given (true) or withdrawn. */
        public static void d(Context context, boolean accepted) {
            PreferencesManager.getInstance(context).R0(accepted);
        }
    }
}
