// Stand-in for the caller-ID SDK's intent chain com.calldorado.receivers.chain.PriorityHandler: an SDK intent is
// handled in-process. A settings intent (extra "wic") is stored by SettingsHandler, then every intent is sent on as a
// local broadcast (action "com.calldorado.SETTINGS_CHANGED" when it has none).
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.ui.settings.SettingsHandler;

public class PriorityHandler {
    public static final String ACTION_SETTINGS_CHANGED = "com.calldorado.SETTINGS_CHANGED";

    public static void sendIntent(Context context, Intent intent) {
        if (intent.getAction() == null && intent.hasExtra("wic")) {
            SettingsHandler.getInstance(context).onSettingsIntent(intent);
            intent.setAction(ACTION_SETTINGS_CHANGED);
        }
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }
}
