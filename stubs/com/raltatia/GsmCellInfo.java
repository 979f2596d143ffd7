// Stand-in for the data-collection SDK's GsmCellInfo: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class GsmCellInfo {
    public Object cid;
    public Object lac;
    public Object mcc;
    public Object mnc;
    public Object arfcn;
    public Object bsic;
    public Object asu;
    public Object dbm;
    public Object level;
}
