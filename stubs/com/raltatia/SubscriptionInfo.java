// Stand-in for the data-collection SDK's SubscriptionInfo: a plain data holder with the public fields that
// TelephonyRecordMapper reads, written from that caller.
package com.raltatia;

public class SubscriptionInfo {
    public Object activeCount;
    public Object carrierName;
    public Object dataRoaming;
    public Object displayName;
    public Object subscriptionId;
    public Boolean isDataSim;
    public Boolean isDefaultSim;
    public Boolean isSmsSim;
    public Boolean isVoiceSim;
    public Object mccMncList;
    public Object networkId;
    public Object slotIndex;
    public Object cardId;
    public Boolean isEmbedded;
    public Object activeDataId;
}
