/*
 * Holds a changelist id and an ordered list of packet strings. In JSON these map to cclid and to a
 * package array whose elements are objects with a single packet field. Parsing is lenient: a
 * missing id keeps the default 0, and a failure inside the array stops reading but keeps the
 * packets already added.
 */
package com.calldorado.install_protect.data_models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Changelist implements Serializable
{
	ArrayList<String> packets = new ArrayList<>();
	int changelistId = 0;

	public Changelist()
	{
	}

	/**
	 * JSONException is declared but every one is swallowed inside, so callers never receive it.
	 * For example, an array of three entries whose second lacks packet yields a changelist holding
	 * only the first packet.
	 */
	public static Changelist fromJson(JSONObject jsonObject) throws JSONException
	{
		Changelist changelist = new Changelist();
		try
		{
			changelist.setChangelistId(jsonObject.getInt("cclid"));
		} catch (JSONException e)
		{

		}
		try
		{
			JSONArray jsonPackagesArray = jsonObject.getJSONArray("package");
			for (int i = 0; i < jsonPackagesArray.length(); i++)
			{
				changelist.getPackets().add(jsonPackagesArray.getJSONObject(i).getString("packet"));
			}
		} catch (JSONException e)
		{

		}
		return changelist;
	}

	public static JSONObject toJson(Changelist changelist)
	{
		if (changelist == null)
		{
			return null;
		}

		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("cclid", changelist.getChangelistId());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			JSONArray jsonPackets = new JSONArray();
			for (String s : changelist.getPackets())
			{
				JSONObject jsonPacket = new JSONObject();
				jsonPacket.put("packet", s);
				jsonPackets.put(jsonPacket);
			}
			jsonObject.put("package", jsonPackets);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObject;

	}

	public int getChangelistId()
	{
		return changelistId;
	}

	public ArrayList<String> getPackets()
	{
		return packets;
	}

	public void setChangelistId(int changelistId)
	{
		this.changelistId = changelistId;
	}

	public void setPackets(ArrayList<String> packets)
	{
		this.packets = packets;
	}
}
