package flash.caller.announcer.alert.block.blocking;

import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/** Test side: the telephony service TelephonyManager.getITelephony hands out, counting the calls it ends. */
@Implements(TelephonyManager.class)
public class ShadowTelephonyEndCall extends ShadowTelephonyManager {
    public static int callsEnded;

    private static final ITelephony SERVICE = () -> {
        callsEnded++;
        return true;
    };

    @Implementation
    protected static ITelephony getITelephony() {
        return SERVICE;
    }
}
