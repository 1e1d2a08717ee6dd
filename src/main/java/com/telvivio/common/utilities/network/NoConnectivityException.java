/*
 * An IOException that keeps the failed OkHttp request and picks its message from the request URL:
 * one wording when the URL contains "profile", and a general no-network message otherwise.
 */
package com.telvivio.common.utilities.network;

import java.io.IOException;

import okhttp3.Request;

public class NoConnectivityException extends IOException
{

	private Request request;

	public NoConnectivityException(Request request)
	{
		this.request = request;
	}

	@Override
	public String getMessage()
	{
		return request.url().toString().contains("profile") ? "Network Service Lost.\nInternet connection lost.  Pickup will continue when service is restored. No need to start a new pickup." : "No network available, please check your WiFi or Data connection.";
	}
}
