// Stand-in for the caller-ID SDK's com.calldorado.util.PermissionsUtil: stores the accepted conditions in the consent
// config.
package com.calldorado.util;

import android.content.Context;

import com.calldorado.CalldoradoApplication;

public class PermissionsUtil {
    public static void setConditionsAccepted(Context context, boolean accepted, boolean fromOptin) {
        CalldoradoApplication.getInstance(context).getConfigs().getConsentConfig().setConditionsAccepted(accepted);
    }

    public static void saveAcceptedConditions(Context context, String conditions) {
        CalldoradoApplication.getInstance(context).getConfigs().getConsentConfig().setAcceptedConditions(conditions);
    }
}
