/*
 * Robolectric tests that drive CallLogListAdapter on the application context. The first passes a
 * mutable row list through successive filter calls and counts onChanged notifications. The second
 * creates and binds holders for a call with no name or number and for a native ad row, binding the
 * ad twice as a recycled row would be. The adapter edits the list it was given, so results are
 * read from that list's size.
 */
package flash.caller.announcer.alert.block.blocking;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;

import flash.caller.announcer.alert.block.CallLogItem;
import flash.caller.announcer.alert.block.CallLogListAdapter;
import flash.caller.announcer.alert.block.R;
import flash.caller.announcer.alert.block.SharedPreference;
import flash.caller.announcer.alert.block.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The call log list: its search over calls and ad slots, and its rows. */
@RunWith(RobolectricTestRunner.class)
public class CallLogListAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a call row where only name and number vary; every other constructor argument is
     * fixed, so the tests depend on those two alone.
     */
    private static CallLogItem call(String name, String number) {
        return new CallLogItem(name, number, 0, "0", "0", "NL");
    }

    @Test
    public void searchTypedOnThenClearedShowsEachCallOnceAndUpdatesTheList() {
        // Wrapped in an ArrayList because Arrays.asList is fixed-size and the adapter removes and
        // restores rows in place; the trailing null is a third row that must come back once the
        // search is cleared.
        List<Object> rows = new ArrayList<>(Arrays.asList(call("Alice", "5551111"), call("Bob", "5552222"), null));
        CallLogListAdapter adapter = new CallLogListAdapter(context, rows, null);
        // One-element array so the anonymous observer can change the count it captures.
        int[] changes = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        adapter.filter("a");
        adapter.filter("al");
        assertEquals(1, rows.size());
        // Taken after the narrowing, so clearing is checked to raise exactly one further
        // onChanged.
        int shown = changes[0];
        adapter.filter("");
        // Three rows, not more: two filter passes must not put any call back twice.
        assertEquals(3, rows.size());
        assertEquals(shown + 1, changes[0]);
    }

    @Test
    public void aCallWithoutNumberAndARecycledAdBindCleanly() {
        SharedPreference.saveUsers(context, Arrays.asList(new User(null, "5550100", 0, 1L, 0, "Spam")));
        // Overrides the three text getters so the ad row has advertiser, body and call-to-action
        // text to bind.
        NativeAd ad = new NativeAd(context, "placement") {
            @Override public String getAdvertiserName() { return "Acme"; }
            @Override public String getAdBodyText() { return "Try it"; }
            @Override public String getAdCallToAction() { return "Install"; }
        };
        CallLogListAdapter adapter = new CallLogListAdapter(context, new ArrayList<>(Arrays.asList(call(null, null), ad)), null);
        FrameLayout parent = new FrameLayout(context);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        // A call with a null name is shown with the unknown string.
        assertEquals(context.getString(R.string.unknown), ((TextView) row.itemView.findViewById(R.id.txt_name)).getText().toString());
        RecyclerView.ViewHolder adRow = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(adRow, 1);
        // A second bind of the same holder must still leave one child in the ad-choice container,
        // so each bind replaces what the last one added.
        adapter.onBindViewHolder(adRow, 1);
        assertEquals(1, ((ViewGroup) adRow.itemView.findViewById(R.id.native_ad_choice_container)).getChildCount());
    }
}
