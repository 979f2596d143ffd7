/*
 * Passes the user's stored consent choice to the Cuebiq SDK. Both static methods read the accepted
 * flag and the flow number from default SharedPreferences. They map the flow to a
 * RegulationConsentFlow and a consent text, then log the result. initCuebiq first initialises
 * Firebase and reports only when consent is accepted. updateCuebiq always reports, so a false
 * value also reaches the SDK. The static fields are overwritten on each call and hold the last
 * values read.
 */
package flash.caller.announcer.alert.block.cuebiq;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.calldorado.optin.OptinApi;
import com.cuebiq.cuebiqsdk.CuebiqSDK;
import com.google.firebase.FirebaseApp;

import flash.caller.announcer.alert.block.R;

public class CuebiqInitClass {



    private static final String TAG = "CuebiqInitClass";
    private static boolean consentAccepted;
    private static String consentText;
    private static int consentFlow;
    private static SharedPreferences prefs;
    /**
     * Preference keys read by both methods.
     */
    public static String CONSENT_ACCEPTED_KEY = "accepted_key";
    public static String CONSENT_FLOW_KEY = "flow_key";


    public static void initCuebiq(Context context){

        FirebaseApp.initializeApp(context);
        CuebiqSDK.RegulationConsentFlow consentFlowEnumType;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Accepted only if the stored flag is true and OptinApi.Legality.b returns false; a
        // missing key reads as false.
        consentAccepted = prefs.getBoolean(CONSENT_ACCEPTED_KEY, false) && !OptinApi.Legality.b(context);
        // A missing key gives 0. Any value other than 1 or 2, for example a stored 5, takes the
        // CONSENT_NOTICE branch.
        consentFlow = prefs.getInt(CONSENT_FLOW_KEY, 0);

        switch (consentFlow) {
            case 1:
                consentFlowEnumType = CuebiqSDK.RegulationConsentFlow.EXPANSION_NOTICE;
                consentText = OptinApi.a(context);
                break;
            case 2:
                consentFlowEnumType = CuebiqSDK.RegulationConsentFlow.SETTINGS;
                // Flow 2 uses the app's own string resource instead of text from OptinApi.
                consentText= context.getResources().getString(R.string.cdo_delete_data_string);
                break;
            case 0:
            default:
                consentFlowEnumType = CuebiqSDK.RegulationConsentFlow.CONSENT_NOTICE;
                consentText = OptinApi.b(context);
                break;

        }

        Log.d(TAG, "initCuebiq: consent flow = " + consentFlow);
        Log.d(TAG, "initCuebiq: consent accepted = " + consentAccepted);
        Log.d(TAG, "initCuebiq: consent text  = " + consentText);

        // At start-up only a granted consent is sent; when it is false, the SDK receives no call
        // here.
        if (consentAccepted) {
            CuebiqSDK.userUpdatedConsentGranting(context, consentAccepted, consentFlowEnumType, consentText);
        }



    }

    public static void updateCuebiq(Context context){

        CuebiqSDK.RegulationConsentFlow consentFlowEnumType;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        consentAccepted = prefs.getBoolean(CONSENT_ACCEPTED_KEY, false) && !OptinApi.Legality.b(context);
        consentFlow = prefs.getInt(CONSENT_FLOW_KEY, 0);

        switch (consentFlow) {
            case 1:
                consentFlowEnumType = CuebiqSDK.RegulationConsentFlow.EXPANSION_NOTICE;
                consentText = OptinApi.a(context);
                break;
            case 2:
                consentFlowEnumType = CuebiqSDK.RegulationConsentFlow.SETTINGS;
                consentText= context.getResources().getString(R.string.cdo_delete_data_string);
                break;
            case 0:
            default:
                consentFlowEnumType = CuebiqSDK.RegulationConsentFlow.CONSENT_NOTICE;
                consentText = OptinApi.b(context);
                break;

        }

        Log.d(TAG, "updateCuebiq: consent flow = " + consentFlow);
        Log.d(TAG, "updateCuebiq: consent accepted = " + consentAccepted);
        Log.d(TAG, "updateCuebiq: consent text  = " + consentText);
        // Sent whether consent is true or false.
        CuebiqSDK.userUpdatedConsentGranting(context, consentAccepted, consentFlowEnumType, consentText);


    }
}
