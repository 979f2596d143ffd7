/*
 * Sends locally stored ad reports to a reporting server as one batch and records each attempt's
 * outcome on the batch. saveAndSend stores one report and then uploads whatever getReportsToSend
 * returns. sendReports marks the batch in dispatch before the asynchronous POST. The callback then
 * marks it dispatched on a successful response, or available again on any failure. The Retrofit
 * client is built once, lazily, and shared by all calls.
 */
package com.calldorado.network;

import android.content.Context;

import com.calldorado.log.CLog;
import com.calldorado.network.db.CustomReportingList;
import com.calldorado.network.db.CustomReportingUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class APIClient
{
	private static final String TAG = APIClient.class.getSimpleName();
	/**
	 * volatile so that the double-checked lock in getApiInterface publishes a fully built instance
	 * to other threads.
	 */
	private static volatile APIInterface apiInterface = null;
	private static Retrofit retrofit;

	private APIClient()
	{
	}

	private static void sendReports(Context context, CustomReportingList reports, CustomCallback callback)
	{
		reports.updateStatus(context, SendStatus.IN_DISPATCH);

		APIInterface apiInterface = getApiInterface(context);

		Call<JSONObject> call = apiInterface.postReport(reports);
		call.enqueue(new Callback<JSONObject>()
		{
			@Override
			public void onFailure(Call<JSONObject> call, Throwable t)
			{
				reports.updateStatus(context, SendStatus.AVAILABLE);
				if (callback != null)
				{
					// A transport failure carries no HTTP status, so the callback receives code 0.
					callback.onFailure(0, "Failed to reach servers");
				}
				CLog.e(TAG, "onFailure: " + t.toString());
			}

			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response)
			{
				if (response.isSuccessful())
				{
					reports.updateStatus(context, SendStatus.DISPATCHED);
					if (callback != null)
					{
						callback.onSuccess(reports);
					}
				} else
				{
					reports.updateStatus(context, SendStatus.AVAILABLE);
					if (callback != null)
					{
						callback.onFailure(response.code(), response.message());
					}
				}
			}
		});
	}

	public static void uploadStoredReports(final Context context)
	{
		sendReports(context, CustomReportingUtils.getReportsToSend(context), new CustomCallback()
		{
			@Override
			public void onSuccess(CustomReportingList reportsList)
			{
				try
				{
					// Runs only after a successful response. Any exception while handling the sent
					// reports is printed and dropped, and the batch stays marked dispatched.
					CustomReportingUtils.handleSentReports(context, reportsList);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int responseCode, String responseMessage)
			{
				CLog.e(TAG, "onFail: response code = " + responseCode + ", message = " + responseMessage);
			}
		});
	}

	public static APIInterface getApiInterface(Context context)
	{
		// The unsynchronized test skips the lock once the client is built. The second test inside
		// the lock stops two threads that both saw null from building two clients. The interceptor
		// keeps the context from whichever call built it first.
		if (apiInterface == null)
		{
			synchronized (APIClient.class)
			{
				if (apiInterface == null)
				{
					OkHttpClient client = new OkHttpClient.Builder()
							.addInterceptor(new NetworkConnectionInterceptor(context))
							.build();

					Retrofit.Builder builder = new Retrofit.Builder();
					// The base URL comes from a system property, with a fixed default when the
					// property is unset.
					builder.baseUrl(System.getProperty("cdo.reporting.url", "https://reporting-api.example"));
					builder.addConverterFactory(GsonConverterFactory.create());
					builder.client(client);
					retrofit = builder.build();

					apiInterface = retrofit.create(APIInterface.class);
				}
			}
		}
		return apiInterface;
	}

	public static void saveAndSend(Context context, CustomAdReporting report)
	{
		try
		{
			CustomReportingUtils.saveReport(context, report);
			uploadStoredReports(context);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private interface CustomCallback
	{

		void onSuccess(CustomReportingList reports);

		void onFailure(int responseCode, String responseMessage);
	}
}
