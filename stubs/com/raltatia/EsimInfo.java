// Stand-in for the data-collection SDK's EsimInfo: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class EsimInfo {
    public Boolean esimEnabled;
    public Object osVersion;
    public Object cardIdForDefaultEuicc;
}
