/*
 * Models a screen-priority set: an id, a creation stamp kept as text, and an ordered list of
 * per-package priorities. The JSON keys spid, created and packages map to these fields, and each
 * is read and written in its own try block so a bad key does not lose the others. The stamp stays
 * a string until getCreatedDate parses it.
 */
package com.calldorado.install_protect.data_models;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenPrioModel implements Serializable {

  private String screenPrioId = "0";
  private String createdAt = "0";
  private ArrayList<PackagePrio> packagePrios = new ArrayList<>();

  public static ScreenPrioModel fromJson(JSONObject jsonObject) {
    ScreenPrioModel screenPrioModel = new ScreenPrioModel();
    try {
      screenPrioModel.screenPrioId = jsonObject.getString("spid");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    try {
      screenPrioModel.createdAt = jsonObject.getString("created");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // If an element of packages is not a JSON object, the loop stops there. Entries added before
    // it are kept, and later ones are dropped.
    try {
      JSONArray packagesArray = jsonObject.getJSONArray("packages");
      for (int i = 0; i < packagesArray.length(); i++) {
        screenPrioModel.packagePrios.add(PackagePrio.fromJson(packagesArray.getJSONObject(i)));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return screenPrioModel;
  }

  public static JSONObject toJson(ScreenPrioModel screenPrioModel) {
    if (screenPrioModel == null) {
      return null;
    }

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("spid", screenPrioModel.getScreenPrioId());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    try {
      jsonObject.put("created", screenPrioModel.getCreatedAt());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // The array is always written, even when empty, so created-but-empty models still carry a
    // packages key.
    JSONArray jsonPackages = new JSONArray();
    for (PackagePrio packagePrioModel : screenPrioModel.getPackagePrios()) {
      JSONObject jsonPackage = PackagePrio.toJson(packagePrioModel);
      jsonPackages.put(jsonPackage);
    }

    try {
      jsonObject.put("packages", jsonPackages);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return jsonObject;
  }

  public String getCreatedAt() {
    return createdAt;
  }

  /**
   * Parses createdAt as six colon-separated fields from year down to second, in the device's
   * default time zone. The default value 0, or any text that does not match the pattern, prints
   * the exception and yields null, so callers must handle a null date.
   */
  public Date getCreatedDate() {
    Date resultDate = null;
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
      resultDate = sdf.parse(createdAt);
    } catch (ParseException e) {
      e.printStackTrace();
    }

    return resultDate;
  }

  public ArrayList<PackagePrio> getPackagePrios() {
    return packagePrios;
  }

  public String getScreenPrioId() {
    return screenPrioId;
  }
}
