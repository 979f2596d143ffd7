// Stand-in for the caller-ID SDK's activity host of the WIC com.calldorado.ui.wic.WicDialogActivity (used when the WIC is
// not in overlay windows): keeps its running instance and the layout mode WicLayout asks for.
package com.calldorado.ui.wic;

import android.app.Activity;
import android.os.Bundle;

public class WicDialogActivity extends Activity {
    private static WicDialogActivity instance;
    private boolean minimized;
    private boolean reveal;

    public static WicDialogActivity getInstance() { return instance; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) instance = null;
        super.onDestroy();
    }

    public void setLayoutMode(boolean minimized, boolean reveal) {
        this.minimized = minimized;
        this.reveal = reveal;
    }

    public boolean isMinimized() { return minimized; }

    public boolean isReveal() { return reveal; }
}
