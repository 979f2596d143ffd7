/*
 * Flattens one telephony record into a single HashMap from fixed upper-case column names to
 * values, through the RecordConverter entry point convert. convert casts its argument and writes a
 * block of header fields with plain put. It then walks each nested state object of the record
 * (data connection, service state, permissions, location, subscription, Wi-Fi, DHCP, network
 * capabilities, battery and cells) and copies its fields under prefixed keys. For the last groups
 * it calls the public put helpers, which take the same map and add their own keys to it. Nullable
 * Boolean flags become Integer 1 or 0, and a missing parent object turns its whole group into null
 * arguments for MapUtils.putIfNotNull, or skips it through an if for the location groups.
 */
package com.raltatia;

import java.util.HashMap;

/**
 * Has no fields, so an instance carries no state from one call to the next. Each convert call
 * builds and returns its own map, and each helper only writes into the map it is handed, so the
 * helpers can also fill a caller's own map directly.
 */
public final class TelephonyRecordMapper implements RecordConverter {

    /**
     * Writes SCREEN_ON and SCREEN_LOCKED as Integer 1 or 0. Both the ScreenState and each Boolean
     * flag are checked before the ternary unboxes the flag, because unboxing a null Boolean throws
     * NullPointerException. For example, screenOn TRUE with screenLocked FALSE gives 1 and 0. A
     * null screenState passes null for both keys, and so does a present state whose flags are
     * null.
     */
    public final void putScreenState(ScreenState screenState, HashMap<String, Object> hashMap) {
        MapUtils.putIfNotNull(hashMap, "SCREEN_ON", screenState != null && screenState.screenOn != null ? Integer.valueOf(screenState.screenOn ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "SCREEN_LOCKED", screenState != null && screenState.screenLocked != null ? Integer.valueOf(screenState.screenLocked ? 1 : 0) : null);
    }

    /**
     * Takes the record as Object and returns a new HashMap<String, Object>. The cast throws
     * ClassCastException for any type other than TelephonyRecord. A null record fails with
     * NullPointerException at the first field read. Keys are written group by group. A HashMap
     * keeps no insertion order, so reordering groups with distinct keys changes nothing in the
     * result.
     */
    @Override // com.raltatia.RecordConverter
    public Object convert(Object record) {
        TelephonyRecord telephonyRecord = (TelephonyRecord) record;
        // A fresh map is made on every call and returned at the end; this object keeps no
        // reference to it after the call.
        HashMap<String, Object> hashMap = new HashMap<>();
        // The header fields from here on use HashMap.put directly. A HashMap accepts null values,
        // so these keys are present in the result even when the record's field is null. The keys
        // sent through MapUtils.putIfNotNull below are handled differently.
        hashMap.put("_id", telephonyRecord.id);
        hashMap.put("TIME", telephonyRecord.time);
        hashMap.put("NAME", telephonyRecord.name);
        hashMap.put("ANDROID_SDK", telephonyRecord.androidSdk);
        // ANDROID_VRS is the only header value routed through MapUtils.putIfNotNull. A null
        // androidVersion therefore follows that helper's rule rather than leaving a null entry the
        // way the neighbouring put calls do.
        MapUtils.putIfNotNull(hashMap, "ANDROID_VRS", telephonyRecord.androidVersion);
        hashMap.put("APP_VRS_CODE", telephonyRecord.appVersionCode);
        hashMap.put("CLIENT_VRS_CODE", telephonyRecord.appVersionCode);
        hashMap.put("APP_VRS_CODE", telephonyRecord.appVersionCode);
        hashMap.put("DC_VRS_CODE", telephonyRecord.dcVersionCode);
        hashMap.put("DB_VRS_CODE", telephonyRecord.dbVersionCode);
        hashMap.put("REPORT_CONFIG_REVISION", telephonyRecord.reportConfigRevision);
        hashMap.put("REPORT_CONFIG_ID", telephonyRecord.reportConfigId);
        hashMap.put("CONFIG_HASH", telephonyRecord.configHash);
        hashMap.put("COHORT_ID", telephonyRecord.cohortId);
        hashMap.put("NETWORK_CONNECTION_TYPE", telephonyRecord.networkConnectionType);
        // CELLS_INFO takes the cellsInfo value unchanged. The per-technology cell keys further
        // down come from the separate gsmCell, lteCell, cdmaCell and wcdmaCell fields of the
        // record, not from this value.
        MapUtils.putIfNotNull(hashMap, "CELLS_INFO", telephonyRecord.cellsInfo);

        // Boolean values are stored as 1/0
        DataConnectionState dataConnectionState = telephonyRecord.dataConnectionState;
        // The parent and the Boolean are both null-checked before the flag is unboxed. TRUE maps
        // to 1 and FALSE to 0. A missing parent or a missing flag gives null, and that null is
        // what reaches MapUtils.putIfNotNull.
        MapUtils.putIfNotNull(hashMap, "DATA_ENABLED", dataConnectionState != null && dataConnectionState.dataEnabled != null ? Integer.valueOf(dataConnectionState.dataEnabled ? 1 : 0) : null);
        // Non-Boolean values only need the parent check. A null dataConnectionState and a null
        // preferredNetworkMode both arrive as null, so the two cases cannot be told apart in the
        // result.
        MapUtils.putIfNotNull(hashMap, "PREFERRED_NETWORK_MODE", dataConnectionState != null ? dataConnectionState.preferredNetworkMode : null);
        MapUtils.putIfNotNull(hashMap, "ADAPTIVE_CONNECTIVITY_ENABLED", dataConnectionState != null && dataConnectionState.adaptiveConnectivityEnabled != null ? Integer.valueOf(dataConnectionState.adaptiveConnectivityEnabled ? 1 : 0) : null);

        ServiceStateInfo serviceStateInfo = telephonyRecord.serviceState;
        // SS_IS_MANUAL and SS_ROAMING are guarded only by the serviceStateInfo check; the flag
        // itself gets no null check. SS_IS_USING_CARRIER_AGGREGATION below checks both the object
        // and its flag.
        MapUtils.putIfNotNull(hashMap, "SS_IS_MANUAL", serviceStateInfo != null ? Integer.valueOf(serviceStateInfo.isManual ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "SS_OPERATOR_ALPHA_LNG", serviceStateInfo != null ? serviceStateInfo.operatorAlphaLong : null);
        MapUtils.putIfNotNull(hashMap, "SS_OPERATOR_NUM", serviceStateInfo != null ? serviceStateInfo.operatorNumeric : null);
        MapUtils.putIfNotNull(hashMap, "SS_ROAMING", serviceStateInfo != null ? Integer.valueOf(serviceStateInfo.roaming ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "SS_STATE", serviceStateInfo != null ? serviceStateInfo.state : null);
        // Because of the double check, a present service state with an unknown aggregation flag
        // yields null here rather than 0.
        MapUtils.putIfNotNull(hashMap, "SS_IS_USING_CARRIER_AGGREGATION", serviceStateInfo != null && serviceStateInfo.usingCarrierAggregation != null ? Integer.valueOf(serviceStateInfo.usingCarrierAggregation ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "SS_STRING_VALUE", serviceStateInfo != null ? serviceStateInfo.stringValue : null);
        // cellBandwidths, updateTime and networkRegistrationInfo are stored as the values the
        // service state holds, with no formatting or conversion in this method.
        MapUtils.putIfNotNull(hashMap, "SS_CELL_BANDWIDTHS", serviceStateInfo != null ? serviceStateInfo.cellBandwidths : null);
        MapUtils.putIfNotNull(hashMap, "SS_UPDATE_TIME", serviceStateInfo != null ? serviceStateInfo.updateTime : null);
        // NETWORK_REGISTRATION_INFO has no SS_ prefix, yet it is read from the same service-state
        // object. When serviceStateInfo is null, it is null along with every SS_ key.
        MapUtils.putIfNotNull(hashMap, "NETWORK_REGISTRATION_INFO", serviceStateInfo != null ? serviceStateInfo.networkRegistrationInfo : null);

        PermissionState permissionState = telephonyRecord.permissionState;
        // The first three permission values go through Integer.valueOf before they are stored.
        // PM_ACCESS_BACKGROUND_LOCATION at the end of the group is passed without it.
        MapUtils.putIfNotNull(hashMap, "PM_READ_PHONE_STATE", permissionState != null ? Integer.valueOf(permissionState.readPhoneState) : null);
        MapUtils.putIfNotNull(hashMap, "PM_ACCESS_FINE_LOCATION", permissionState != null ? Integer.valueOf(permissionState.accessFineLocation) : null);
        MapUtils.putIfNotNull(hashMap, "PM_ACCESS_COARSE_LOCATION", permissionState != null ? Integer.valueOf(permissionState.accessCoarseLocation) : null);
        // accessBackgroundLocation is handed over as it is, so whatever type and null value it
        // holds reaches MapUtils.putIfNotNull unchanged.
        MapUtils.putIfNotNull(hashMap, "PM_ACCESS_BACKGROUND_LOCATION", permissionState != null ? permissionState.accessBackgroundLocation : null);

        // Location is only written when both latitude and longitude are known
        LocationInfo locationInfo = telephonyRecord.location;
        // Inside the block, the remaining location fields are still passed one by one through
        // MapUtils.putIfNotNull, so accuracy, age, speed and the rest may each be null on their
        // own. With latitude 52.1 and a null longitude, the block is skipped entirely and not even
        // ALTITUDE is attempted.
        if (locationInfo != null && locationInfo.latitude != null && locationInfo.longitude != null) {
            MapUtils.putIfNotNull(hashMap, "ALTITUDE", locationInfo.altitude);
            MapUtils.putIfNotNull(hashMap, "LATITUDE", locationInfo.latitude);
            MapUtils.putIfNotNull(hashMap, "LONGITUDE", locationInfo.longitude);
            MapUtils.putIfNotNull(hashMap, "LOC_ACCURACY", locationInfo.accuracy);
            MapUtils.putIfNotNull(hashMap, "LOC_AGE", locationInfo.age);
            // The flag is read into a local and tested for null before the ternary unboxes it. A
            // null mocking flag therefore yields null instead of throwing NullPointerException.
            Boolean mockingEnabled = locationInfo.mockingEnabled;
            MapUtils.putIfNotNull(hashMap, "LOC_MOCKING_ENABLED", mockingEnabled != null ? Integer.valueOf(mockingEnabled ? 1 : 0) : null);
            MapUtils.putIfNotNull(hashMap, "LOC_SPEED", locationInfo.speed);
            MapUtils.putIfNotNull(hashMap, "LOC_TIME", locationInfo.time);
            MapUtils.putIfNotNull(hashMap, "LOC_PROVIDER", locationInfo.provider);
        }

        // Like location, a null LocationSettings is skipped through an if rather than by passing
        // null, so LOC_ENABLED is never attempted in that case.
        LocationSettings locationSettings = telephonyRecord.locationSettings;
        if (locationSettings != null) {
            Boolean locationEnabled = locationSettings.locationEnabled;
            MapUtils.putIfNotNull(hashMap, "LOC_ENABLED", locationEnabled != null ? Integer.valueOf(locationEnabled ? 1 : 0) : null);
        }

        SubscriptionInfo subscriptionInfo = telephonyRecord.subscription;
        // Counts, names and ids in the subscription group pass through unchanged. The five flags
        // isDataSim, isDefaultSim, isSmsSim, isVoiceSim and isEmbedded become 1/0 with the double
        // null check.
        MapUtils.putIfNotNull(hashMap, "SB_ACTIVE_COUNT", subscriptionInfo != null ? subscriptionInfo.activeCount : null);
        MapUtils.putIfNotNull(hashMap, "SB_CARRIER_NAME", subscriptionInfo != null ? subscriptionInfo.carrierName : null);
        MapUtils.putIfNotNull(hashMap, "SB_DATA_ROAMING", subscriptionInfo != null ? subscriptionInfo.dataRoaming : null);
        MapUtils.putIfNotNull(hashMap, "SB_DISPLAY_NAME", subscriptionInfo != null ? subscriptionInfo.displayName : null);
        // The key SB_ID reads the field subscriptionId. The two names differ, so a search for one
        // will not turn up the other.
        MapUtils.putIfNotNull(hashMap, "SB_ID", subscriptionInfo != null ? subscriptionInfo.subscriptionId : null);
        MapUtils.putIfNotNull(hashMap, "SB_IS_DATA_SIM", subscriptionInfo != null && subscriptionInfo.isDataSim != null ? Integer.valueOf(subscriptionInfo.isDataSim ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "SB_IS_DEFAULT_SIM", subscriptionInfo != null && subscriptionInfo.isDefaultSim != null ? Integer.valueOf(subscriptionInfo.isDefaultSim ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "SB_IS_SMS_SIM", subscriptionInfo != null && subscriptionInfo.isSmsSim != null ? Integer.valueOf(subscriptionInfo.isSmsSim ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "SB_IS_VOICE_SIM", subscriptionInfo != null && subscriptionInfo.isVoiceSim != null ? Integer.valueOf(subscriptionInfo.isVoiceSim ? 1 : 0) : null);
        // mccMncList is stored as the value held in the subscription, with no joining or
        // formatting here.
        MapUtils.putIfNotNull(hashMap, "SB_MCCMNC_LIST", subscriptionInfo != null ? subscriptionInfo.mccMncList : null);
        MapUtils.putIfNotNull(hashMap, "SB_NETWORK_ID", subscriptionInfo != null ? subscriptionInfo.networkId : null);
        MapUtils.putIfNotNull(hashMap, "SB_SLOT_INDEX", subscriptionInfo != null ? subscriptionInfo.slotIndex : null);
        MapUtils.putIfNotNull(hashMap, "SB_CARD_ID", subscriptionInfo != null ? subscriptionInfo.cardId : null);
        MapUtils.putIfNotNull(hashMap, "SB_IS_EMBEDDED", subscriptionInfo != null && subscriptionInfo.isEmbedded != null ? Integer.valueOf(subscriptionInfo.isEmbedded ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "SB_ACTIVE_DATA_ID", subscriptionInfo != null ? subscriptionInfo.activeDataId : null);

        VoiceDataState voiceDataState = telephonyRecord.voiceDataState;
        // In the voice and data group, states, activity and network types pass through unchanged.
        // isNetworkRoaming, slicingSupported, isDataCapable and isDataConnectionAllowed become
        // 1/0. NETWORK_ID and NETWORK_NAME here are separate keys from SB_NETWORK_ID and from
        // their _SIM variants.
        MapUtils.putIfNotNull(hashMap, "CALL_STATE", voiceDataState != null ? voiceDataState.callState : null);
        MapUtils.putIfNotNull(hashMap, "DATA_ACTIVITY", voiceDataState != null ? voiceDataState.dataActivity : null);
        MapUtils.putIfNotNull(hashMap, "DATA_STATE", voiceDataState != null ? voiceDataState.dataState : null);
        MapUtils.putIfNotNull(hashMap, "IS_NETWORK_ROAMING", voiceDataState != null && voiceDataState.isNetworkRoaming != null ? Integer.valueOf(voiceDataState.isNetworkRoaming ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "CAPABILITY_SLICING_SUPPORTED", voiceDataState != null && voiceDataState.slicingSupported != null ? Integer.valueOf(voiceDataState.slicingSupported ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NETWORK_ID", voiceDataState != null ? voiceDataState.networkId : null);
        MapUtils.putIfNotNull(hashMap, "NETWORK_ID_SIM", voiceDataState != null ? voiceDataState.networkIdSim : null);
        MapUtils.putIfNotNull(hashMap, "NETWORK_NAME", voiceDataState != null ? voiceDataState.networkName : null);
        MapUtils.putIfNotNull(hashMap, "NETWORK_NAME_SIM", voiceDataState != null ? voiceDataState.networkNameSim : null);
        // The _INT suffix exists only in the key. networkType and voiceNetworkType are passed
        // through unchanged, so their stored type is whatever the record holds.
        MapUtils.putIfNotNull(hashMap, "NETWORK_TYPE_INT", voiceDataState != null ? voiceDataState.networkType : null);
        MapUtils.putIfNotNull(hashMap, "VOICE_NETWORK_TYPE_INT", voiceDataState != null ? voiceDataState.voiceNetworkType : null);
        MapUtils.putIfNotNull(hashMap, "ACTIVE_MODEM_COUNT", voiceDataState != null ? voiceDataState.activeModemCount : null);
        MapUtils.putIfNotNull(hashMap, "SUPPORTED_MODEM_COUNT", voiceDataState != null ? voiceDataState.supportedModemCount : null);
        MapUtils.putIfNotNull(hashMap, "IS_DATA_CAPABLE", voiceDataState != null && voiceDataState.isDataCapable != null ? Integer.valueOf(voiceDataState.isDataCapable ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "IS_DATA_CONNECTION_ALLOWED", voiceDataState != null && voiceDataState.isDataConnectionAllowed != null ? Integer.valueOf(voiceDataState.isDataConnectionAllowed ? 1 : 0) : null);
        // dataDisabledReasons is stored unchanged; only the parent voiceDataState is checked.
        MapUtils.putIfNotNull(hashMap, "DATA_DISABLED_REASONS", voiceDataState != null ? voiceDataState.dataDisabledReasons : null);

        AppStandbyState appStandbyState = telephonyRecord.appStandbyState;
        // Four standby flags get the 1/0 conversion with the double null check, and
        // APP_STANDBY_BUCKET below passes its value through unchanged.
        MapUtils.putIfNotNull(hashMap, "IS_APP_INACTIVE", appStandbyState != null && appStandbyState.isAppInactive != null ? Integer.valueOf(appStandbyState.isAppInactive ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "FOREGROUND_APP_PROCESS", appStandbyState != null && appStandbyState.foregroundAppProcess != null ? Integer.valueOf(appStandbyState.foregroundAppProcess ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "IS_DEVICE_IDLE", appStandbyState != null && appStandbyState.isDeviceIdle != null ? Integer.valueOf(appStandbyState.isDeviceIdle ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "IS_POWER_SAVE_MODE", appStandbyState != null && appStandbyState.isPowerSaveMode != null ? Integer.valueOf(appStandbyState.isPowerSaveMode ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "APP_STANDBY_BUCKET", appStandbyState != null ? appStandbyState.appStandbyBucket : null);
        // EXPERIMENTAL is read straight from the record rather than from appStandbyState. It is
        // attempted even when the standby state is missing.
        MapUtils.putIfNotNull(hashMap, "EXPERIMENTAL", telephonyRecord.experimental);

        WifiInfo wifiInfo = telephonyRecord.wifi;
        // In the Wi-Fi group, identifiers, addresses, frequencies and signal values pass through
        // unchanged, while hiddenSsid, is80211mcResponder, isPasspointNetwork and wifiOn become
        // 1/0. WF_FREQ reads frequency and WF_FQ reads scanFrequency, two different fields whose
        // keys are easy to confuse.
        MapUtils.putIfNotNull(hashMap, "WF_BSSID", wifiInfo != null ? wifiInfo.bssid : null);
        MapUtils.putIfNotNull(hashMap, "WF_FREQ", wifiInfo != null ? wifiInfo.frequency : null);
        MapUtils.putIfNotNull(hashMap, "WF_SSID", wifiInfo != null ? wifiInfo.ssid : null);
        MapUtils.putIfNotNull(hashMap, "WF_HIDDEN_SSID", wifiInfo != null && wifiInfo.hiddenSsid != null ? Integer.valueOf(wifiInfo.hiddenSsid ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "WF_LINK_SPD", wifiInfo != null ? wifiInfo.linkSpeed : null);
        MapUtils.putIfNotNull(hashMap, "WF_RSSI", wifiInfo != null ? wifiInfo.rssi : null);
        MapUtils.putIfNotNull(hashMap, "WF_MAC_ADDRESS", wifiInfo != null ? wifiInfo.macAddress : null);
        MapUtils.putIfNotNull(hashMap, "WF_IP", wifiInfo != null ? wifiInfo.ipAddress : null);
        MapUtils.putIfNotNull(hashMap, "WF_SUPPLICANT_STATE", wifiInfo != null ? wifiInfo.supplicantState : null);
        MapUtils.putIfNotNull(hashMap, "WF_CAPABILITIES", wifiInfo != null ? wifiInfo.capabilities : null);
        MapUtils.putIfNotNull(hashMap, "WF_CENTER_FQ_0", wifiInfo != null ? wifiInfo.centerFrequency0 : null);
        MapUtils.putIfNotNull(hashMap, "WF_CENTER_FQ_1", wifiInfo != null ? wifiInfo.centerFrequency1 : null);
        MapUtils.putIfNotNull(hashMap, "WF_CHANNEL_WD", wifiInfo != null ? wifiInfo.channelWidth : null);
        MapUtils.putIfNotNull(hashMap, "WF_FQ", wifiInfo != null ? wifiInfo.scanFrequency : null);
        MapUtils.putIfNotNull(hashMap, "WF_80211MC", wifiInfo != null && wifiInfo.is80211mcResponder != null ? Integer.valueOf(wifiInfo.is80211mcResponder ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "WF_PASSPOINT", wifiInfo != null && wifiInfo.isPasspointNetwork != null ? Integer.valueOf(wifiInfo.isPasspointNetwork ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "WF_LEVEL", wifiInfo != null ? wifiInfo.level : null);
        MapUtils.putIfNotNull(hashMap, "WF_OPERATOR_NAME", wifiInfo != null ? wifiInfo.operatorName : null);
        MapUtils.putIfNotNull(hashMap, "WF_VENUE_NAME", wifiInfo != null ? wifiInfo.venueName : null);
        MapUtils.putIfNotNull(hashMap, "WF_SCAN_AGE", wifiInfo != null ? wifiInfo.scanAge : null);
        // WIFI_ON has no WF_ prefix but still depends on the wifi object. With wifi null it is
        // null, whatever the other groups say.
        MapUtils.putIfNotNull(hashMap, "WIFI_ON", wifiInfo != null && wifiInfo.wifiOn != null ? Integer.valueOf(wifiInfo.wifiOn ? 1 : 0) : null);

        DhcpInfo dhcpInfo = telephonyRecord.dhcp;
        // DHCP values are copied field by field with no conversion; every DHCP key becomes null
        // when the dhcp object is missing.
        MapUtils.putIfNotNull(hashMap, "DHCP_DNS1", dhcpInfo != null ? dhcpInfo.dns1 : null);
        MapUtils.putIfNotNull(hashMap, "DHCP_DNS2", dhcpInfo != null ? dhcpInfo.dns2 : null);
        MapUtils.putIfNotNull(hashMap, "DHCP_GATEWAY", dhcpInfo != null ? dhcpInfo.gateway : null);
        MapUtils.putIfNotNull(hashMap, "DHCP_IP", dhcpInfo != null ? dhcpInfo.ipAddress : null);
        MapUtils.putIfNotNull(hashMap, "DHCP_LEASE_DUR", dhcpInfo != null ? dhcpInfo.leaseDuration : null);
        MapUtils.putIfNotNull(hashMap, "DHCP_NETMASK", dhcpInfo != null ? dhcpInfo.netmask : null);
        MapUtils.putIfNotNull(hashMap, "DHCP_SERVER_ADDR", dhcpInfo != null ? dhcpInfo.serverAddress : null);

        NetworkCapabilities networkCapabilities = telephonyRecord.networkCapabilities;
        // All 29 Boolean capability flags from here to the transport flags use the same
        // double-checked 1/0 conversion. Only the two bandwidth values at the end of the group
        // pass through unchanged.
        MapUtils.putIfNotNull(hashMap, "NC_IS_CAPTIVE_PORTAL", networkCapabilities != null && networkCapabilities.isCaptivePortal != null ? Integer.valueOf(networkCapabilities.isCaptivePortal ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_CBS_AVAILABLE", networkCapabilities != null && networkCapabilities.cbsAvailable != null ? Integer.valueOf(networkCapabilities.cbsAvailable ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_DUN_AVAILABLE", networkCapabilities != null && networkCapabilities.dunAvailable != null ? Integer.valueOf(networkCapabilities.dunAvailable ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_EIMS_AVAILABLE", networkCapabilities != null && networkCapabilities.eimsAvailable != null ? Integer.valueOf(networkCapabilities.eimsAvailable ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_FOREGROUND_APPS", networkCapabilities != null && networkCapabilities.foregroundApps != null ? Integer.valueOf(networkCapabilities.foregroundApps ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_FOTA_AVAILABLE", networkCapabilities != null && networkCapabilities.fotaAvailable != null ? Integer.valueOf(networkCapabilities.fotaAvailable ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_IA_AVAILABLE", networkCapabilities != null && networkCapabilities.iaAvailable != null ? Integer.valueOf(networkCapabilities.iaAvailable ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_IMS_AVAILABLE", networkCapabilities != null && networkCapabilities.imsAvailable != null ? Integer.valueOf(networkCapabilities.imsAvailable ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_INTERNET_AVAILABLE", networkCapabilities != null && networkCapabilities.internetAvailable != null ? Integer.valueOf(networkCapabilities.internetAvailable ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_MMS_AVAILABLE", networkCapabilities != null && networkCapabilities.mmsAvailable != null ? Integer.valueOf(networkCapabilities.mmsAvailable ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_RCS_AVAILABLE", networkCapabilities != null && networkCapabilities.rcsAvailable != null ? Integer.valueOf(networkCapabilities.rcsAvailable ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_SUPL_AVAILABLE", networkCapabilities != null && networkCapabilities.suplAvailable != null ? Integer.valueOf(networkCapabilities.suplAvailable ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_WIFI_P2P_AVAILABLE", networkCapabilities != null && networkCapabilities.wifiP2pAvailable != null ? Integer.valueOf(networkCapabilities.wifiP2pAvailable ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_XCAP_AVAILABLE", networkCapabilities != null && networkCapabilities.xcapAvailable != null ? Integer.valueOf(networkCapabilities.xcapAvailable ? 1 : 0) : null);
        // The NOT_ flags are stored as given, not inverted: notCongested TRUE gives
        // NC_IS_NOT_CONGESTED = 1, and FALSE gives 0.
        MapUtils.putIfNotNull(hashMap, "NC_IS_NOT_CONGESTED", networkCapabilities != null && networkCapabilities.notCongested != null ? Integer.valueOf(networkCapabilities.notCongested ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_NOT_METERED", networkCapabilities != null && networkCapabilities.notMetered != null ? Integer.valueOf(networkCapabilities.notMetered ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_NOT_RESTRICTED", networkCapabilities != null && networkCapabilities.notRestricted != null ? Integer.valueOf(networkCapabilities.notRestricted ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_NOT_ROAMING", networkCapabilities != null && networkCapabilities.notRoaming != null ? Integer.valueOf(networkCapabilities.notRoaming ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_NOT_SUSPENDED", networkCapabilities != null && networkCapabilities.notSuspended != null ? Integer.valueOf(networkCapabilities.notSuspended ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_NOT_VPN", networkCapabilities != null && networkCapabilities.notVpn != null ? Integer.valueOf(networkCapabilities.notVpn ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_TRUSTED", networkCapabilities != null && networkCapabilities.trusted != null ? Integer.valueOf(networkCapabilities.trusted ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_VALIDATED", networkCapabilities != null && networkCapabilities.validated != null ? Integer.valueOf(networkCapabilities.validated ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_TRANSPORT_BLUETOOTH", networkCapabilities != null && networkCapabilities.transportBluetooth != null ? Integer.valueOf(networkCapabilities.transportBluetooth ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_TRANSPORT_CELLULAR", networkCapabilities != null && networkCapabilities.transportCellular != null ? Integer.valueOf(networkCapabilities.transportCellular ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_TRANSPORT_ETHERNET", networkCapabilities != null && networkCapabilities.transportEthernet != null ? Integer.valueOf(networkCapabilities.transportEthernet ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_TRANSPORT_LOWPAN", networkCapabilities != null && networkCapabilities.transportLowpan != null ? Integer.valueOf(networkCapabilities.transportLowpan ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_TRANSPORT_VPN", networkCapabilities != null && networkCapabilities.transportVpn != null ? Integer.valueOf(networkCapabilities.transportVpn ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_TRANSPORT_WIFI", networkCapabilities != null && networkCapabilities.transportWifi != null ? Integer.valueOf(networkCapabilities.transportWifi ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "NC_IS_TRANSPORT_WIFI_AWARE", networkCapabilities != null && networkCapabilities.transportWifiAware != null ? Integer.valueOf(networkCapabilities.transportWifiAware ? 1 : 0) : null);
        // The bandwidth values are copied as they are; no scaling or unit conversion happens in
        // this method.
        MapUtils.putIfNotNull(hashMap, "NC_UPSTREAM_BANDWIDTH_KBPS", networkCapabilities != null ? networkCapabilities.upstreamBandwidthKbps : null);
        MapUtils.putIfNotNull(hashMap, "NC_DOWNSTREAM_BANDWIDTH_KBPS", networkCapabilities != null ? networkCapabilities.downstreamBandwidthKbps : null);

        BatteryInfo batteryInfo = telephonyRecord.battery;
        // level and scale are stored as two separate values and are not combined here. Only
        // present is converted to 1/0; temperature and voltage pass through unchanged.
        MapUtils.putIfNotNull(hashMap, "BT_LEVEL", batteryInfo != null ? batteryInfo.level : null);
        MapUtils.putIfNotNull(hashMap, "BT_SCALE", batteryInfo != null ? batteryInfo.scale : null);
        MapUtils.putIfNotNull(hashMap, "BT_HEALTH", batteryInfo != null ? batteryInfo.health : null);
        MapUtils.putIfNotNull(hashMap, "BT_PLUGGED", batteryInfo != null ? batteryInfo.plugged : null);
        MapUtils.putIfNotNull(hashMap, "BT_STATUS", batteryInfo != null ? batteryInfo.status : null);
        MapUtils.putIfNotNull(hashMap, "BT_TECH", batteryInfo != null ? batteryInfo.technology : null);
        MapUtils.putIfNotNull(hashMap, "BT_TEMP", batteryInfo != null ? batteryInfo.temperature : null);
        MapUtils.putIfNotNull(hashMap, "BT_VOLT", batteryInfo != null ? batteryInfo.voltage : null);
        MapUtils.putIfNotNull(hashMap, "BT_PRESENT", batteryInfo != null && batteryInfo.present != null ? Integer.valueOf(batteryInfo.present ? 1 : 0) : null);

        GsmCellInfo gsmCellInfo = telephonyRecord.gsmCell;
        // GSM identity values use the GSM_ prefix and its signal readings use CS_GSM_, but all
        // nine come from the same gsmCell object and are null together when it is missing.
        MapUtils.putIfNotNull(hashMap, "GSM_CID", gsmCellInfo != null ? gsmCellInfo.cid : null);
        MapUtils.putIfNotNull(hashMap, "GSM_LAC", gsmCellInfo != null ? gsmCellInfo.lac : null);
        MapUtils.putIfNotNull(hashMap, "GSM_MCC", gsmCellInfo != null ? gsmCellInfo.mcc : null);
        MapUtils.putIfNotNull(hashMap, "GSM_MNC", gsmCellInfo != null ? gsmCellInfo.mnc : null);
        MapUtils.putIfNotNull(hashMap, "GSM_ARFCN", gsmCellInfo != null ? gsmCellInfo.arfcn : null);
        MapUtils.putIfNotNull(hashMap, "GSM_BSIC", gsmCellInfo != null ? gsmCellInfo.bsic : null);
        MapUtils.putIfNotNull(hashMap, "CS_GSM_ASU", gsmCellInfo != null ? gsmCellInfo.asu : null);
        MapUtils.putIfNotNull(hashMap, "CS_GSM_DBM", gsmCellInfo != null ? gsmCellInfo.dbm : null);
        MapUtils.putIfNotNull(hashMap, "CS_GSM_LEVEL", gsmCellInfo != null ? gsmCellInfo.level : null);

        LteCellInfo lteCellInfo = telephonyRecord.lteCell;
        // LTE identity values use LTE_ and its signal readings use CS_LTE_. LTE_RSRP, LTE_RSRQ and
        // LTE_RSSNR are written later by putLteSignalInfo from the separate lteSignal object, so
        // CS_LTE_RSRQ and LTE_RSRQ come from different record fields.
        MapUtils.putIfNotNull(hashMap, "LTE_CI", lteCellInfo != null ? lteCellInfo.ci : null);
        MapUtils.putIfNotNull(hashMap, "LTE_PCI", lteCellInfo != null ? lteCellInfo.pci : null);
        MapUtils.putIfNotNull(hashMap, "LTE_TAC", lteCellInfo != null ? lteCellInfo.tac : null);
        MapUtils.putIfNotNull(hashMap, "LTE_MCC", lteCellInfo != null ? lteCellInfo.mcc : null);
        MapUtils.putIfNotNull(hashMap, "LTE_MNC", lteCellInfo != null ? lteCellInfo.mnc : null);
        MapUtils.putIfNotNull(hashMap, "LTE_EARFCN", lteCellInfo != null ? lteCellInfo.earfcn : null);
        MapUtils.putIfNotNull(hashMap, "CS_LTE_ASU", lteCellInfo != null ? lteCellInfo.asu : null);
        MapUtils.putIfNotNull(hashMap, "CS_LTE_RSRQ", lteCellInfo != null ? lteCellInfo.rsrq : null);
        MapUtils.putIfNotNull(hashMap, "CS_LTE_RSSNR", lteCellInfo != null ? lteCellInfo.rssnr : null);
        MapUtils.putIfNotNull(hashMap, "CS_LTE_DBM", lteCellInfo != null ? lteCellInfo.dbm : null);
        MapUtils.putIfNotNull(hashMap, "CS_LTE_LEVEL", lteCellInfo != null ? lteCellInfo.level : null);
        MapUtils.putIfNotNull(hashMap, "CS_LTE_TIMING_ADVANCE", lteCellInfo != null ? lteCellInfo.timingAdvance : null);
        // connectionStatus is stored unchanged under a key carrying the LTE_CI prefix.
        MapUtils.putIfNotNull(hashMap, "LTE_CI_CONNECTION_STATUS", lteCellInfo != null ? lteCellInfo.connectionStatus : null);

        // The CDMA and WCDMA groups are written by helpers that accept a null argument. In that
        // case the helpers pass null for each of their keys, just as the inline groups do.
        putCdmaCell(telephonyRecord.cdmaCell, hashMap);
        putWcdmaCell(telephonyRecord.wcdmaCell, hashMap);

        SimCarrierInfo simCarrierInfo = telephonyRecord.simCarrier;
        // The four SIM carrier values are copied unchanged. SIM_CARRIER_NAME is a different key
        // from SB_CARRIER_NAME in the subscription group, and the two are read from different
        // objects.
        MapUtils.putIfNotNull(hashMap, "SIM_CARRIER_ID", simCarrierInfo != null ? simCarrierInfo.carrierId : null);
        MapUtils.putIfNotNull(hashMap, "SIM_CARRIER_NAME", simCarrierInfo != null ? simCarrierInfo.carrierName : null);
        MapUtils.putIfNotNull(hashMap, "SIM_SPECIFIC_CARRIER_ID", simCarrierInfo != null ? simCarrierInfo.specificCarrierId : null);
        MapUtils.putIfNotNull(hashMap, "SIM_SPECIFIC_CARRIER_NAME", simCarrierInfo != null ? simCarrierInfo.specificCarrierName : null);

        // Each remaining group is handed to its helper with the same map. Every helper takes the
        // record's sub-object, which may be null, and adds its own keys.
        putLteSignalInfo(telephonyRecord.lteSignal, hashMap);
        putScreenState(telephonyRecord.screenState, hashMap);
        putEsimInfo(telephonyRecord.esim, hashMap);
        putSignalStrength(telephonyRecord.signalStrength, hashMap);
        putDisplayInfo(telephonyRecord.displayInfo, hashMap);
        putPublicIpInfo(telephonyRecord.publicIp, hashMap);
        // Data traffic and physical channel config are read through getter methods rather than
        // fields. A null result is handled inside the helper like any other missing group.
        putDataTraffic(telephonyRecord.getDataTrafficStats(), hashMap);
        putPhysicalChannelConfig(telephonyRecord.getPhysicalChannelConfig(), hashMap);
        // ELAPSED_REAL_TIME is the last key attempted. The filled map is then returned as the
        // Object result of convert.
        MapUtils.putIfNotNull(hashMap, "ELAPSED_REAL_TIME", telephonyRecord.getElapsedRealTime());
        return hashMap;
    }

    /**
     * Copies nine signal-strength values unchanged under their keys, and a null argument makes all
     * nine null. GSM_SIGNAL_STRENGTH and CDMA_DBM here are distinct keys from the CS_GSM_ and
     * CS_CDMA_ readings taken from the cell objects in convert and putCdmaCell.
     */
    public final void putSignalStrength(SignalStrengthInfo signalStrengthInfo, HashMap<String, Object> hashMap) {
        MapUtils.putIfNotNull(hashMap, "GSM_SIGNAL_STRENGTH", signalStrengthInfo != null ? signalStrengthInfo.gsmSignalStrength : null);
        MapUtils.putIfNotNull(hashMap, "GSM_BIT_ERROR_RATE", signalStrengthInfo != null ? signalStrengthInfo.gsmBitErrorRate : null);
        MapUtils.putIfNotNull(hashMap, "CDMA_DBM", signalStrengthInfo != null ? signalStrengthInfo.cdmaDbm : null);
        MapUtils.putIfNotNull(hashMap, "CDMA_ECIO", signalStrengthInfo != null ? signalStrengthInfo.cdmaEcio : null);
        MapUtils.putIfNotNull(hashMap, "EVDO_DBM", signalStrengthInfo != null ? signalStrengthInfo.evdoDbm : null);
        MapUtils.putIfNotNull(hashMap, "EVDO_ECIO", signalStrengthInfo != null ? signalStrengthInfo.evdoEcio : null);
        MapUtils.putIfNotNull(hashMap, "EVDO_SNR", signalStrengthInfo != null ? signalStrengthInfo.evdoSnr : null);
        // The string form is stored exactly as held in the record; nothing here parses it or
        // checks it against the numeric keys above.
        MapUtils.putIfNotNull(hashMap, "SIGNAL_STRENGTH_STRING", signalStrengthInfo != null ? signalStrengthInfo.signalStrengthString : null);
        MapUtils.putIfNotNull(hashMap, "SIGNAL_STRENGTH_TIME", signalStrengthInfo != null ? signalStrengthInfo.time : null);
    }

    /**
     * Copies 13 CDMA values with no conversion: base-station and network ids, a position, and CDMA
     * and EVDO signal readings. CDMA_LAT and CDMA_LNG are attempted independently of each other.
     * In convert, by contrast, LATITUDE and LONGITUDE are written only when both are known.
     */
    public final void putCdmaCell(CdmaCellInfo cdmaCellInfo, HashMap<String, Object> hashMap) {
        MapUtils.putIfNotNull(hashMap, "CDMA_BSID", cdmaCellInfo != null ? cdmaCellInfo.bsid : null);
        MapUtils.putIfNotNull(hashMap, "CDMA_SYS_ID", cdmaCellInfo != null ? cdmaCellInfo.systemId : null);
        MapUtils.putIfNotNull(hashMap, "CDMA_NET_ID", cdmaCellInfo != null ? cdmaCellInfo.networkId : null);
        MapUtils.putIfNotNull(hashMap, "CDMA_LAT", cdmaCellInfo != null ? cdmaCellInfo.latitude : null);
        MapUtils.putIfNotNull(hashMap, "CDMA_LNG", cdmaCellInfo != null ? cdmaCellInfo.longitude : null);
        MapUtils.putIfNotNull(hashMap, "CS_CDMA_ASU", cdmaCellInfo != null ? cdmaCellInfo.asu : null);
        MapUtils.putIfNotNull(hashMap, "CS_CDMA_DBM", cdmaCellInfo != null ? cdmaCellInfo.cdmaDbm : null);
        MapUtils.putIfNotNull(hashMap, "CS_CDMA_ECIO", cdmaCellInfo != null ? cdmaCellInfo.cdmaEcio : null);
        MapUtils.putIfNotNull(hashMap, "CS_CDMA_LEVEL", cdmaCellInfo != null ? cdmaCellInfo.cdmaLevel : null);
        MapUtils.putIfNotNull(hashMap, "CS_EVDO_DBM", cdmaCellInfo != null ? cdmaCellInfo.evdoDbm : null);
        MapUtils.putIfNotNull(hashMap, "CS_EVDO_ECIO", cdmaCellInfo != null ? cdmaCellInfo.evdoEcio : null);
        MapUtils.putIfNotNull(hashMap, "CS_EVDO_LEVEL", cdmaCellInfo != null ? cdmaCellInfo.evdoLevel : null);
        MapUtils.putIfNotNull(hashMap, "CS_EVDO_SNR", cdmaCellInfo != null ? cdmaCellInfo.evdoSnr : null);
    }

    /**
     * Copies nine WCDMA values unchanged, with identity under WCDMA_ and signal readings under
     * CS_WCDMA_, matching the layout of the GSM group in convert. A null argument makes each value
     * null.
     */
    public final void putWcdmaCell(WcdmaCellInfo wcdmaCellInfo, HashMap<String, Object> hashMap) {
        MapUtils.putIfNotNull(hashMap, "WCDMA_CID", wcdmaCellInfo != null ? wcdmaCellInfo.cid : null);
        MapUtils.putIfNotNull(hashMap, "WCDMA_LAC", wcdmaCellInfo != null ? wcdmaCellInfo.lac : null);
        MapUtils.putIfNotNull(hashMap, "WCDMA_MCC", wcdmaCellInfo != null ? wcdmaCellInfo.mcc : null);
        MapUtils.putIfNotNull(hashMap, "WCDMA_MNC", wcdmaCellInfo != null ? wcdmaCellInfo.mnc : null);
        MapUtils.putIfNotNull(hashMap, "WCDMA_PSC", wcdmaCellInfo != null ? wcdmaCellInfo.psc : null);
        MapUtils.putIfNotNull(hashMap, "WCDMA_UARFCN", wcdmaCellInfo != null ? wcdmaCellInfo.uarfcn : null);
        MapUtils.putIfNotNull(hashMap, "CS_WCDMA_ASU", wcdmaCellInfo != null ? wcdmaCellInfo.asu : null);
        MapUtils.putIfNotNull(hashMap, "CS_WCDMA_DBM", wcdmaCellInfo != null ? wcdmaCellInfo.dbm : null);
        MapUtils.putIfNotNull(hashMap, "CS_WCDMA_LEVEL", wcdmaCellInfo != null ? wcdmaCellInfo.level : null);
    }

    /**
     * Copies the display network type, the override type and their update time unchanged. A null
     * DisplayInfo makes all three null.
     */
    public final void putDisplayInfo(DisplayInfo displayInfo, HashMap<String, Object> hashMap) {
        MapUtils.putIfNotNull(hashMap, "DISPLAY_NETWORK_TYPE_INT", displayInfo != null ? displayInfo.networkType : null);
        MapUtils.putIfNotNull(hashMap, "DISPLAY_OVERRIDE_NETWORK_TYPE_INT", displayInfo != null ? displayInfo.overrideNetworkType : null);
        MapUtils.putIfNotNull(hashMap, "DISPLAY_NETWORK_TYPE_UPDATE_TIME", displayInfo != null ? displayInfo.updateTime : null);
    }

    /**
     * Copies the channel configuration text and its timestamp unchanged; no parsing of the text
     * happens here.
     */
    public final void putPhysicalChannelConfig(PhysicalChannelConfig physicalChannelConfig, HashMap<String, Object> hashMap) {
        MapUtils.putIfNotNull(hashMap, "PHYSICAL_CHANNEL_CONFIG_STRING", physicalChannelConfig != null ? physicalChannelConfig.configString : null);
        MapUtils.putIfNotNull(hashMap, "PHYSICAL_CHANNEL_CONFIG_TIMESTAMP", physicalChannelConfig != null ? physicalChannelConfig.timestamp : null);
    }

    /**
     * Copies 25 traffic counters unchanged, 13 under DT_DELTA_ including DT_DELTA_INTERVAL and 12
     * under DT_TOT_. Each is split by TX or RX and by Wi-Fi or cellular. No arithmetic is done
     * here, so the delta values are not derived from the totals or the other way round.
     */
    public final void putDataTraffic(DataTrafficStats dataTrafficStats, HashMap<String, Object> hashMap) {
        MapUtils.putIfNotNull(hashMap, "DT_DELTA_TX_BYTES_WIFI", dataTrafficStats != null ? dataTrafficStats.deltaTxBytesWifi : null);
        MapUtils.putIfNotNull(hashMap, "DT_DELTA_RX_BYTES_WIFI", dataTrafficStats != null ? dataTrafficStats.deltaRxBytesWifi : null);
        MapUtils.putIfNotNull(hashMap, "DT_DELTA_TX_BYTES_CELL", dataTrafficStats != null ? dataTrafficStats.deltaTxBytesCell : null);
        MapUtils.putIfNotNull(hashMap, "DT_DELTA_RX_BYTES_CELL", dataTrafficStats != null ? dataTrafficStats.deltaRxBytesCell : null);
        MapUtils.putIfNotNull(hashMap, "DT_DELTA_INTERVAL", dataTrafficStats != null ? dataTrafficStats.deltaInterval : null);
        MapUtils.putIfNotNull(hashMap, "DT_DELTA_TX_DROPS_WIFI", dataTrafficStats != null ? dataTrafficStats.deltaTxDropsWifi : null);
        MapUtils.putIfNotNull(hashMap, "DT_DELTA_TX_PACKETS_WIFI", dataTrafficStats != null ? dataTrafficStats.deltaTxPacketsWifi : null);
        MapUtils.putIfNotNull(hashMap, "DT_DELTA_TX_DROPS_CELL", dataTrafficStats != null ? dataTrafficStats.deltaTxDropsCell : null);
        MapUtils.putIfNotNull(hashMap, "DT_DELTA_TX_PACKETS_CELL", dataTrafficStats != null ? dataTrafficStats.deltaTxPacketsCell : null);
        MapUtils.putIfNotNull(hashMap, "DT_DELTA_RX_DROPS_WIFI", dataTrafficStats != null ? dataTrafficStats.deltaRxDropsWifi : null);
        MapUtils.putIfNotNull(hashMap, "DT_DELTA_RX_PACKETS_WIFI", dataTrafficStats != null ? dataTrafficStats.deltaRxPacketsWifi : null);
        MapUtils.putIfNotNull(hashMap, "DT_DELTA_RX_DROPS_CELL", dataTrafficStats != null ? dataTrafficStats.deltaRxDropsCell : null);
        MapUtils.putIfNotNull(hashMap, "DT_DELTA_RX_PACKETS_CELL", dataTrafficStats != null ? dataTrafficStats.deltaRxPacketsCell : null);
        // The totals are listed in a different order from the deltas, with the byte totals last.
        // Since a HashMap keeps no order, this order has no effect on the result.
        MapUtils.putIfNotNull(hashMap, "DT_TOT_TX_DROPS_WIFI", dataTrafficStats != null ? dataTrafficStats.totalTxDropsWifi : null);
        MapUtils.putIfNotNull(hashMap, "DT_TOT_TX_PACKETS_WIFI", dataTrafficStats != null ? dataTrafficStats.totalTxPacketsWifi : null);
        MapUtils.putIfNotNull(hashMap, "DT_TOT_TX_DROPS_CELL", dataTrafficStats != null ? dataTrafficStats.totalTxDropsCell : null);
        MapUtils.putIfNotNull(hashMap, "DT_TOT_TX_PACKETS_CELL", dataTrafficStats != null ? dataTrafficStats.totalTxPacketsCell : null);
        MapUtils.putIfNotNull(hashMap, "DT_TOT_RX_DROPS_WIFI", dataTrafficStats != null ? dataTrafficStats.totalRxDropsWifi : null);
        MapUtils.putIfNotNull(hashMap, "DT_TOT_RX_PACKETS_WIFI", dataTrafficStats != null ? dataTrafficStats.totalRxPacketsWifi : null);
        MapUtils.putIfNotNull(hashMap, "DT_TOT_RX_DROPS_CELL", dataTrafficStats != null ? dataTrafficStats.totalRxDropsCell : null);
        MapUtils.putIfNotNull(hashMap, "DT_TOT_RX_PACKETS_CELL", dataTrafficStats != null ? dataTrafficStats.totalRxPacketsCell : null);
        MapUtils.putIfNotNull(hashMap, "DT_TOT_RX_BYTES_CELL", dataTrafficStats != null ? dataTrafficStats.totalRxBytesCell : null);
        MapUtils.putIfNotNull(hashMap, "DT_TOT_RX_BYTES_WIFI", dataTrafficStats != null ? dataTrafficStats.totalRxBytesWifi : null);
        MapUtils.putIfNotNull(hashMap, "DT_TOT_TX_BYTES_CELL", dataTrafficStats != null ? dataTrafficStats.totalTxBytesCell : null);
        MapUtils.putIfNotNull(hashMap, "DT_TOT_TX_BYTES_WIFI", dataTrafficStats != null ? dataTrafficStats.totalTxBytesWifi : null);
    }

    /**
     * Writes IS_ESIM_ENABLED as 1/0 using the same double null check as convert, and passes the OS
     * version and the default eUICC card id through unchanged.
     */
    public final void putEsimInfo(EsimInfo esimInfo, HashMap<String, Object> hashMap) {
        MapUtils.putIfNotNull(hashMap, "IS_ESIM_ENABLED", esimInfo != null && esimInfo.esimEnabled != null ? Integer.valueOf(esimInfo.esimEnabled ? 1 : 0) : null);
        MapUtils.putIfNotNull(hashMap, "ESIM_OS_VERSION", esimInfo != null ? esimInfo.osVersion : null);
        MapUtils.putIfNotNull(hashMap, "ESIM_CARD_ID_FOR_DEFAULT_EUICC", esimInfo != null ? esimInfo.cardIdForDefaultEuicc : null);
    }

    /**
     * LAST_PUBLIC_IP and LAST_PUBLIC_IPS come from two separate fields. Neither is derived from
     * the other here, and the timestamp is copied as it is.
     */
    public final void putPublicIpInfo(PublicIpInfo publicIpInfo, HashMap<String, Object> hashMap) {
        MapUtils.putIfNotNull(hashMap, "LAST_PUBLIC_IP", publicIpInfo != null ? publicIpInfo.lastPublicIp : null);
        MapUtils.putIfNotNull(hashMap, "LAST_PUBLIC_IP_TIMESTAMP", publicIpInfo != null ? publicIpInfo.timestamp : null);
        MapUtils.putIfNotNull(hashMap, "LAST_PUBLIC_IPS", publicIpInfo != null ? publicIpInfo.lastPublicIps : null);
    }

    /**
     * Copies the four LTE signal values from the separate lteSignal object. These keys differ from
     * the CS_LTE_ keys that convert reads from the LTE cell object.
     */
    public final void putLteSignalInfo(LteSignalInfo lteSignalInfo, HashMap<String, Object> hashMap) {
        MapUtils.putIfNotNull(hashMap, "LTE_RSRP", lteSignalInfo != null ? lteSignalInfo.rsrp : null);
        MapUtils.putIfNotNull(hashMap, "LTE_RSRQ", lteSignalInfo != null ? lteSignalInfo.rsrq : null);
        MapUtils.putIfNotNull(hashMap, "LTE_RSSNR", lteSignalInfo != null ? lteSignalInfo.rssnr : null);
        MapUtils.putIfNotNull(hashMap, "LTE_CQI", lteSignalInfo != null ? lteSignalInfo.cqi : null);
    }
}
