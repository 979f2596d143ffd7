// Stand-in for the caller-ID SDK's WIC animations com.calldorado.ui.wic.WICAnimation: animateBack slides a dragged
// container back to its place.
package com.calldorado.ui.wic;

import android.view.ViewGroup;

public class WICAnimation {
    public static void animateBack(ViewGroup group) {
        if (group != null) group.animate().translationX(0f).setDuration(200).start();
    }
}
