// Stand-in host for the caller-ID SDK's settings screen com.calldorado.ui.settings.SettingsActivity: one switch per
// caller-ID setting, each kept by SettingsHandler.
package com.calldorado.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;

public class SettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsHandler h = SettingsHandler.getInstance(this);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        add(list, h, "wic", "Real-time caller ID", h.isWicEnabled());
        add(list, h, "missedCall", "Missed call", h.isMissedCallEnabled());
        add(list, h, "completedCall", "Completed call", h.isCompletedCallEnabled());
        add(list, h, "noAnswerCall", "No answer", h.isNoAnswerCallEnabled());
        add(list, h, "unknownCaller", "Unknown caller", h.isUnknownCallerEnabled());
        add(list, h, "showForContacts", "Caller ID for contacts", h.isShowForContactsEnabled());
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private void add(LinearLayout list, SettingsHandler h, String key, String label, boolean on) {
        Switch s = new Switch(this);
        s.setText(label);
        s.setChecked(on);
        s.setOnCheckedChangeListener((b, checked) -> h.set(key, checked));
        list.addView(s);
    }
}
