/*
 * Broadcast receiver that, when the app's package is replaced, records an upgrade in the shared
 * preferences singleton by setting the upgraded state and the upgrade flag. Intents with any other
 * action, and null intents, are only logged.
 */
package com.calldorado.optin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calldorado.optin.PreferencesManager;

public class OptinUpgradeReceiver extends BroadcastReceiver {

    private static final String logTag = OptinUpgradeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(logTag, "onReceive()");
        if (intent != null && (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())
                || Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction()))) {
            Log.d(logTag, "onReceive() UPGRADE_INTENT");

            PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
            preferencesManager.setAppUpgraded(true);

            // The flag is written only when it is not yet set, so a repeated upgrade broadcast
            // causes no extra write for it, while setAppUpgraded is written on every matching
            // broadcast.
            if(!preferencesManager.isUpgradeFlagSet()){
                preferencesManager.setUpgradeFlag(true);
            }
        }
    }
}
