// Stand-in for the data-collection SDK's AppStandbyState: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class AppStandbyState {
    public Boolean isAppInactive;
    public Boolean foregroundAppProcess;
    public Boolean isDeviceIdle;
    public Boolean isPowerSaveMode;
    public Object appStandbyBucket;
}
