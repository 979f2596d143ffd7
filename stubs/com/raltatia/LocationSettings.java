// Stand-in for the data-collection SDK's LocationSettings: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class LocationSettings {
    public Boolean locationEnabled;
}
