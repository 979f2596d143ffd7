// Stand-in for the data-collection SDK's DhcpInfo: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class DhcpInfo {
    public Object dns1;
    public Object dns2;
    public Object gateway;
    public Object ipAddress;
    public Object leaseDuration;
    public Object netmask;
    public Object serverAddress;
}
