/*
 * Checks how the mapper flattens a record and its nested parts into one map with upper-case keys.
 * Booleans become 1 or 0, sections left null add no keys, and an _id key is added as well.
 */
package com.raltatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TelephonyRecordMapperTest {

    @Test
    @SuppressWarnings("unchecked")
    public void recordFlattensIntoUpperCaseKeys() {
        TelephonyRecord record = new TelephonyRecord();
        record.name = "cell";
        record.appVersionCode = 42;
        record.dataConnectionState = new DataConnectionState();
        record.dataConnectionState.dataEnabled = true;
        record.serviceState = new ServiceStateInfo();
        record.serviceState.operatorNumeric = "24201";
        record.location = new LocationInfo();
        record.location.latitude = 59.9;
        record.location.altitude = 12.0;
        record.locationSettings = new LocationSettings();
        record.locationSettings.locationEnabled = false;
        record.wifi = new WifiInfo();
        record.wifi.rssi = -60;
        record.dataTrafficStats = new DataTrafficStats();
        record.dataTrafficStats.totalRxBytesWifi = 1000L;

        // convert's result is cast to a map so the test can read each key.
        Map<String, Object> map = (Map<String, Object>) new TelephonyRecordMapper().convert(record);

        assertEquals("cell", map.get("NAME"));
        assertEquals(42, map.get("APP_VRS_CODE"));
        // The _id key is present even though the record sets no id.
        assertTrue(map.containsKey("_id"));
        assertEquals(1, map.get("DATA_ENABLED"));
        assertFalse(map.containsKey("ADAPTIVE_CONNECTIVITY_ENABLED"));
        // SS_IS_MANUAL was never set, so its default of false comes out as 0.
        assertEquals(0, map.get("SS_IS_MANUAL"));
        assertEquals("24201", map.get("SS_OPERATOR_NUM"));
        // No longitude: none of the location keys, but LOC_ENABLED still.
        assertFalse(map.containsKey("LATITUDE"));
        assertFalse(map.containsKey("ALTITUDE"));
        // LOC_ENABLED comes from the separate location-settings part, so it appears even though
        // the location keys do not.
        assertEquals(0, map.get("LOC_ENABLED"));
        assertEquals(-60, map.get("WF_RSSI"));
        assertEquals(1000L, map.get("DT_TOT_RX_BYTES_WIFI"));
        // No cell section was set, so no GSM keys appear.
        assertFalse(map.containsKey("GSM_CID"));
    }
}
