// Stand-in for the data-collection SDK's VoiceDataState: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class VoiceDataState {
    public Object callState;
    public Object dataActivity;
    public Object dataState;
    public Boolean isNetworkRoaming;
    public Boolean slicingSupported;
    public Object networkId;
    public Object networkIdSim;
    public Object networkName;
    public Object networkNameSim;
    public Object networkType;
    public Object voiceNetworkType;
    public Object activeModemCount;
    public Object supportedModemCount;
    public Boolean isDataCapable;
    public Boolean isDataConnectionAllowed;
    public Object dataDisabledReasons;
}
