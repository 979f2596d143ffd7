// Stand-in for the data-collection SDK's SimCarrierInfo: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class SimCarrierInfo {
    public Object carrierId;
    public Object carrierName;
    public Object specificCarrierId;
    public Object specificCarrierName;
}
