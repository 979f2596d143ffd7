// Stand-in for the data-collection SDK's TelephonyRecord: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class TelephonyRecord {
    public Object id;
    public Object time;
    public Object name;
    public Object androidSdk;
    public Object androidVersion;
    public Object appVersionCode;
    public Object dcVersionCode;
    public Object dbVersionCode;
    public Object reportConfigRevision;
    public Object reportConfigId;
    public Object configHash;
    public Object cohortId;
    public Object networkConnectionType;
    public Object cellsInfo;
    public DataConnectionState dataConnectionState;
    public ServiceStateInfo serviceState;
    public PermissionState permissionState;
    public LocationInfo location;
    public LocationSettings locationSettings;
    public SubscriptionInfo subscription;
    public VoiceDataState voiceDataState;
    public AppStandbyState appStandbyState;
    public Object experimental;
    public WifiInfo wifi;
    public DhcpInfo dhcp;
    public NetworkCapabilities networkCapabilities;
    public BatteryInfo battery;
    public GsmCellInfo gsmCell;
    public LteCellInfo lteCell;
    public CdmaCellInfo cdmaCell;
    public WcdmaCellInfo wcdmaCell;
    public SimCarrierInfo simCarrier;
    public LteSignalInfo lteSignal;
    public ScreenState screenState;
    public EsimInfo esim;
    public SignalStrengthInfo signalStrength;
    public DisplayInfo displayInfo;
    public PublicIpInfo publicIp;
    public DataTrafficStats dataTrafficStats;
    public PhysicalChannelConfig physicalChannelConfig;
    public Long elapsedRealTime;

    public DataTrafficStats getDataTrafficStats() {
        return dataTrafficStats;
    }

    public PhysicalChannelConfig getPhysicalChannelConfig() {
        return physicalChannelConfig;
    }

    public Long getElapsedRealTime() {
        return elapsedRealTime;
    }
}
