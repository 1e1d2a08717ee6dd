package com.telvivio.services.webservice.services;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Chat calls. Methods join as the screens that use them join the build,
 * on paths of the form "chat/action" like the other services.
 */
public interface ChatService {
    @FormUrlEncoded
    @POST("chat/unread_count")
    Call<JsonObject> getUnReadMessageCount(@Field("SessionID") String SessionID);

    @FormUrlEncoded
    @POST("chat/unread_count_by_chat")
    Call<JsonObject> getUnreadCountByChatID(@Field("SessionID") String SessionID, @Field("ChatID") int ChatID);

    @FormUrlEncoded
    @POST("chat/automated_message")
    Call<JsonObject> automatedMessage(@Field("SessionID") String SessionID, @Field("ChatID") String ChatID, @Field("Message") String Message);
}
