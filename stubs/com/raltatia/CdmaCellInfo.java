// Stand-in for the data-collection SDK's CdmaCellInfo: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class CdmaCellInfo {
    public Object bsid;
    public Object systemId;
    public Object networkId;
    public Object latitude;
    public Object longitude;
    public Object asu;
    public Object cdmaDbm;
    public Object cdmaEcio;
    public Object cdmaLevel;
    public Object evdoDbm;
    public Object evdoEcio;
    public Object evdoLevel;
    public Object evdoSnr;
}
