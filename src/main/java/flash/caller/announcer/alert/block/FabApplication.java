/*
 * Sets up process-wide services at application start. attachBaseContext installs multidex before
 * other code runs. onCreate then, in order, registers a local broadcast receiver, starts several
 * SDKs, turns on Firebase crash collection, sets an analytics user property holding the install
 * time, creates the notification channel and initializes WorkManager with an explicit
 * configuration. Other code reaches the FirebaseAnalytics instance made in onCreate through
 * getmFirebaseAnalytics.
 */
package flash.caller.announcer.alert.block;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.work.WorkManager;

import com.calldorado.Calldorado;
import com.cellrebel.sdk.workers.TrackingManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.FirebaseApp;
import com.kochava.base.Tracker;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import flash.caller.announcer.alert.block.cuebiq.CuebiqInitClass;
import flash.caller.announcer.alert.block.helper.DeleteUserDataCommunicator;
import flash.caller.announcer.alert.block.places.di.KoinHelper;

public class FabApplication extends MultiDexApplication {

    private static final String CHANNEL_ID = "FabApplication";
    private static final String TAG = FabApplication.class.getSimpleName();

    private FirebaseAnalytics mFirebaseAnalytics;

    public FabApplication() {
    }

    /**
     * Listens for the local broadcast action CLEANER_CLASS_SET_IT_ACTION and, for each one
     * received, hands a new DeleteUserDataCommunicator to the imported SDK's p method.
     */
    private BroadcastReceiver setDeleteUserDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Calldorado.p(context, new DeleteUserDataCommunicator());
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files as early as possible, since classes outside the main
        // dex can't load before this runs.
        MultiDex.install(base);
    }

    /**
     * Null until onCreate has run.
     */
    public FirebaseAnalytics getmFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this process
        // reach the receiver.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(setDeleteUserDataReceiver, new IntentFilter("CLEANER_CLASS_SET_IT_ACTION"));
        CuebiqInitClass.initCuebiq(this);
        // Firebase is initialized before Crashlytics and Analytics are fetched, since both look up
        // the default FirebaseApp.
        FirebaseApp.initializeApp(this);
        com.google.firebase.crashlytics.FirebaseCrashlytics crashlytics = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The value is the install time in epoch milliseconds as a decimal string, from
        // getInstallationTime.
        mFirebaseAnalytics.setUserProperty("custom_first_open_time", getInstallationTime());
        createBlockerServiceNotificationChannel();
        Tracker.configure(new Tracker.Configuration(getApplicationContext())
                .setAppGuid(getString(R.string.kochava_id))
        );

        KoinHelper.Companion.start(this);
        TrackingManager.init(this, "CELLREBEL_CLIENT_KEY");

        androidx.work.Configuration.Builder configuration = new androidx.work.Configuration.Builder();
        configuration.setMinimumLoggingLevel(Log.INFO);
        // WorkManager gets an explicit configuration that logs at INFO and above, and it is set up
        // last, after the other SDKs.
        WorkManager.initialize(this, configuration.build());
    }

    private void createBlockerServiceNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O, so earlier versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Blocker active service", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(true);
            // Pattern: wait 0 ms, vibrate 100 ms, pause 0 ms.
            notificationChannel.setVibrationPattern(new long[]{0, 100, 0});
            // Creating a channel whose id already exists doesn't reset settings the user changed,
            // so repeating this on every start keeps them.
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Returns the package's first install time in epoch milliseconds as a string; if the app's own
     * package can't be found, the current time is used instead.
     */
    private String getInstallationTime() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.firstInstallTime + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return System.currentTimeMillis() + "";
    }
}
