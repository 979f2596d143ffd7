// Stand-in for the data-collection SDK's LocationInfo: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class LocationInfo {
    public Double latitude;
    public Double longitude;
    public Object altitude;
    public Object accuracy;
    public Object age;
    public Boolean mockingEnabled;
    public Object speed;
    public Object time;
    public Object provider;
}
