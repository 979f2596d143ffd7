/*
 * Tests two paths that end in CallerIdActivity. The first is a static call on the Calldorado class
 * from an activity, made once without and once with the contacts permission. The second is the
 * SearchManager singleton passing search results to its listener while it starts that activity.
 * The second test also checks a search started before initialisation.
 */
package com.calldorado;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;


import com.calldorado.permissions.PermissionCheckActivity;
import com.calldorado.search.Search;
import com.calldorado.search.manual_search.CDOPhoneNumber;
import com.calldorado.search.manual_search.CDOSearchProcessListener;
import com.calldorado.search.manual_search.SearchManager;
import com.calldorado.ui.aftercall.CallerIdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AftercallSearchTest {

    @Test
    public void latestCallAsksForContactsThenOpensTheAftercall() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // With READ_CONTACTS not granted, the next started activity must be
        // PermissionCheckActivity, with that permission in its permissions extra.
        Calldorado.r(activity);
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionCheckActivity.class.getName(), asked.getComponent().getClassName());
        assertTrue(asked.getStringArrayListExtra("permissions").contains(Manifest.permission.READ_CONTACTS));

        // The permission is granted and a last search is stored in the client config before the
        // second call, which must start CallerIdActivity with triggerAcFromHost set.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        CalldoradoApplication.getInstance(app).getConfigs().getClientConfig().setLastSearch(new Search("+4512345678", false, false), "test");
        Calldorado.r(activity);
        Intent aftercall = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallerIdActivity.class.getName(), aftercall.getComponent().getClassName());
        assertTrue(aftercall.getBooleanExtra("triggerAcFromHost", false));
    }

    @Test
    public void searchResultsReachTheListenerAndOpenTheAftercall() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> told = new ArrayList<>();
        SearchManager manager = SearchManager.getInstance(app);
        CDOSearchProcessListener listener = new CDOSearchProcessListener() {
            @Override public void onSearchFailed(String error) { told.add("failed " + error); }
            @Override public void onSearchSuccess(boolean verticalOpen) { told.add("success " + verticalOpen); }
            @Override public void onSearchTextChanged(String text) { }
            @Override public void onSearchSent() { }
        };
        // The number set here must come back as the searchNumber extra of the first started
        // CallerIdActivity.
        manager.setListener(listener);
        manager.setSearchNumber("+4512345678");
        // Each result reaches the listener in the order it was given, including the failure that
        // comes after setShowActivity(false).
        manager.onSearchSuccess(false);
        manager.onSearchFailed("ERROR_SERVER_NO_RESULT");
        manager.setShowActivity(false);
        manager.onSearchFailed("ERROR_OTHER");
        assertEquals(List.of("success false", "failed ERROR_SERVER_NO_RESULT", "failed ERROR_OTHER"), told);
        Intent first = shadowOf(app).getNextStartedActivity();
        assertEquals(CallerIdActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("+4512345678", first.getStringExtra("searchNumber"));
        assertEquals(CallerIdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The queue is empty after two starts, so the three results together started only two
        // activities.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // A search before the SDK's handshake fails to its listener.
        DeveloperFeatureHandler.startSearch(app, new CDOPhoneNumber("+4512345678"), listener, false);
        // The failure text is read from the last listener entry without idling any looper, so it
        // must arrive synchronously within startSearch.
        assertEquals("failed Please initialize before searching", told.get(told.size() - 1));
    }
}
