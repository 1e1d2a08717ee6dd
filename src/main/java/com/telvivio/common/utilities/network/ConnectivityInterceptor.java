/*
 * An OkHttp interceptor that checks the device's active network before each request. If no network
 * is connected, the request never reaches the rest of the chain and the call fails with
 * NoConnectivityException. The context is kept for the interceptor's whole lifetime.
 */
package com.telvivio.common.utilities.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Fails a call at once with NoConnectivityException when the device has no connected network.
 */
public class ConnectivityInterceptor implements Interceptor {

    private Context context;

    public ConnectivityInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so both a null
        // result and a network that is not connected count as offline.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            throw new NoConnectivityException(chain.request());
        }
        // When online, the request is passed on unchanged.
        return chain.proceed(chain.request());
    }
}
