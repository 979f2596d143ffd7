// Stand-in for the caller-ID SDK's com.calldorado.ui.views.custom.BoundedScrollView: a ScrollView no taller than setMaxHeight (dp).
package com.calldorado.ui.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class BoundedScrollView extends ScrollView {
    private int maxHeightPx = -1;

    public BoundedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeightDp) {
        maxHeightPx = (int) (maxHeightDp * getResources().getDisplayMetrics().density);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeightPx >= 0) heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeightPx, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
