/*
 * Checks that RemoteConfigHelper's places flags come from the bundled Remote Config defaults when
 * a fetch activates nothing, and then follow whatever defaults are set later. One method runs the
 * whole sequence against the shared FirebaseRemoteConfig instance, so each step sees the defaults
 * the step before it set.
 */
package flash.caller.announcer.alert.block.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import flash.caller.announcer.alert.block.R;
import flash.caller.announcer.alert.block.places.util.RemoteConfigHelper;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigDefaultsTest {

    @Test
    public void placesModeComesFromTheAppDefaultsWithoutAServer() {
        Context context = RuntimeEnvironment.getApplication();
        // The default FirebaseApp is initialized only when none exists, because initializing it a
        // second time throws.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setDefaultsAsync(R.xml.remote_config_defaults);
        Task<Boolean> fetch = config.fetchAndActivate();
        // Idling the main looper lets the defaults and fetch tasks complete before their results
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fetch.isSuccessful());
        // A false result means no fetched values were activated, so the flags below can only come
        // from the defaults XML.
        assertFalse(fetch.getResult());
        assertTrue(RemoteConfigHelper.INSTANCE.isPlacesApiEnabled());
        assertTrue(RemoteConfigHelper.INSTANCE.isAutoCompleteEnabled());

        // The mode value drives both flags: "1" keeps places on with autocomplete off, and "0"
        // turns both off.
        config.setDefaultsAsync(Collections.singletonMap("places_api_mode", "1"));
        assertTrue(RemoteConfigHelper.INSTANCE.isPlacesApiEnabled());
        assertFalse(RemoteConfigHelper.INSTANCE.isAutoCompleteEnabled());
        config.setDefaultsAsync(Collections.singletonMap("places_api_mode", "0"));
        assertFalse(RemoteConfigHelper.INSTANCE.isPlacesApiEnabled());
        assertFalse(RemoteConfigHelper.INSTANCE.isAutoCompleteEnabled());
    }
}
