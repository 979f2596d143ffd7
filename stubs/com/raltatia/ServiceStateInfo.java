// Stand-in for the data-collection SDK's ServiceStateInfo: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class ServiceStateInfo {
    public boolean isManual;
    public Object operatorAlphaLong;
    public Object operatorNumeric;
    public boolean roaming;
    public Object state;
    public Boolean usingCarrierAggregation;
    public Object stringValue;
    public Object cellBandwidths;
    public Object updateTime;
    public Object networkRegistrationInfo;
}
