// Stand-in for the caller-ID SDK's call-state receiver (android.intent.action.PHONE_STATE): records the call state in
// PhoneStateData and a new call's time (the autostart check's last call), searches the call's number
// (SearchReceiverWorker) once it is known, shows the WIC through WICController when a call rings (WIC enabled in the
// SDK's settings and the overlay permission granted), closes it when the call ends and then opens the aftercall for
// that call as the SDK's settings say: missed (rang, not answered), completed (answered) or no answer (an outgoing
// call the call log shows unanswered).
package com.calldorado.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calldorado.CalldoradoApplication;
import com.calldorado.log.CLog;
import com.calldorado.phone.PhoneStateData;
import com.calldorado.receivers.chain.SearchReceiverWorker;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.ui.settings.SettingsHandler;

public class WicPhoneStateReceiver extends BroadcastReceiver {
    private static final String TAG = "WicPhoneStateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) return;
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        CalldoradoApplication app = CalldoradoApplication.getInstance(context);
        PhoneStateData data = app.getPhoneStateData();
        int previous = data.getPhoneState();
        String known = previous == TelephonyManager.CALL_STATE_IDLE ? null : data.getPhoneNumber();
        boolean incoming = data.isIncoming();
        CLog.debug(TAG, "state " + state);
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            data.setPhoneState(TelephonyManager.CALL_STATE_IDLE, number, false);
            app.getWicController().closeWic(false, TAG);
            if (previous != TelephonyManager.CALL_STATE_IDLE && isAftercallEnabled(context, previous, incoming)) {
                context.startActivity(new Intent(context, CallerIdActivity.class).putExtra("from", TAG)
                        .putExtra("searchNumber", data.getPhoneNumber()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return;
        }
        boolean ringing = TelephonyManager.EXTRA_STATE_RINGING.equals(state);
        if (!ringing && !TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) return;
        data.setPhoneState(ringing ? TelephonyManager.CALL_STATE_RINGING : TelephonyManager.CALL_STATE_OFFHOOK, number, ringing);
        // A new call shows no earlier caller's search, and is the last call the autostart check looks at.
        if (previous == TelephonyManager.CALL_STATE_IDLE) {
            app.getConfigs().getClientConfig().setLastSearch(null, TAG);
            app.getConfigs().getAutoStartConfig().setLastCallTime(System.currentTimeMillis());
        }
        if (!TextUtils.isEmpty(number) && !number.equals(known)) {
            SearchReceiverWorker.enqueueSearch(context, number, true, false, false);
        }
        if (ringing && SettingsHandler.getInstance(context).isWicEnabled() && Settings.canDrawOverlays(context)) {
            app.getWicController().showWic();
        }
    }

    private static boolean isAftercallEnabled(Context context, int previous, boolean incoming) {
        SettingsHandler settings = SettingsHandler.getInstance(context);
        if (incoming) return previous == TelephonyManager.CALL_STATE_RINGING ? settings.isMissedCallEnabled() : settings.isCompletedCallEnabled();
        return isLastOutgoingCallUnanswered(context) ? settings.isNoAnswerCallEnabled() : settings.isCompletedCallEnabled();
    }

    /** True when the newest outgoing call in the call log lasted no time; false when the log can't tell. */
    private static boolean isLastOutgoingCallUnanswered(Context context) {
        try (Cursor c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.DURATION},
                CallLog.Calls.TYPE + " = ?", new String[]{String.valueOf(CallLog.Calls.OUTGOING_TYPE)},
                CallLog.Calls.DATE + " DESC")) {
            return c != null && c.moveToFirst() && c.getLong(0) == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
