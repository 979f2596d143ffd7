// Stand-in for the data-collection SDK's DataTrafficStats: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class DataTrafficStats {
    public Object deltaTxBytesWifi;
    public Object deltaRxBytesWifi;
    public Object deltaTxBytesCell;
    public Object deltaRxBytesCell;
    public Object deltaInterval;
    public Object deltaTxDropsWifi;
    public Object deltaTxPacketsWifi;
    public Object deltaTxDropsCell;
    public Object deltaTxPacketsCell;
    public Object deltaRxDropsWifi;
    public Object deltaRxPacketsWifi;
    public Object deltaRxDropsCell;
    public Object deltaRxPacketsCell;
    public Object totalTxDropsWifi;
    public Object totalTxPacketsWifi;
    public Object totalTxDropsCell;
    public Object totalTxPacketsCell;
    public Object totalRxDropsWifi;
    public Object totalRxPacketsWifi;
    public Object totalRxDropsCell;
    public Object totalRxPacketsCell;
    public Object totalRxBytesCell;
    public Object totalRxBytesWifi;
    public Object totalTxBytesCell;
    public Object totalTxBytesWifi;
}
