/*
 * Handles the CCPA broadcast by reapplying consent and remote config to the third-party SDKs
 * through runThirdparties, then calling Calldorado.f with the negation of Legality.b.
 */
package flash.caller.announcer.alert.block.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinApi;

public class CCPABroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ThirdParties.runThirdparties(context, "CCPA receiver");
        Calldorado.f(context, !OptinApi.Legality.b(context));
    }
}
