// Stand-in for the caller-ID SDK's installed-app model com.calldorado.data.device_data_models.PackageInfo, with its
// JSON form.
package com.calldorado.data.device_data_models;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class PackageInfo implements Serializable {
    private String packageName;
    private String versionName;
    private long versionCode;
    private long installTime;

    public PackageInfo(String packageName, String versionName, long versionCode, long installTime) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.installTime = installTime;
    }

    public String getPackageName() { return packageName; }
    public String getVersionName() { return versionName; }
    public long getVersionCode() { return versionCode; }
    public long getInstallTime() { return installTime; }

    public static PackageInfo fromJson(JSONObject json) {
        if (json == null) return null;
        return new PackageInfo(json.optString("packageName", null), json.optString("versionName", null),
                json.optLong("versionCode"), json.optLong("installTime"));
    }

    public static JSONObject toJson(PackageInfo info) {
        JSONObject json = new JSONObject();
        if (info == null) return json;
        try {
            json.put("packageName", info.packageName);
            json.put("versionName", info.versionName);
            json.put("versionCode", info.versionCode);
            json.put("installTime", info.installTime);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
