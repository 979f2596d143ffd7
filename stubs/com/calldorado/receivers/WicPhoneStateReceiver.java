// Stand-in for the caller-ID SDK's call-state receiver (android.intent.action.PHONE_STATE): records the call state in
// PhoneStateData, shows the WIC through WICController when a call rings (WIC enabled in the SDK's settings and the overlay
// permission granted) and closes it when the call ends.
package com.calldorado.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.log.CLog;
import com.calldorado.phone.PhoneStateData;
import com.calldorado.ui.settings.SettingsHandler;

public class WicPhoneStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) return;
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        CalldoradoApplication app = CalldoradoApplication.getInstance(context);
        PhoneStateData data = app.getPhoneStateData();
        CLog.debug("WicPhoneStateReceiver", "state " + state);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            data.setPhoneState(1, number, true);
            if (SettingsHandler.getInstance(context).isWicEnabled() && Settings.canDrawOverlays(context)) {
                app.getWicController().showWic();
            }
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            data.setPhoneState(2, number, false);
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            data.setPhoneState(0, number, false);
            app.getWicController().closeWic(false, "WicPhoneStateReceiver");
        }
    }
}
