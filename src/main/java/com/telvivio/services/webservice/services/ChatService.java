package com.telvivio.services.webservice.services;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Chat calls, on paths of the form "chat/action" like the other services.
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

    /** A page of a chat's messages (SessionID, ChatID, Skip, Limit), with its members and students. */
    @FormUrlEncoded
    @POST("chat/student_chats")
    Call<JsonObject> getStudentChats(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("chat/send")
    Call<JsonObject> send(@Field("SessionID") String SessionID, @Field("ChatID") int ChatID, @Field("Message") String Message);

    @FormUrlEncoded
    @POST("chat/exclude_member")
    Call<JsonObject> excludeMember(@Field("SessionID") String SessionID, @Field("ChatID") int ChatID, @Field("UserID") int UserID);

    /** The parent's students, each with its chats. */
    @FormUrlEncoded
    @POST("chat/parent_chats")
    Call<JsonObject> getParentChats(@Field("SessionID") String SessionID);

    /** The school user's chats by grade and class, and by after-school program. */
    @FormUrlEncoded
    @POST("chat/school_chats")
    Call<JsonObject> getSchoolChats(@Field("SessionID") String SessionID);
}
