// Stand-in for the caller-ID SDK's WIC action button com.calldorado.ui.wic.WicActionButton: a button for one feature view
// (its icon, or its tab tag as text), which WicLayout puts in the panel's action row.
package com.calldorado.ui.wic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;

public class WicActionButton extends Button {
    private final CalldoradoFeatureView featureView;

    public WicActionButton(Context context, CalldoradoFeatureView featureView, View.OnClickListener listener) {
        super(context);
        this.featureView = featureView;
        Drawable icon = featureView.getIcon();
        if (icon != null) setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        setText(featureView.getTabTag());
        setOnClickListener(listener);
    }

    public CalldoradoFeatureView getFeatureView() { return featureView; }

    public void select() {
        setSelected(true);
    }
}
