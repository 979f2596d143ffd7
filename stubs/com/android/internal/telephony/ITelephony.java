// Stands in for the hidden platform interface com.android.internal.telephony.ITelephony (the AIDL telephony service that
// TelephonyManager.getITelephony hands out), with only the member the app calls through reflection.
package com.android.internal.telephony;

public interface ITelephony {
    /** Ends the current call; true when a call was ended. */
    boolean endCall();
}
