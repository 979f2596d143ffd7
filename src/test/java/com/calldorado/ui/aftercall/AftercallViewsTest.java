/*
 * Opens the aftercall activity and checks two things: it carries exactly one feature view, the
 * app's WIC display view, and every custom view it lists has been attached under a parent.
 */
package com.calldorado.ui.aftercall;


import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;
import com.calldorado.ui.views.custom.CalldoradoCustomView;

import flash.caller.announcer.alert.block.cdo_views.WicDisplayCustomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AftercallViewsTest {

    @Test
    public void aftercallShowsTheAppsViews() {
        CallerIdActivity activity = Robolectric.buildActivity(CallerIdActivity.class).setup().get();
        assertEquals(1, activity.getFeatureViews().size());
        CalldoradoFeatureView feature = activity.getFeatureViews().get(0);
        assertTrue(feature instanceof WicDisplayCustomView);
        // A null parent would mean the view was created but never added to the aftercall's layout.
        for (CalldoradoCustomView custom : activity.getCustomViews()) {
            assertNotNull(custom.getLinearViewGroup().getParent());
        }
    }
}
