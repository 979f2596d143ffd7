// Stand-in for the data-collection SDK's PhysicalChannelConfig: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class PhysicalChannelConfig {
    public Object configString;
    public Object timestamp;
}
