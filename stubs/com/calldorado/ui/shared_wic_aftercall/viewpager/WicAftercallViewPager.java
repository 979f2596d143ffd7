// Stand-in for the caller-ID SDK's feature pager com.calldorado.ui.shared_wic_aftercall.viewpager.WicAftercallViewPager:
// only initFeatureView, which readies a feature view before it is shown (marks where it is shown).
package com.calldorado.ui.shared_wic_aftercall.viewpager;

import android.content.Context;

import com.calldorado.log.CLog;

public class WicAftercallViewPager {
    public static void initFeatureView(Context context, CalldoradoFeatureView featureView, boolean inWic, boolean inAftercall) {
        CLog.debug("WicAftercallViewPager", "initFeatureView " + featureView.getTabTag() + " wic=" + inWic + " aftercall=" + inAftercall);
    }
}
