package flash.caller.announcer.alert.block;

import android.content.pm.PackageManager;

import java.lang.reflect.Field;

import org.koin.core.context.GlobalContextExtKt;

import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application for every Robolectric test (robolectric.properties): FabApplication, on a device with a camera and
 * its flash, started as a fresh process would start it. Robolectric keeps one JVM for all tests, so Koin, WorkManager,
 * LocalBroadcastManager and the singletons that keep their first context or client (CallHelper, SearchManager,
 * APIClient) would still hold the previous test's instances, which a real process start never has.
 */
public class RobolectricFabApplication extends FabApplication {

    @Override
    public void onCreate() {
        // The app's main process, as on a device (its name is the package's), where WorkManager runs work.
        getApplicationInfo().processName = getPackageName();
        ShadowApplication.setProcessName(getPackageName());
        shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        GlobalContextExtKt.stopKoin();
        clearStatic(androidx.work.impl.WorkManagerImpl.class, "sDelegatedInstance");
        clearStatic(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance");
        clearStatic(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance");
        clearStatic(CallHelper.class, "instance");
        clearStatic(com.calldorado.search.manual_search.SearchManager.class, "instance");
        clearStatic(com.calldorado.network.APIClient.class, "apiInterface");
        super.onCreate();
    }

    private static void clearStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
