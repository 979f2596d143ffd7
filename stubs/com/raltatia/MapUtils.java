// Stand-in for the data-collection SDK's map helper, written from TelephonyRecordMapper: puts only non-null values.
package com.raltatia;

import java.util.HashMap;

public final class MapUtils {
    private MapUtils() {
    }

    public static void putIfNotNull(HashMap<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
