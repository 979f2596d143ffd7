/*
 * Links a package name to a Setting parsed from the settings JSON array, and converts that pair to
 * and from JSON with the keys package and settings. Both directions tolerate gaps: a missing key
 * leaves the field at its default (an empty name or null settings), and null fields are skipped
 * when writing.
 */
package com.calldorado.install_protect.data_models;

import com.calldorado.ui.settings.data_models.Setting;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PackagePrio implements Serializable
{

	private String packageName = "";
	private Setting settings;

	public static PackagePrio fromJson(JSONObject jsonObject)
	{
		PackagePrio packagePrio = new PackagePrio();
		try
		{
			packagePrio.packageName = jsonObject.getString("package");
		} catch (JSONException e)
		{

		}
		try
		{
			packagePrio.settings = Setting.fromJson(jsonObject.getJSONArray("settings"));
		} catch (JSONException e)
		{

		}
		return packagePrio;
	}

	public static JSONObject toJson(PackagePrio packagePrioItem)
	{
		if (packagePrioItem == null)
		{
			return null;
		}
		JSONObject jsonObject = new JSONObject();
		try
		{
			// Only a null name is skipped; the default empty string is still written as package.
			if (packagePrioItem.getPackageName() != null)
			{
				jsonObject.put("package", packagePrioItem.getPackageName());
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		try
		{
			if (packagePrioItem.getSettings() != null)
			{
				jsonObject.put("settings", Setting.toJson(packagePrioItem.getSettings()));
			}

		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return jsonObject;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public Setting getSettings()
	{
		return settings;
	}
}
