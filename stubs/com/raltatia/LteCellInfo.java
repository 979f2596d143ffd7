// Stand-in for the data-collection SDK's LteCellInfo: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class LteCellInfo {
    public Object ci;
    public Object pci;
    public Object tac;
    public Object mcc;
    public Object mnc;
    public Object earfcn;
    public Object asu;
    public Object rsrq;
    public Object rssnr;
    public Object dbm;
    public Object level;
    public Object timingAdvance;
    public Object connectionStatus;
}
