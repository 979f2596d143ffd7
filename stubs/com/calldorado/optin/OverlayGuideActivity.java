// Stand-in for the opt-in library's com.calldorado.optin.OverlayGuideActivity: a hint shown over the system's overlay
// settings screen; a tap closes it.
package com.calldorado.optin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OverlayGuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.cdo_optin_overlay_guide);
        text.setOnClickListener(v -> finish());
        setContentView(text);
    }
}
