/*
 * Declares the Retrofit endpoints for linking adults to an account: listing, searching, sending
 * requests and join invitations, answering requests and deleting links. Each method builds a
 * form-encoded POST under the adult/ path that always carries SessionID. It returns an unexecuted
 * Call whose body is read as a Gson JsonObject, and nothing is sent until the caller runs execute
 * or enqueue.
 */
package com.telvivio.services.webservice.services;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AdultService {
    /**
     * Retrofit leaves a null String argument out of the form body rather than sending it as an
     * empty field, so a null Flag or AdultID simply disappears from the request.
     */
    @FormUrlEncoded
    @POST("adult/adultrequest")
    Call<JsonObject> acceptRejectRequest(@Field("SessionID") String SessionID,
                                         @Field("AdultID") String AdultID,
                                         @Field("Flag") String Flag);
    @FormUrlEncoded
    @POST("adult/delete_i_am_adult")
    Call<JsonObject> deleteIamAdult(@Field("SessionID") String SessionID,
                                    @Field("AdultID") String AdultID,
                                    @Field("Flag") String Flag);
    @FormUrlEncoded
    @POST("adult/delete_my_adult")
    Call<JsonObject> deleteMyAdult(@Field("SessionID") String SessionID,
                                   @Field("AdultID") String AdultID,
                                   @Field("Flag") String Flag);

    /**
     * Uses the same path and the same three fields as acceptRejectRequest, so both methods build
     * identical requests for the same arguments.
     */
    @FormUrlEncoded
    @POST("adult/adultrequest")
    Call<JsonObject> deleteAuthorizedAdult(@Field("SessionID") String SessionID,
                                           @Field("AdultID") String AdultID,
                                           @Field("Flag") String Flag);
    /**
     * Identifies the target by UserMobile instead of AdultID, the same field that sendJoinRequest
     * sends.
     */
    @FormUrlEncoded
    @POST("adult/delete_joinrequest")
    Call<JsonObject> deleteMyJoinRequestAdult(@Field("SessionID") String SessionID,
                                              @Field("UserMobile") String UserMobile,
                                              @Field("Flag") String Flag);
    @FormUrlEncoded
    @POST("adult/delete_my_send_request")
    Call<JsonObject> deleteMySentAdult(@Field("SessionID") String SessionID,
                                       @Field("AdultID") String AdultID,
                                       @Field("Flag") String Flag);
    @FormUrlEncoded
    @POST("adult/adult_details")
    Call<JsonObject> list(@Field("SessionID") String SessionID);

    @FormUrlEncoded
    @POST("adult/sendrequest")
    Call<JsonObject> sendRequest(@Field("SessionID") String SessionID,
                                 @Field("AdultID") String AdultID);

    /**
     * Carries both UserMobile and Email; if either is null Retrofit drops it, and the body then
     * holds only SessionID and the other value.
     */
    @FormUrlEncoded
    @POST("adult/sendjoinrequest")
    Call<JsonObject> sendJoinRequest(@Field("SessionID") String SessionID,
                                     @Field("UserMobile") String UserMobile,
                                     @Field("Email") String Email);

    @FormUrlEncoded
    @POST("adult/search")
    Call<JsonObject> searchAdult(@Field("SessionID") String SessionID,
                                 @Field("Search") String Search);

}
