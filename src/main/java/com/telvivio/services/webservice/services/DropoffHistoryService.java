/*
 * Sends a signature for one past drop-off as a URL-encoded form POST and returns the raw JSON
 * answer.
 */
package com.telvivio.services.webservice.services;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Calls on past drop-offs, on paths of the form "dropoff_history/action".
 */
public interface DropoffHistoryService {
    /**
     * FormUrlEncoded is needed for the Field parameters; the int DropoffID is sent as its decimal
     * text.
     */
    @FormUrlEncoded
    @POST("dropoff_history/add_signature")
    Call<JsonObject> addSignature(@Field("SessionID") String SessionID,
                                  @Field("DropoffID") int DropoffID,
                                  @Field("Signature") String Signature);
}
