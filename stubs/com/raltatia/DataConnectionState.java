// Stand-in for the data-collection SDK's DataConnectionState: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class DataConnectionState {
    public Boolean dataEnabled;
    public Object preferredNetworkMode;
    public Boolean adaptiveConnectivityEnabled;
}
