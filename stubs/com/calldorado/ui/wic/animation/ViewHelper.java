// Stand-in for the caller-ID SDK's view helper com.calldorado.ui.wic.animation.ViewHelper: setTranslationX on the view.
package com.calldorado.ui.wic.animation;

import android.view.View;

public class ViewHelper {
    public static void setTranslationX(View view, float x) {
        view.setTranslationX(x);
    }
}
