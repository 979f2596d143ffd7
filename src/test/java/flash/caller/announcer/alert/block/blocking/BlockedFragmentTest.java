/*
 * Exercises the block-list page under Robolectric, covering adding numbers by hand through a type
 * dialog and then a reason dialog, adding from a picked contact, searching, sorting and
 * unblocking. After each step the test checks both the saved users and the SDK block list. The
 * open method hosts the fragment in a bare AppCompat activity, and the tests share addByHand, rows
 * and shownNumber as helpers. Every UI action is followed by idling the main looper, so posted
 * work and newly shown dialogs exist before the assertions run. The last test binds the list
 * adapter directly to check that a reused row shows only the fields of the user bound last.
 */
package flash.caller.announcer.alert.block.blocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calldorado.Calldorado;

import flash.caller.announcer.alert.block.AdaptadorBlackListUser;
import flash.caller.announcer.alert.block.BlockedFragment;
import flash.caller.announcer.alert.block.R;
import flash.caller.announcer.alert.block.SharedPreference;
import flash.caller.announcer.alert.block.User;
import flash.caller.announcer.alert.block.ads.GenericViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlockedFragmentTest {

    /** The contacts app's answer: the row of the phone number the user picked. */
    public static class PickedContact extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            // Every query returns one row, whatever its projection. A URI ending in 2 gives a
            // contact with no name and the number 555 0142, and any other URI gives Bob Jones with
            // 555 0199.
            cursor.addRow(uri.getLastPathSegment().equals("2") ? new Object[]{null, "555 0142"} : new Object[]{"Bob Jones", "555 0199"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private AppCompatActivity activity;
    private View page;

    private void open() {
        com.google.firebase.FirebaseApp.initializeApp(org.robolectric.RuntimeEnvironment.getApplication()); // FabApplication's job
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults); // the splash's
        org.robolectric.android.controller.ActivityController<AppCompatActivity> c =
                Robolectric.buildActivity(AppCompatActivity.class).create();
        activity = c.get();
        // The theme is set before the fragment is added so its views inflate under an AppCompat
        // theme, which AppCompat widgets require.
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        BlockedFragment fragment = new BlockedFragment();
        // commitNow adds the fragment synchronously, before the activity is started, so getView
        // below already returns the inflated page.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        c.start().resume().visible();
        page = fragment.getView();
        ShadowLooper.idleMainLooper();
    }

    private AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Runs the add-by-hand flow: the add button opens a type dialog, where item type is clicked
     * and the number is typed, and confirming that dialog opens a reason dialog, where item reason
     * is clicked. Each dialog is fetched as the latest one shown, so the looper must be idled
     * after the first confirmation or the second lookup would return the type dialog again.
     */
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
        // Measuring the list and laying it out in a 1080 by 1920 frame makes the RecyclerView
        // create and bind its visible rows, which getChildCount and
        // findViewHolderForAdapterPosition depend on.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        int users = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only rows of view type 0 are counted as users, so rows of any other view type that
            // the adapter mixes in are left out.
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
        // The list is ordered newest first: the third add, 4420794, is at index 0, and the prefix
        // entry 0900 added second is at index 1 with block type 1.
        assertEquals("newest first", "4420794", stored.get(0).getPhoneNumber());
        assertEquals(1, stored.get(1).getBlockType());
        assertEquals("International number", stored.get(0).getReason());
        // Each add also reaches the SDK block list, so three adds give three entries.
        assertEquals(3, Calldorado.i(activity).size());
        assertEquals(View.GONE, page.findViewById(R.id.container_text_image_title).getVisibility());
        assertEquals(3, rows());

        ((EditText) page.findViewById(R.id.edittext_search)).setText("0900");
        // No looper idling is needed here, because the test expects the search text to filter at
        // once. Of the three numbers, only 0900 matches, which leaves one user row and one child
        // view.
        assertEquals(1, rows());
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.RecViewUser)).getChildCount());
        assertEquals("0900", shownNumber(0));
        ((EditText) page.findViewById(R.id.edittext_search)).setText("");
        // Clearing the query brings back all three rows.
        assertEquals(3, rows());

        RecyclerView list = page.findViewById(R.id.RecViewUser);
        // Position 0 holds the newest entry, 4420794. Its delete button opens a confirmation
        // dialog, and that dialog's positive action unblocks the number.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.appcompattextview_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After the confirmation two users remain, with 0900 now first, and the SDK list also
        // drops to two entries.
        assertEquals(2, SharedPreference.getUsers(activity).size());
        assertEquals("0900", SharedPreference.getUsers(activity).get(0).getPhoneNumber());
        assertEquals(2, Calldorado.i(activity).size());
    }

    private String shownNumber(int position) {
        // rows is called first so the list is laid out; otherwise findViewHolderForAdapterPosition
        // would return null for a position that has not been laid out.
        rows();
        RecyclerView list = page.findViewById(R.id.RecViewUser);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_number)).getText().toString();
    }

    @Test
    public void pageAddsFromContactsAndSortsByNameOrReason() {
        open();
        // The provider is registered under the authority used in the result URIs below, so the
        // fragment's query of the picked contact reaches PickedContact.
        Robolectric.setupContentProvider(PickedContact.class, "picked.contact");
        shadowOf(activity).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        page.findViewById(R.id.fab_add_contact).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result URI ends in 1, so PickedContact answers with Bob Jones and 555 0199. The
        // reason dialog appears once the looper is idled.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked.contact/1")));
        ShadowLooper.idleMainLooper();
        AlertDialog reasonDialog = latestAlert();
        // Reason item 2 is chosen, and the sort check below relies on it sorting as Harassment.
        reasonDialog.getListView().performItemClick(reasonDialog.getListView().getChildAt(2), 2, 2);
        reasonDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        User contact = SharedPreference.getUsers(activity).get(0);
        assertEquals("Bob Jones", contact.getName());
        // endsWith is used because the stored form may differ from the raw 555 0199; the test only
        // requires that it end in 5550199.
        assertTrue(contact.getPhoneNumber().endsWith("5550199"));
        assertEquals(1, Calldorado.i(activity).size());

        addByHand(0, "5550100", 0);
        // The number added by hand shows first, which matches the newest-first order.
        assertEquals("5550100", shownNumber(0));
        page.findViewById(R.id.imagebutton_sort).performClick();
        // The sort button opens a popup window, and its menu list is found by walking the popup's
        // content view.
        ListView menu = findList(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView());
        menu.performItemClick(menu.getChildAt(1), 1, 1); // sort by reason: "Harassment" before "Spam"
        ShadowLooper.idleMainLooper();
        // After sorting by reason, the contact with reason Harassment moves ahead of the
        // hand-added Spam entry, even though the Spam entry is newer.
        assertTrue(shownNumber(0).endsWith("5550199"));
        assertEquals("5550100", shownNumber(1));

        // A contact without a display name is blocked by its number.
        page.findViewById(R.id.fab_add_contact).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picked.contact/2")));
        ShadowLooper.idleMainLooper();
        // The positive button is pressed without clicking any reason item, and the test still
        // expects a third user to be saved.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, SharedPreference.getUsers(activity).size());
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnNameNumberAndReason() {
        Context context = RuntimeEnvironment.getApplication();
        // The three users are chosen so that successive binds to one holder switch between a
        // missing name, a missing reason and an empty number.
        ArrayList<Object> users = new ArrayList<>(Arrays.asList(new User(null, "5550100", 0, 1L, 0, "Spam"),
                new User("Bob Jones", "5550199", 0, 2L, 0, null), new User("Ann Lee", "", 0, 3L, 0, "Spam")));
        AdaptadorBlackListUser adapter = new AdaptadorBlackListUser(context, users, (v, p) -> { });
        // A single holder is created and then rebound at positions 0, 1 and 2, the way a
        // RecyclerView reuses a row.
        GenericViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.txt_number).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.txt_icon_initials).getVisibility());
        // Bob Jones has a null reason, so after the earlier bind with Spam the reason text must be
        // cleared to an empty string rather than keep the old value.
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.txt_reason)).getText().toString());
        adapter.onBindViewHolder(row, 2);
        // For Ann Lee, whose number is empty, the name view must be visible.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.txt_name).getVisibility());
    }

    /**
     * Searches the tree depth first and returns the first ListView found, or null when the tree
     * has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }
}
