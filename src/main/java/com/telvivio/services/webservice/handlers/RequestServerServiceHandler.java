package com.telvivio.services.webservice.handlers;

import androidx.annotation.NonNull;

import com.telvivio.main.ITelviVioApplication;
import com.telvivio.services.webservice.common.TelviVioServiceFactory;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.services.RequestServerService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared wrapper over RequestServerService, sent through the REQUESTSERVERSOURCE factory, whose
 * base URL is the request server's rather than the API's.
 */
public class RequestServerServiceHandler {

    private static RequestServerServiceHandler instance = new RequestServerServiceHandler();

    private RequestServerService requestServerService = null;

    private RequestServerServiceHandler() {
    }

    /**
     * Caches the service after the first call. Only clearInstance resets it.
     */
    public static RequestServerServiceHandler getInstance(ITelviVioApplication telviVioApplication) {

        if(instance.requestServerService != null)
            return instance;

        instance.requestServerService = TelviVioServiceFactory.getFactory(telviVioApplication, TelviVioServiceFactory.ServiceSource.REQUESTSERVERSOURCE).createService(RequestServerService.class);
        return instance;
    }

    /**
     * Clears the cached service so the next getInstance builds a new one, and clears the static
     * factory shared with the other handlers.
     */
    public static void clearInstance(){
        instance.requestServerService = null;
        TelviVioServiceFactory.clearFactory();
    }

    /**
     * RetrofitCallBackHandler reports only WEB and GOOGLE sources, so this call has its own
     * callback. Any JSON answer goes to onSuccess, whatever its Result: the listeners read Server
     * when Result is 1 and DefaultServer otherwise. No answer (a network error, or an HTTP error
     * without a JSON body) goes to onFailure, where the listeners fall back to a fixed server.
     */
    public void requestServer(String key, String timezoneOffset, final ServerCallbackListener callbackListener) {
        requestServerService.requestServer(key, timezoneOffset).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.body() != null) {
                    callbackListener.onSuccess(response.body());
                } else {
                    JsonObject errorJson = parseErrorBody(response);
                    if (errorJson != null) {
                        callbackListener.onSuccess(errorJson);
                    } else {
                        callbackListener.onFailure(response.message());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable throwable) {
                callbackListener.onFailure(throwable.getMessage());
            }
        });
    }

    private static JsonObject parseErrorBody(Response<JsonObject> response) {
        ResponseBody errorBody = response.errorBody();
        if (errorBody == null) {
            return null;
        }
        try {
            return new Gson().fromJson(errorBody.string(), JsonObject.class);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

}
