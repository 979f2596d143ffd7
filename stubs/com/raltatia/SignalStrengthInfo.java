// Stand-in for the data-collection SDK's SignalStrengthInfo: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class SignalStrengthInfo {
    public Object gsmSignalStrength;
    public Object gsmBitErrorRate;
    public Object cdmaDbm;
    public Object cdmaEcio;
    public Object evdoDbm;
    public Object evdoEcio;
    public Object evdoSnr;
    public Object signalStrengthString;
    public Object time;
}
