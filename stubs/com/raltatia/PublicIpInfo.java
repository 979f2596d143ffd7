// Stand-in for the data-collection SDK's PublicIpInfo: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class PublicIpInfo {
    public Object lastPublicIp;
    public Object timestamp;
    public Object lastPublicIps;
}
