/*
 * Broadcast receiver that, on any broadcast it gets, whatever the action, turns on CCPA in the
 * shared preferences singleton and shows a short toast confirming it.
 */
package com.calldorado.optin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.calldorado.optin.PreferencesManager;

/**
 * Creating this class to create Ccpa enable receiver for testing
 */
public class CcpaTestReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PreferencesManager.getInstance(context).enableCcpa();
        Toast.makeText(context,"CCPA Enabled",Toast.LENGTH_SHORT).show();
    }
}
