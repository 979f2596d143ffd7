package flash.caller.announcer.alert.block.blocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calldorado.Calldorado;

import flash.caller.announcer.alert.block.BlockedFragment;
import flash.caller.announcer.alert.block.R;
import flash.caller.announcer.alert.block.SharedPreference;
import flash.caller.announcer.alert.block.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlockedFragmentTest {

    private AppCompatActivity activity;
    private View page;

    private void open() {
        com.google.firebase.FirebaseApp.initializeApp(org.robolectric.RuntimeEnvironment.getApplication()); // FabApplication's job
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults); // the splash's
        org.robolectric.android.controller.ActivityController<AppCompatActivity> c =
                Robolectric.buildActivity(AppCompatActivity.class).create();
        activity = c.get();
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        BlockedFragment fragment = new BlockedFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        c.start().resume().visible();
        page = fragment.getView();
        ShadowLooper.idleMainLooper();
    }

    private AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void addByHand(int type, String number, int reason) {
        page.findViewById(R.id.fab_add_manually).performClick();
        AlertDialog typeDialog = latestAlert();
        ListView types = typeDialog.getListView();
        types.performItemClick(types.getChildAt(type), type, type);
        ((EditText) typeDialog.findViewById(R.id.dialog_add_et)).setText(number);
        typeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog reasonDialog = latestAlert();
        ListView reasons = reasonDialog.getListView();
        reasons.performItemClick(reasons.getChildAt(reason), reason, reason);
        reasonDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int rows() {
        RecyclerView list = page.findViewById(R.id.RecViewUser);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        int users = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 0) users++;
        }
        return users;
    }

    @Test
    public void pageAddsListsSearchesSortsAndUnblocks() {
        open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_text).getVisibility());

        addByHand(0, "5550100", 1);     // exact, reason "Telemarketing"
        addByHand(1, "0900", 0);        // prefix, reason "Spam"
        addByHand(3, "4420794", 4);     // a labelled type: its label is the reason
        List<User> stored = SharedPreference.getUsers(activity);
        assertEquals("newest first", "4420794", stored.get(0).getPhoneNumber());
        assertEquals(1, stored.get(1).getBlockType());
        assertEquals("International number", stored.get(0).getReason());
        assertEquals(3, Calldorado.i(activity).size());
        assertEquals(View.GONE, page.findViewById(R.id.container_text_image_title).getVisibility());
        assertEquals(3, rows());

        ((EditText) page.findViewById(R.id.edittext_search)).setText("0900");
        assertEquals(1, rows());
        ((EditText) page.findViewById(R.id.edittext_search)).setText("");
        assertEquals(3, rows());

        RecyclerView list = page.findViewById(R.id.RecViewUser);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.appcompattextview_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, SharedPreference.getUsers(activity).size());
        assertEquals("0900", SharedPreference.getUsers(activity).get(0).getPhoneNumber());
        assertEquals(2, Calldorado.i(activity).size());
    }
}
