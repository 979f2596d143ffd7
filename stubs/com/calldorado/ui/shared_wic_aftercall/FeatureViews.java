// Stand-in for the caller-ID SDK's feature-tab list com.calldorado.ui.shared_wic_aftercall.FeatureViews, written from its
// callers (WicLayout, CallerIdActivity): builds the app's feature views (by class name, as the SDK host builds the views
// an app supplies), keeps the current search and the active feature.
package com.calldorado.ui.shared_wic_aftercall;

import android.content.Context;

import com.calldorado.log.CLog;
import com.calldorado.search.Search;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;
import com.calldorado.ui.wic.WicLayoutBase;

import java.util.ArrayList;
import java.util.List;

public class FeatureViews {
    /** The app's feature views, by class name (each a CalldoradoFeatureView with a (Context) constructor). */
    static final String[] APP_FEATURE_VIEWS = {"flash.caller.announcer.alert.block.cdo_views.WicDisplayCustomView"};

    private final Context context;
    private final WicLayoutBase.FocusListener focusListener;
    private final List<CalldoradoFeatureView> featureViews = new ArrayList<>();
    private Search search;
    private String activeFeature = "";

    public FeatureViews(Context context, Search search, WicLayoutBase.FocusListener focusListener) {
        this.context = context;
        this.search = search;
        this.focusListener = focusListener;
        refresh();
    }

    public List<CalldoradoFeatureView> getFeatureViews() { return featureViews; }

    /** Builds the feature views again. */
    public void refresh() {
        featureViews.clear();
        for (String name : APP_FEATURE_VIEWS) {
            try {
                featureViews.add((CalldoradoFeatureView) Class.forName(name).getConstructor(Context.class).newInstance(context));
            } catch (ReflectiveOperationException e) {
                CLog.warn("FeatureViews", "feature view " + name + " not available: " + e);
            }
        }
    }

    public void setActiveFeature(String feature) { activeFeature = feature; }

    public String getActiveFeature() { return activeFeature; }

    public void setSearch(Search search) { this.search = search; }

    public Search getSearch() { return search; }
}
