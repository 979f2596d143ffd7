/*
 * Describes a package record with name, clid, apid, a pacemaker flag and a timestamp, and maps it
 * to and from JSON under the same key names. Reading is strict and fails as a whole. Writing puts
 * each field in its own try block, so one failure does not stop the rest.
 */
package com.calldorado.install_protect.data_models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Package implements Serializable
{

	String name, clid, apid;
	long timestamp = 0;
	boolean pacemaker;

	/**
	 * A missing name, clid, apid or pacemaker key throws JSONException to the caller, and no
	 * partial Package is returned. The timestamp is never read from JSON but set to the current
	 * time. A round trip through toJson and back therefore replaces the written timestamp with the
	 * time of parsing.
	 */
	public static Package fromJson(JSONObject jsonObject) throws JSONException
	{
		Package p = new Package();
		p.setName(jsonObject.getString("name"));
		p.setClid(jsonObject.getString("clid"));
		p.setApid(jsonObject.getString("apid"));
		p.setPacemaker(jsonObject.getBoolean("pacemaker"));
		p.setTimestamp(System.currentTimeMillis());
		return p;
	}

	public static JSONObject toJson(Package p)
	{
		if (p == null)
		{
			return null;
		}
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("name", p.getName());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonObject.put("clid", p.getClid());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonObject.put("apid", p.getApid());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonObject.put("pacemaker", p.getPacemaker());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonObject.put("timestamp", p.getTimestamp());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObject;
	}

	public String getApid()
	{
		return apid;
	}

	public String getClid()
	{
		return clid;
	}

	public String getName()
	{
		return name;
	}

	public long getTimestamp()
	{
		return timestamp;
	}


	public boolean getPacemaker()
	{
		return pacemaker;
	}

	public void setApid(String apid)
	{
		this.apid = apid;
	}

	public void setClid(String clid)
	{
		this.clid = clid;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPacemaker(boolean pacemaker)
	{
		this.pacemaker = pacemaker;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}
}
