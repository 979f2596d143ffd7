// Stand-in for the caller-ID SDK's texts com.calldorado.translations.StringsFactory: the texts its screens show, read
// from the app's resources (strings_cdo.xml).
package com.calldorado.translations;

import android.content.Context;

import flash.caller.announcer.alert.block.R;

/**
 * Reads every text once, on the first getInstance call, from the application context's resources.
 * Later calls return those cached strings, even after a locale change.
 */
public class StringsFactory {
    private static StringsFactory instance;

    public final String autoStartDialogButton, autoStartMessage, autoStartMessageHuawei, autoStartMessageLetv,
            autoStartMessageOppo, callDuration, callStarted, searching, privateNumber, spamCaller, unknownCaller;

    private StringsFactory(Context c) {
        autoStartDialogButton = c.getString(R.string.cdo_autostart_button);
        autoStartMessage = c.getString(R.string.cdo_autostart_message);
        autoStartMessageHuawei = c.getString(R.string.cdo_autostart_message_huawei);
        autoStartMessageLetv = c.getString(R.string.cdo_autostart_message_letv);
        autoStartMessageOppo = c.getString(R.string.cdo_autostart_message_oppo);
        callDuration = c.getString(R.string.cdo_call_duration);
        callStarted = c.getString(R.string.cdo_call_started);
        searching = c.getString(R.string.cdo_searching);
        privateNumber = c.getString(R.string.cdo_private_number);
        spamCaller = c.getString(R.string.cdo_spam_caller);
        unknownCaller = c.getString(R.string.cdo_unknown_caller);
    }

    public static synchronized StringsFactory getInstance(Context context) {
        if (instance == null) instance = new StringsFactory(context.getApplicationContext());
        return instance;
    }
}
