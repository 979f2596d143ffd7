// Stand-in for the data-collection SDK's NetworkCapabilities: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class NetworkCapabilities {
    public Boolean isCaptivePortal;
    public Boolean cbsAvailable;
    public Boolean dunAvailable;
    public Boolean eimsAvailable;
    public Boolean foregroundApps;
    public Boolean fotaAvailable;
    public Boolean iaAvailable;
    public Boolean imsAvailable;
    public Boolean internetAvailable;
    public Boolean mmsAvailable;
    public Boolean rcsAvailable;
    public Boolean suplAvailable;
    public Boolean wifiP2pAvailable;
    public Boolean xcapAvailable;
    public Boolean notCongested;
    public Boolean notMetered;
    public Boolean notRestricted;
    public Boolean notRoaming;
    public Boolean notSuspended;
    public Boolean notVpn;
    public Boolean trusted;
    public Boolean validated;
    public Boolean transportBluetooth;
    public Boolean transportCellular;
    public Boolean transportEthernet;
    public Boolean transportLowpan;
    public Boolean transportVpn;
    public Boolean transportWifi;
    public Boolean transportWifiAware;
    public Object upstreamBandwidthKbps;
    public Object downstreamBandwidthKbps;
}
