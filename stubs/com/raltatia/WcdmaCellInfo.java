// Stand-in for the data-collection SDK's WcdmaCellInfo: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class WcdmaCellInfo {
    public Object cid;
    public Object lac;
    public Object mcc;
    public Object mnc;
    public Object psc;
    public Object uarfcn;
    public Object asu;
    public Object dbm;
    public Object level;
}
