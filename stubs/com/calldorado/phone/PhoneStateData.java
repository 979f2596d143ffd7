// Stand-in for the caller-ID SDK's call-state holder com.calldorado.phone.PhoneStateData: the state of the current
// call (0 idle, 1 ringing, 2 off-hook), its number, direction and start time, with listeners told on each change.
package com.calldorado.phone;

import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class PhoneStateData {

    public interface PhoneStateDataChangedListener {
        void onPhoneStateDataChanged(PhoneStateData phoneStateData);
    }

    public interface StateCallback {
        void onStateChanged(int state);
    }

    private int phoneState;
    private String phoneNumber;
    private String displayNumber;
    private String manualSearchNumber;
    private boolean incoming;
    private long timestamp = System.currentTimeMillis();
    private PhoneStateDataChangedListener listener;
    private final List<StateCallback> stateCallbacks = new ArrayList<>();

    public int getPhoneState() { return phoneState; }

    public String getPhoneNumber() { return phoneNumber; }

    public String getDisplayNumber() { return displayNumber; }

    public String getManualSearchNumber() { return manualSearchNumber; }

    public boolean isIncoming() { return incoming; }

    public long getTimestamp() { return timestamp; }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        notifyListener();
    }

    public void setDisplayNumber(String displayNumber) { this.displayNumber = displayNumber; }

    public void setManualSearchNumber(String number) { this.manualSearchNumber = number; }

    /**
     * Records a new call state. A call that starts ringing or goes off-hook from idle takes the current time, its
     * direction and its number, also none (a hidden caller); later states of that call only fill a missing number.
     */
    public void setPhoneState(int state, String number, boolean incoming) {
        if (phoneState == TelephonyManager.CALL_STATE_IDLE && state != TelephonyManager.CALL_STATE_IDLE) {
            timestamp = System.currentTimeMillis();
            this.phoneNumber = number;
            this.incoming = incoming;
        } else if (number != null && !number.isEmpty()) {
            this.phoneNumber = number;
        }
        this.phoneState = state;
        if (state == TelephonyManager.CALL_STATE_RINGING) this.incoming = true;
        for (StateCallback cb : new ArrayList<>(stateCallbacks)) cb.onStateChanged(state);
        notifyListener();
    }

    /** Sets the listener and tells it the current data at once. */
    public void setPhoneStateDataChangedListener(PhoneStateDataChangedListener listener) {
        this.listener = listener;
        notifyListener();
    }

    public void addStateCallback(StateCallback callback) { stateCallbacks.add(callback); }

    private void notifyListener() {
        if (listener != null) listener.onPhoneStateDataChanged(this);
    }
}
