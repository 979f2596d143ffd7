// Stand-in for the data-collection SDK's DisplayInfo: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class DisplayInfo {
    public Object networkType;
    public Object overrideNetworkType;
    public Object updateTime;
}
