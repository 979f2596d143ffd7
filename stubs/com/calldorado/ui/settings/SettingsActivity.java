// Stand-in host for the caller-ID SDK's settings screen com.calldorado.ui.settings.SettingsActivity: one switch per
// caller-ID setting, each kept by SettingsHandler, and "Delete my data", which runs the host app's third-party cleaner.
package com.calldorado.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.Toast;

import com.calldorado.CalldoradoApplication;
import com.calldorado.util.third_party.CalldoradoThirdPartyCleaner;
import com.calldorado.util.third_party.ThirdPartyListener;

import flash.caller.announcer.alert.block.R;

/**
 * Shows six switches, each starting from SettingsHandler's current value and writing its key
 * through set() on every toggle, plus a delete button. When CalldoradoApplication has no cleaner,
 * the button reports failure at once. Otherwise the cleaner's callbacks post a toast through
 * runOnUiThread, so the callbacks may arrive on any thread.
 */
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
        Button delete = new Button(this);
        delete.setText(R.string.cdo_delete_my_data);
        delete.setOnClickListener(v -> deleteMyData());
        list.addView(delete);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    /** Runs the cleaner the host app handed over, and tells the user the outcome. */
    private void deleteMyData() {
        CalldoradoThirdPartyCleaner cleaner = CalldoradoApplication.getInstance(this).getThirdPartyCleaner();
        if (cleaner == null) {
            tell(R.string.cdo_delete_my_data_failed);
            return;
        }
        cleaner.doCleaningWork(this, new ThirdPartyListener() {
            @Override
            public void onAllDone() {
                tell(R.string.cdo_delete_my_data_done);
            }

            @Override
            public void onAllFail() {
                tell(R.string.cdo_delete_my_data_failed);
            }
        });
    }

    private void tell(int text) {
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_LONG).show());
    }

    private void add(LinearLayout list, SettingsHandler h, String key, String label, boolean on) {
        Switch s = new Switch(this);
        s.setText(label);
        s.setChecked(on);
        s.setOnCheckedChangeListener((b, checked) -> h.set(key, checked));
        list.addView(s);
    }
}
