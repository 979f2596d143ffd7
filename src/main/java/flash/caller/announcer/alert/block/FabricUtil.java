package flash.caller.announcer.alert.block;

import com.google.firebase.crashlytics.g_2;

public class FabricUtil {

    /**
     * Event names meant to be passed to logPermissionEvents.
     */
    public static final String PERMISSION_CONTACTS = "Contacts permission";

    public static final String PERMISSION_PHONE = "Phone permission";

    public static final String PERMISSION_SYSTEM_OVERLAY = "System overlay permission";

    public static final String PERMISSION_LOCATION = "Location permission";

    public static void logPermissionEvents(String eventName, boolean isPermissionGranted) {
        g_2.a().c(eventName);
    }
}
