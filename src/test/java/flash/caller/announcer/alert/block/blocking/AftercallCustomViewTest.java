/*
 * Checks under Robolectric that the aftercall card's block switch toggles the current caller: the
 * first click adds the caller to the app's saved users and to the SDK block list, and the second
 * click removes it from both.
 */
package flash.caller.announcer.alert.block.blocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.Switch;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;

import flash.caller.announcer.alert.block.R;
import flash.caller.announcer.alert.block.SharedPreference;
import flash.caller.announcer.alert.block.cdo_views.AftercallCustomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AftercallCustomViewTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void switchBlocksAndUnblocksTheCaller() {
        Shadows.shadowOf(context).grantPermissions(Manifest.permission.READ_CALL_LOG);
        // This number is the caller the switch acts on, and the test expects exactly this string
        // in the saved user after the first click.
        CalldoradoApplication.getInstance(context).getPhoneStateData().setPhoneNumber("+4520304050");
        AftercallCustomView card = new AftercallCustomView(context);
        card.setAftercall(true);
        assertTrue(card.shouldShow());
        View root = card.getRootView();
        Switch blockSwitch = root.findViewById(R.id.block_switch);
        assertEquals(View.VISIBLE, root.findViewById(R.id.blocking_layout).getVisibility());

        // After the first click, each list holds exactly one entry: the saved user with this
        // number and one SDK block-list entry.
        blockSwitch.performClick();
        assertEquals("+4520304050", SharedPreference.getUsers(context).get(0).getPhoneNumber());
        assertEquals(1, Calldorado.i(context).size());

        // Clicking the same switch again undoes the first click and leaves both lists empty, so
        // the switch toggles rather than only adding.
        blockSwitch.performClick();
        assertTrue(SharedPreference.getUsers(context).isEmpty());
        assertTrue(Calldorado.i(context).isEmpty());
    }
}
