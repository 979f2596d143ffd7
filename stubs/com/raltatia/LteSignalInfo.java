// Stand-in for the data-collection SDK's LteSignalInfo: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class LteSignalInfo {
    public Object rsrp;
    public Object rsrq;
    public Object rssnr;
    public Object cqi;
}
