/*
 * Two tests host HomeFragment in a bare AppCompatActivity after SetupAppFirebaseRemoteConfig has
 * run, then check the page through Robolectric shadows. The first test reads which services the
 * cards start or stop and what the buy button leaves behind. The second removes the fragment while
 * a rating dialog is pending and checks that no display date is stored. Each test builds its own
 * activity and drives its lifecycle through ActivityController.
 */
package flash.caller.announcer.alert.block.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import flash.caller.announcer.alert.block.CallEvent;
import flash.caller.announcer.alert.block.EndlessService;
import flash.caller.announcer.alert.block.HomeFragment;
import flash.caller.announcer.alert.block.R;
import flash.caller.announcer.alert.block.SharedPreference;
import flash.caller.announcer.alert.block.helper.SetupAppFirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The home page as a user runs it: its two switches start their services, and the buy button opens no purchase. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Test
    public void switchesStartTheirServicesAndBuyingLeavesTheAppUnpaid() {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the fragment is attached, so every check the page
        // makes during start and on each click sees them as granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.CAMERA);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).create();
        AppCompatActivity activity = controller.get();
        // The AppCompat theme is set before any view is inflated, since AppCompat widgets will not
        // inflate under a non-AppCompat theme.
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        new SetupAppFirebaseRemoteConfig().setupFireBaseRemoteConfig(activity, () -> { }); // the splash's step
        // Idling runs the queued Remote Config tasks, so the page reads settled values when it is
        // created.
        ShadowLooper.idleMainLooper();
        HomeFragment home = new HomeFragment();
        // commitNow attaches the fragment synchronously, so its view exists as soon as the
        // transaction returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        controller.start().resume().visible();
        ShadowLooper.idleMainLooper();
        // getNextStartedService removes each entry it returns, so this empty loop drains what
        // start and resume queued, and the next read holds only what a click starts.
        while (shadowOf(app).getNextStartedService() != null) { } // what the page's start asked for
        View page = home.getView();

        page.findViewById(R.id.cardview_announcements).performClick();
        Intent announcer = shadowOf(app).getNextStartedService();
        assertEquals(EndlessService.class.getName(), announcer.getComponent().getClassName());
        assertEquals("START", announcer.getAction());

        // The flash card toggles: the first click starts CallEvent and the second click stops the
        // same service.
        page.findViewById(R.id.cardview_flash_alerts).performClick();
        assertEquals(CallEvent.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        page.findViewById(R.id.cardview_flash_alerts).performClick();
        assertEquals(CallEvent.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        page.findViewById(R.id.buyAdFreeBtn).performClick();
        ShadowLooper.idleMainLooper();
        // No started activity and a "purchased" flag that is still false show the buy click opened
        // no purchase, while the ad-free badge stays visible.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("purchased", false));
        assertEquals(View.VISIBLE, page.findViewById(R.id.adFreeBadge).getVisibility());
    }

    @Test
    public void ratingDialogWaitingWhenThePageGoesIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting this flag before the page starts gives the page a rating dialog to queue.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("OneAfterCallIsShown", true).commit();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).create();
        AppCompatActivity activity = controller.get();
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        new SetupAppFirebaseRemoteConfig().setupFireBaseRemoteConfig(activity, () -> { });
        ShadowLooper.idleMainLooper();
        HomeFragment home = new HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        controller.start().resume();
        // The page goes within the dialog's two seconds.
        activity.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        // Advancing the looper two seconds runs whatever the page posted with that delay; the
        // displayed date staying empty shows the queued dialog never appeared after the fragment
        // left.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("", SharedPreference.getDisplayedRatingDialogDate(app));
    }
}
