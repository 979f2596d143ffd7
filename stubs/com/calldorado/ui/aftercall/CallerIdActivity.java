// Stand-in host for the caller-ID SDK's aftercall screen com.calldorado.ui.aftercall.CallerIdActivity: shows the
// number and name of the last search, then the app's custom aftercall views (built by class name, as the SDK host
// builds the views an app supplies) and its feature views.
package com.calldorado.ui.aftercall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.log.CLog;
import com.calldorado.search.Search;
import com.calldorado.ui.shared_wic_aftercall.FeatureViews;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;
import com.calldorado.ui.views.custom.CalldoradoCustomView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one vertical layout. The title is the last search's name, or "?" when there is none. The
 * number comes from the "searchNumber" extra, then the search, then the phone-state data. Each
 * CUSTOM_VIEWS class is built by reflection and skipped when it can't be built or shouldShow() is
 * false. The feature views that should show come last, and the kept custom views get
 * executeOnResume() on each onResume.
 */
public class CallerIdActivity extends Activity {
    /** The app's aftercall sections, by class name (each a CalldoradoCustomView with a (Context) constructor). */
    static final String[] CUSTOM_VIEWS = {"flash.caller.announcer.alert.block.cdo_views.AftercallCustomView"};

    private final List<CalldoradoCustomView> customViews = new ArrayList<>();
    private final List<CalldoradoFeatureView> featureViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Search search = CalldoradoApplication.getInstance(this).getConfigs().getClientConfig().getLastSearch();
        String number = getIntent().getStringExtra("searchNumber");
        if (number == null) number = Search.getPhoneNumber(search);
        if (number == null) number = CalldoradoApplication.getInstance(this).getPhoneStateData().getPhoneNumber();
        TextView title = new TextView(this);
        String name = Search.getName(search);
        title.setText(name != null ? name : "?");
        TextView sub = new TextView(this);
        sub.setText(number != null ? number : "");
        root.addView(title);
        root.addView(sub);
        for (String viewClass : CUSTOM_VIEWS) {
            try {
                CalldoradoCustomView view = (CalldoradoCustomView) Class.forName(viewClass)
                        .getConstructor(android.content.Context.class).newInstance(this);
                view.setAftercall(true);
                if (!view.shouldShow()) continue;
                View content = view.getRootView();
                View group = view.getLinearViewGroup();
                root.addView(content.getParent() == null ? content : group);
                customViews.add(view);
            } catch (ReflectiveOperationException e) {
                CLog.warn("CallerIdActivity", "custom view " + viewClass + " not available: " + e);
            }
        }
        for (CalldoradoFeatureView feature : new FeatureViews(this, search, null).getFeatureViews()) {
            if (!feature.shouldShow()) continue;
            View content = feature.getRootView();
            if (content != null) root.addView(content);
            featureViews.add(feature);
        }
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (CalldoradoCustomView view : customViews) view.executeOnResume();
    }

    List<CalldoradoCustomView> getCustomViews() { return customViews; }

    List<CalldoradoFeatureView> getFeatureViews() { return featureViews; }
}
