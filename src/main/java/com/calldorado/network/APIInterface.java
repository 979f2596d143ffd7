package com.calldorado.network;

import com.calldorado.network.db.CustomReportingList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import org.json.JSONObject;

/**
 * An interface for accessing a web API
 */
public interface APIInterface
{

	/**
	 * Returns a {@link Call} object, which can be used to receive the response
	 * of a request sent to the "/v1" endpoint. The response will contain a {@link JSONObject} value.
	 *
	 * @param report a {@link CustomReportingList} value to be sent to the endpoint.
	 * @return {@link Call}
	 */
	@POST("/v1")
	Call<JSONObject> postReport(@Body CustomReportingList report);
}
