// Stand-in for the caller-ID SDK's settings model com.calldorado.ui.settings.data_models.Setting: named on/off
// values, as a JSON array of {"name", "enabled"}.
package com.calldorado.ui.settings.data_models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class Setting implements Serializable {
    private final Map<String, Boolean> values = new LinkedHashMap<>();

    public Map<String, Boolean> getValues() { return values; }

    public static Setting fromJson(JSONArray array) {
        Setting s = new Setting();
        if (array == null) return s;
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null && o.has("name")) s.values.put(o.optString("name"), o.optBoolean("enabled"));
        }
        return s;
    }

    public static JSONArray toJson(Setting setting) {
        JSONArray array = new JSONArray();
        if (setting == null) return array;
        for (Map.Entry<String, Boolean> e : setting.values.entrySet()) {
            try {
                array.put(new JSONObject().put("name", e.getKey()).put("enabled", e.getValue()));
            } catch (JSONException ignored) {
            }
        }
        return array;
    }
}
