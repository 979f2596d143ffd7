/*
 * Guards each HTTP call made through the OkHttp client it is added to. When the device has no
 * connected active network, it throws NoConnectivityException instead of sending; otherwise it
 * passes the request on. When the app's debug config enables network logging, it also logs the
 * URL, request body, timing, headers and response body.
 */
package com.calldorado.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calldorado.CalldoradoApplication;
import com.calldorado.log.CLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class NetworkConnectionInterceptor implements Interceptor
{

	private static final String TAG = NetworkConnectionInterceptor.class.getSimpleName();

	private Context context;

	public NetworkConnectionInterceptor(Context context)
	{

		this.context = context;
	}

	public boolean isNetworkAvailable()
	{
		ConnectivityManager cm =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// No active network at all, or one that exists but is not connected, both count as
		// unavailable.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	@Override
	public Response intercept(Chain chain) throws IOException
	{
		if (!isNetworkAvailable())
		{
			// Throwing here ends the call before anything is sent.
			throw new NoConnectivityException();
		} else
		{
			// Request and response logging only when network logging is enabled
			if (CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().isNetworkLoggingEnabled())
			{
				Request request = chain.request();
				try
				{
					// The timer covers the time from just before the request is logged until the
					// response arrives. The nanosecond difference divided by 1e6 gives
					// milliseconds, so 2,500,000 ns prints as 2.5ms.
					long t1 = System.nanoTime();
					CLog.d(TAG, String.format("--> Sending request %s", request.url()));
					final Buffer buffer = new Buffer();
					request.body().writeTo(buffer);
					CLog.d(TAG, "Req body " + buffer.readUtf8());
					okhttp3.Response response = chain.proceed(request);

					long t2 = System.nanoTime();
					CLog.d(TAG, String.format("<-- Received response for %s in %.1fms%n%s",
							response.request().url(), (t2 - t1) / 1e6d, response.headers()));

					final okhttp3.MediaType contentType = response.body().contentType();
					final String body = response.body().string();
					CLog.d(TAG, "Res body: " + body + ", code: " + response.code());

					response.isSuccessful();

					// The body was consumed above, so it is wrapped again
					final ResponseBody wrappedBody = ResponseBody.create(contentType, body);
					return response.newBuilder().body(wrappedBody).build();

				} catch (Exception e)
				{
					// Any exception in the logging path is printed, and the chain then proceeds
					// with an unlogged copy of the request.
					e.printStackTrace();
					request = chain.request();
					return chain.proceed(request.newBuilder().build());
				}
			}
			return chain.proceed(chain.request().newBuilder().build());
		}
	}


}
