// Stand-in for the data-collection SDK's WifiInfo: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class WifiInfo {
    public Object bssid;
    public Object frequency;
    public Object ssid;
    public Boolean hiddenSsid;
    public Object linkSpeed;
    public Object rssi;
    public Object macAddress;
    public Object ipAddress;
    public Object supplicantState;
    public Object capabilities;
    public Object centerFrequency0;
    public Object centerFrequency1;
    public Object channelWidth;
    public Object scanFrequency;
    public Boolean is80211mcResponder;
    public Boolean isPasspointNetwork;
    public Object level;
    public Object operatorName;
    public Object venueName;
    public Object scanAge;
    public Boolean wifiOn;
}
