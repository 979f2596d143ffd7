// Stand-in for the data-collection SDK's PermissionState: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class PermissionState {
    public int readPhoneState;
    public int accessFineLocation;
    public int accessCoarseLocation;
    public Integer accessBackgroundLocation;
}
