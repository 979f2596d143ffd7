/*
 * Pairs a screen-priority model with a package-info record and converts the pair to and from a
 * JSON object under the keys jsonSpmItem and jsonPiItem. Each half is read and written in its own
 * try block. If one half's key is missing, that half stays null and the other half is still read.
 */
package com.calldorado.install_protect.data_models;

import com.calldorado.data.device_data_models.PackageInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastCommand implements Serializable
{
	private ScreenPrioModel screenPrio = null;
	private PackageInfo packageInfo = null;

	public static BroadcastCommand fromJson(JSONObject jsonObject)
	{
		BroadcastCommand broadcastCommand = new BroadcastCommand();
		try
		{
			broadcastCommand.setScreenPrio(ScreenPrioModel.fromJson(jsonObject.getJSONObject("jsonSpmItem")));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			broadcastCommand.setPackageInfo(PackageInfo.fromJson(jsonObject.getJSONObject("jsonPiItem")));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return broadcastCommand;
	}

	/**
	 * A null command gives null rather than an empty object. A null screen-priority model makes
	 * ScreenPrioModel.toJson return null, and org.json's put with a null value removes the key, so
	 * jsonSpmItem is then simply absent.
	 */
	public static JSONObject toJson(BroadcastCommand broadcastCommand)
	{
		if (broadcastCommand == null)
		{
			return null;
		}

		JSONObject jsonObject = new JSONObject();

		JSONObject jsonSpmItem = ScreenPrioModel.toJson(broadcastCommand.getScreenPrio());
		try
		{
			jsonObject.put("jsonSpmItem", jsonSpmItem);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		JSONObject jsonPiItem = PackageInfo.toJson(broadcastCommand.getPackageInfo());
		try
		{
			jsonObject.put("jsonPiItem", jsonPiItem);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObject;

	}

	public PackageInfo getPackageInfo()
	{
		return packageInfo;
	}

	public ScreenPrioModel getScreenPrio()
	{
		return screenPrio;
	}

	public void setPackageInfo(PackageInfo packageInfo)
	{
		this.packageInfo = packageInfo;
	}

	public void setScreenPrio(ScreenPrioModel screenPrio)
	{
		this.screenPrio = screenPrio;
	}
}
