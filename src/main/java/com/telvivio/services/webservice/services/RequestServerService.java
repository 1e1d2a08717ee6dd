package com.telvivio.services.webservice.services;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The lookup that names the backend server to use. It is sent to the request server's own base
 * URL, not to the API base URL.
 */
public interface RequestServerService {

    /**
     * The answer carries Result, ServerUrl and either Server (Result 1) or DefaultServer.
     */
    @FormUrlEncoded
    @POST("server/request")
    Call<JsonObject> requestServer(@Field("Key") String Key,
                                   @Field("TimezoneOffset") String TimezoneOffset);
}
