// Stand-in for the caller-ID SDK's com.calldorado.ui.views.custom.CustomConstraintLayout: a ConstraintLayout that keeps the
// OnButtonClicked the WIC's reveal window sets (that interface declares no methods).
package com.calldorado.ui.views.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class CustomConstraintLayout extends ConstraintLayout {
    public interface OnButtonClicked {
    }

    private OnButtonClicked onButtonClicked;

    public CustomConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnButtonClicked(OnButtonClicked onButtonClicked) { this.onButtonClicked = onButtonClicked; }

    public OnButtonClicked getOnButtonClicked() { return onButtonClicked; }
}
