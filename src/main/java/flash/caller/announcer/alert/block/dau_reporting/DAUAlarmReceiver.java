/*
 * Handles each alarm broadcast by passing event keys to Calldorado.m. DAILY_INIT_DATA is always
 * sent. The _CU keys are sent only from API 17 up and when ThirdParties.checkConditions passes for
 * the first provider; the _OS keys are sent when it passes for the second. Within each group,
 * location and consent keys are added according to permission and OptinApi.Legality.a checks. The
 * receiver then stores the run time, which registerAlarm reads, and finally sends the CELLREBEL
 * keys.
 */
package flash.caller.announcer.alert.block.dau_reporting;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.ThirdPartyConstants;

import flash.caller.announcer.alert.block.helper.ThirdParties;

import java.util.Calendar;

public class DAUAlarmReceiver extends BroadcastReceiver {

    /**
     * Event keys passed to Calldorado.m.
     */
    public static final String DAILY_INIT_DATA = "daily_init_app_data";

    public static final String DAILY_INIT_EVENT_CU = "daily_init_data_partner_cu";
    public static final String DAU_CU_LOCATION = "dau_cu_location";
    public static final String DAU_CU_CONSENT = "dau_cu_consent";

    public static final String DAILY_INIT_EVENT_OS = "daily_init_data_partner_os";
    public static final String DAU_OS_LOCATION = "dau_os_location";
    public static final String DAU_OS_CONSENT = "dau_os_consent";

    public static final  String DAILY_INIT_CELLREBEL = "daily_init_data_partner_cellrebel";
    public static final String DAILY_CELLREBEL_LOCATION = "dau_cellrebel_location";

    private static final String TAG = DAUAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "DAUAlarm broadcast received, starting alarm");

        Calldorado.m(context,DAILY_INIT_DATA);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            if (ThirdParties.checkConditions(context, ThirdPartyConstants.Providers.CUEBIQ)) {
                Log.d(TAG, "Sending Cuebiq DAU");
                Calldorado.m(context,DAILY_INIT_EVENT_CU);
                // Coarse location permission controls the location key. The consent key depends
                // only on OptinApi.Legality.a returning true.
                if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                    Calldorado.m(context,DAU_CU_LOCATION);
                }
                if (OptinApi.Legality.a(context)) {
                    Calldorado.m(context,DAU_CU_CONSENT);
               }
            }
        }

        // Unlike the branch above, this branch has no API level check.
        if(ThirdParties.checkConditions(context, ThirdPartyConstants.Providers.OPEN_SIGNAL)){
            Log.d(TAG, "onReceive: os dau");
            Calldorado.m(context,DAILY_INIT_EVENT_OS);

            if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                Calldorado.m(context,DAU_OS_LOCATION);
            }

            if(OptinApi.Legality.a(context)){
                Calldorado.m(context,DAU_OS_CONSENT);
            }

        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Stores the current epoch time, even when no provider branch ran. apply writes it
        // asynchronously.
        sharedPreferences.edit().putLong(DAUAlarmManagerHelper.TIMESTAMP_OF_LAST_RUN, Calendar.getInstance().getTimeInMillis()).apply();

        Log.d(TAG, "onReceive: " );
            // Despite the indentation, this call is outside every provider check and runs on each
            // broadcast. The location key below needs fine location permission, not coarse.
            Calldorado.m(context,DAILY_INIT_CELLREBEL);
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                Calldorado.m(context,DAILY_CELLREBEL_LOCATION);
        }
    }
}
