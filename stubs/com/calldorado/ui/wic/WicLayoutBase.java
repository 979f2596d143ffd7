// Stand-in for the caller-ID SDK's WIC window com.calldorado.ui.wic.WicLayoutBase, written from its callers (WicLayout,
// WICController, FeatureViews): builds WicLayout in overlay mode, puts its panel in a WindowManager window, removes it again.
package com.calldorado.ui.wic;

import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;

public class WicLayoutBase {
    /** Told when the WIC's search field takes or loses focus (the overlay window must then take key input). */
    public interface FocusListener {
        void onFocusChanged(boolean hasFocus);
    }

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private final WicLayout wicLayout;
    private final ViewGroup container;

    public WicLayoutBase(Context context, WindowManager windowManager, WindowManager.LayoutParams layoutParams) {
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;
        wicLayout = new WicLayout(context, true, hasFocus -> {
            if (hasFocus) layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            else layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            if (getWicContainer().isAttachedToWindow()) windowManager.updateViewLayout(getWicContainer(), layoutParams);
        });
        container = wicLayout.getRootContainer();
        wicLayout.setWindowManager(windowManager);
        wicLayout.setWindowLayoutParams(layoutParams);
        windowManager.addView(container, layoutParams);
    }

    public WicLayout getWicLayout() { return wicLayout; }

    public ViewGroup getWicContainer() { return container; }

    void destroy() {
        wicLayout.closeRevealSafely();
        wicLayout.destroy();
        if (container.isAttachedToWindow()) windowManager.removeView(container);
    }
}
