/*
 * Turns Retrofit JSON results into calls on a ServerCallbackListener, with the meaning of success
 * depending on the backend the handler was made for. For the web API, a Result of 1 is success;
 * any other result is checked in turn for a migration redirect, a no-active-pickup error, a
 * duplicate login and finally a generic failure. For the Google API, a status of OK is success.
 * Transport failures are retried after one second up to five times, unless no network is
 * available, before onFailure is reported; the retry count lives in the handler, so each handler
 * should serve one call and its retries.
 */
package com.telvivio.services.webservice.common;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.telvivio.common.operation.CommonFunction;
import com.telvivio.common.utilities.network.NoConnectivityException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitCallBackHandler implements Callback<JsonObject> {

    /**
     * May be null; the web branches and onFailure check it before calling, but the Google branch
     * does not.
     */
    private ServerCallbackListener listener = null;
    private TelviVioServiceFactory.ServiceSource serviceSource = TelviVioServiceFactory.ServiceSource.WEB;
    /**
     * Shared across the original call and its clones, because retry enqueues this same handler
     * again.
     */
    private int retryCount = 0;

    private RetrofitCallBackHandler() {

    }

    public static RetrofitCallBackHandler getHandler(ServerCallbackListener listener) {
        RetrofitCallBackHandler handler = new RetrofitCallBackHandler();
        handler.listener = listener;
        return handler;
    }

    /**
     * The one-argument form keeps the WEB default, so only handlers for other backends need this
     * overload.
     */
    public static RetrofitCallBackHandler getHandler(ServerCallbackListener listener, TelviVioServiceFactory.ServiceSource source) {
        RetrofitCallBackHandler handler = new RetrofitCallBackHandler();
        handler.listener = listener;
        handler.serviceSource = source;
        return handler;
    }

    @Override
    public void onResponse(@NonNull final Call<JsonObject> call, @NonNull Response<JsonObject> response) {
        Log.d("RESPONSE_MESSAGE:::", response+"::SOURCE::"+serviceSource);
        // A handler made for REQUESTSERVERSOURCE or PUBNUB matches neither branch, so its
        // responses reach no listener.
        if (serviceSource == TelviVioServiceFactory.ServiceSource.WEB) {
            if (CommonFunction.getIntValue(response.body(), "Result") == 1) {
                if (listener != null) {
                    listener.onSuccess(response.body());
                }
            } else {
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

                // Only a null body or a missing Result is logged here; a body with a Result other
                // than 1 goes on without a log entry.
                if(response.body() == null || !response.body().has("Result"))
                {
                    crashlytics.log(String.format("Call to: '%s' caused error. Response: '%s'",
                            call.request().url().toString(),
                            response.toString()));
                }

                if (listener != null) {
                    // The order matters: migration takes priority over the pickup error, and both
                    // come before the message-based handling.
                    if(response.body()!=null && response.body().has("migrationEnabled") && (response.body().get("migrationEnabled").getAsInt() == 1))
                    {
                        listener.onRedirect(response.body());
                    }
                    else if(response.body()!=null && response.body().has("Error") && (response.body().get("Error").getAsString().equals("NO_ACTIVE_PICKUP_FOUND")))
                    {
                        listener.onSpecificError(response.body());
                    }
                    else {
                        String errorString = CommonFunction.getStringValue(response.body(), "Message");
                        // An empty string still splits into one element, so errorStringArray[0]
                        // below exists and the listener gets an empty message.
                        if (errorString == null) {
                            errorString = "";
                            crashlytics.log(String.format("Call to: '%s' caused empty message. Response: '%s'",
                                    call.request().url().toString(),
                                    response.toString()));
                        }

                        // Example: "Duplicate Login.|Signed in elsewhere" splits into two parts
                        // and is rejoined as "Duplicate Login. Signed in elsewhere".
                        String[] errorStringArray = errorString.split("\\|");
                        String errorResponse = TextUtils.join(" ", errorStringArray);

                        if ("Duplicate Login.".equals(errorStringArray[0])) {
                            // A false return means the listener did not handle the duplicate
                            // login, so it falls back to the generic failure path.
                            if (!listener.onDuplicateLogin(errorResponse)) {
                                listener.onFailure(errorResponse);
                            }
                        } else {
                            listener.onFailure(errorResponse);
                        }
                    }
                }
            }
        } else if (serviceSource == TelviVioServiceFactory.ServiceSource.GOOGLE) {
            if ("OK".equalsIgnoreCase(CommonFunction.getStringValue(response.body(), "status"))) {
                listener.onSuccess(response.body());
            } else {
                listener.onFailure("Unable to provide driving directions. Please try again.");
            }
        }
    }

    @Override
    public void onFailure(@NonNull final Call<JsonObject> call, @NonNull Throwable throwable) {
        // The post-increment lets values 0 through 4 pass, giving five retries; the sixth failure,
        // or any NoConnectivityException, goes to the listener at once.
        if (retryCount++ < 5 && !(throwable instanceof NoConnectivityException)) {
            // The Handler posts to the current thread's looper, which is where Retrofit delivers
            // callbacks on Android.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    retry(call);
                }
            }, 1000);
            return;
        }

        if (listener != null) listener.onFailure(throwable.getMessage());
    }

    private void retry(Call<JsonObject> call) {
        // A Retrofit Call can run only once, so each retry enqueues a fresh clone with the same
        // request.
        call.clone().enqueue(this);
    }

}
