// Stand-in for the caller-ID SDK's WIC controller com.calldorado.ui.wic.WICController, written from its callers (WicLayout,
// WicPhoneStateReceiver): on a ringing call it shows WicLayout as overlay windows, keeps the minimized state and closes it.
package com.calldorado.ui.wic;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.calldorado.log.CLog;
import com.calldorado.util.ViewUtil;

public class WICController {
    private static final String TAG = "WICController";
    private final Context context;
    private WicLayoutBase activeWic;
    private boolean minimized;

    public WICController(Context context) {
        this.context = context;
    }

    /** Shows the WIC for the current call, unless one is shown already. */
    public void showWic() {
        if (activeWic != null) return;
        minimized = false;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, ViewUtil.getOverlayWindowType(context),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        activeWic = new WicLayoutBase(context, wm, lp);
        CLog.debug(TAG, "showWic");
    }

    public void closeWic(boolean animate, String from) {
        CLog.debug(TAG, "closeWic from " + from);
        if (activeWic == null) return;
        WicLayoutBase wic = activeWic;
        activeWic = null;
        wic.destroy();
    }

    public WicLayoutBase getActiveWic() { return activeWic; }

    public boolean isMinimized() { return minimized; }

    public void toggleMinimized() {
        minimized = !minimized;
        refreshLayout();
    }

    public void refreshLayout() {
        if (activeWic != null) activeWic.getWicLayout().updateLayout();
    }
}
