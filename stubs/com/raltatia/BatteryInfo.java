// Stand-in for the data-collection SDK's BatteryInfo: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class BatteryInfo {
    public Object level;
    public Object scale;
    public Object health;
    public Object plugged;
    public Object status;
    public Object technology;
    public Object temperature;
    public Object voltage;
    public Boolean present;
}
