/*
 * Records each permission grant or denial as a Crashlytics log line, using the constants below as
 * event names; for example, logPermissionEvents(PERMISSION_PHONE, false) logs "Phone permission
 * denied".
 */
package flash.caller.announcer.alert.block;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FabricUtil {

    public static final String PERMISSION_CONTACTS = "Contacts permission";

    public static final String PERMISSION_PHONE = "Phone permission";

    public static final String PERMISSION_SYSTEM_OVERLAY = "System overlay permission";

    public static final String PERMISSION_LOCATION = "Location permission";

    public static void logPermissionEvents(String eventName, boolean isPermissionGranted) {
        FirebaseCrashlytics.getInstance().log(eventName + (isPermissionGranted ? " granted" : " denied"));
    }
}
