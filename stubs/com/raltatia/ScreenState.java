// Stand-in for the data-collection SDK's ScreenState: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class ScreenState {
    public Boolean screenOn;
    public Boolean screenLocked;
}
