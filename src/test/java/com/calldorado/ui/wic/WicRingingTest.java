package com.calldorado.ui.wic;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;


import androidx.work.WorkManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.receivers.chain.SearchReceiverWorker;
import com.calldorado.ui.views.custom.CdoSearchView;

import flash.caller.announcer.alert.block.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WicRingingTest {

    private static void phoneState(Context context, String state) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+4512345678");
        context.sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static int searches(Context context) throws Exception {
        return WorkManager.getInstance(context).getWorkInfosByTag(SearchReceiverWorker.class.getName()).get().size();
    }

    @Test
    public void ringingCallShowsTheWicWhichMinimisesRevealsAndSearches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        CalldoradoApplication cdo = CalldoradoApplication.getInstance(app);
        cdo.getConfigs().getAccountConfig().setHandshakeDone(true);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);

        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING);
        WICController controller = cdo.getWicController();
        ViewGroup panel = controller.getActiveWic().getWicContainer();
        assertTrue(panel.isAttachedToWindow());
        assertEquals(1, cdo.getPhoneStateData().getPhoneState());

        panel.findViewById(R.id.wic_upper_back_btn).performClick();
        assertTrue(controller.isMinimized());
        panel.findViewById(R.id.wic_upper_back_btn).performClick();
        assertFalse(controller.isMinimized());

        LinearLayout actions = panel.findViewById(R.id.wic_lower_recycleview);
        assertEquals(1, actions.getChildCount());
        actions.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.findViewById(R.id.root_view).getVisibility());
        controller.getActiveWic().getWicLayout().closeReveal();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.root_view).getVisibility());

        CdoSearchView searchView = panel.findViewById(R.id.searchview_wic);
        searchView.getEditText().setText("+4587654321");
        int searched = searches(app);
        for (int i = 0; i < 6; i++) searchView.getSearchButton().performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(cdo.getConfigs().getWicConfig().hasSearched());
        // Five manual searches a minute are allowed, the sixth is refused.
        assertEquals(searched + 5, searches(app));

        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(controller.getActiveWic());
        assertFalse(panel.isAttachedToWindow());
        assertNotNull(wm);
    }
}
