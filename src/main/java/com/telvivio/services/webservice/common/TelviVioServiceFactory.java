/*
 * Builds and caches one network client per ServiceSource: a Retrofit instance for the request
 * server, web API or Google API base URL, or a PubNub client for PUBNUB. getFactory looks up the
 * cache by the source's name and builds an entry on first use from the application's URLs, keys
 * and context; later calls return the cached entry and ignore the application passed in. A
 * Retrofit factory has no PubNub client and the PubNub factory has no Retrofit, so createService
 * needs a Retrofit source and getPubnub a PUBNUB one. clearFactory empties the cache, and the next
 * getFactory builds again.
 */
package com.telvivio.services.webservice.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.telvivio.R;
import com.telvivio.common.utilities.network.ConnectivityInterceptor;
import com.telvivio.main.ITelviVioApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.enums.PNLogVerbosity;
import com.pubnub.api.enums.PNReconnectionPolicy;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class TelviVioServiceFactory {

    /**
     * The source decides both the backend a factory talks to and, in RetrofitCallBackHandler, how
     * responses are read.
     */
    public enum ServiceSource {
        REQUESTSERVERSOURCE, WEB, GOOGLE, PUBNUB;
    }

    /**
     * Keyed by the enum constant's name string, for example "WEB"; it is static, so entries are
     * shared by all callers until clearFactory.
     */
    private static Map<String, TelviVioServiceFactory> factoryInstance = new HashMap<>();
    private ITelviVioApplication application = null;
    private Retrofit retrofit = null;
    private PubNub pubnub = null;

    private TelviVioServiceFactory() {

    }

    public static void clearFactory() {
        factoryInstance.clear();
    }

    /**
     * Once a source is cached, a changed base URL or key in the application takes effect only
     * after clearFactory.
     */
    public static TelviVioServiceFactory getFactory(ITelviVioApplication application, ServiceSource source) {
        if (factoryInstance.containsKey(String.valueOf(source))) {
            return factoryInstance.get(String.valueOf(source));
        } else {
            TelviVioServiceFactory factory = new TelviVioServiceFactory();
            factory.application = application;
            OkHttpClient httpClient = getOkHttpClient(application.getApplicationContext());
            // The request server and web API register the scalars converter before Gson, so plain
            // string bodies are read as strings and everything else as JSON.
            if (source == ServiceSource.REQUESTSERVERSOURCE) {
                factory.retrofit = new Retrofit.Builder()
                        .client(httpClient)
                        .baseUrl(factory.application.getRequestServerUrl())
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            } else if (source == ServiceSource.WEB) {
                factory.retrofit = new Retrofit.Builder()
                        .client(httpClient)
                        .baseUrl(factory.application.getApiBaseUrl())
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            } else if (source == ServiceSource.GOOGLE) {
                // Only Gson is registered for the Google API, whose responses are read as JSON
                // objects.
                factory.retrofit = new Retrofit.Builder()
                        .client(httpClient)
                        .baseUrl(factory.application.getGoogleApiUrl())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

            } else {
                // Every source other than the three Retrofit ones falls here, which in the enum
                // leaves only PUBNUB.
                PNConfiguration pnConfiguration = new PNConfiguration();
                pnConfiguration.setSubscribeKey(factory.application.getPubNubSubscribeKey());
                pnConfiguration.setPublishKey(factory.application.getPubNubPublishKey());
                // Debuggable builds log PubNub message bodies; other builds log nothing, by the
                // same flag test used for HTTP logging below.
                pnConfiguration.setLogVerbosity((factory.application.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                        ? PNLogVerbosity.BODY : PNLogVerbosity.NONE);
                // Lost connections are retried with growing delays, and leave events are not sent
                // on unsubscribe.
                pnConfiguration.setReconnectionPolicy(PNReconnectionPolicy.EXPONENTIAL);
                pnConfiguration.setSupressLeaveEvents(true);
                // The origin host comes from a string resource.
                pnConfiguration.setOrigin(factory.application.getApplicationContext().getString(R.string.pubnub_origin)).setSecure(false);
                factory.pubnub = new PubNub(pnConfiguration);
            }

            factoryInstance.put(String.valueOf(source), factory);

            // Returns the entry just stored, so the first caller and later callers get the same
            // instance.
            return factoryInstance.get(String.valueOf(source));

        }
    }

    /**
     * Needs a Retrofit source; on the PUBNUB factory retrofit is null and this call throws.
     */
    public <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public PubNub getPubnub() {
        return pubnub;
    }

    /**
     * Public and static, so other code can build a client with the same interceptors and timeouts
     * without making a factory.
     */
    public static OkHttpClient getOkHttpClient(final Context context) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Request and response bodies are logged only when the app is marked debuggable.
        logging.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        Interceptor logInterceptor = new Interceptor() {

            @Override
            public okhttp3.Response intercept(@NonNull Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);

                // Any status outside 200 to 299 is logged with its URL: a 404 or 500 is recorded,
                // while 200 or 204 passes silently; the response is returned either way.
                if (response.code() < 200 || response.code() > 299) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(String.format("Call to: '%s' caused error. Response: '%s'",
                            request.url().toString(),
                            response.toString()));
                    // This exception will be visible in firebase console
                    crashlytics.recordException(new Throwable("LOG_FAILED_REQUEST"));
                }

                return response;
            }

        };

        Interceptor addUserAgentInterceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(@NonNull Chain chain) throws IOException {
                // A full value looks like "TelviVio/<versionName> (<package>; build:<versionCode>;
                // Android SDK: <sdkInt>(<release>))".
                String user_agent = "TelviVio/";
                // If the package lookup fails, the header is sent as just "TelviVio/".
                try {
                    //Getting the package info
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    user_agent += pInfo.versionName;
                    user_agent += " ("+pInfo.packageName+"; ";
                    user_agent += "build:"+pInfo.versionCode+"; ";
                    user_agent += "Android SDK: "+Build.VERSION.SDK_INT+"(" + Build.VERSION.RELEASE+"))";
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                Request original = chain.request();
                // header() replaces any User-Agent already on the request rather than adding a
                // second one.
                Request request = original.newBuilder()
                        .header("User-Agent", user_agent)
                        .build();
                return chain.proceed(request);
            }
        };

        // Interceptors run in the order added, so the status check sees the final response, and
        // the HTTP log is written before the User-Agent header is added downstream.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logInterceptor)
                .addInterceptor(logging)
                .addInterceptor(addUserAgentInterceptor)
                .addInterceptor(new ConnectivityInterceptor(context))
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        return client;
    }

}
