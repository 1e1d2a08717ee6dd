package com.telvivio.services.webservice.services;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Schedule calls. Methods join as the screens that use them join the build,
 * on paths of the form "schedule/action" like the other services.
 */
public interface ScheduleService {

    /**
     * The session user's notifications, newest first, under Details[0].record.
     */
    @FormUrlEncoded
    @POST("schedule/notifications")
    Call<JsonObject> notifications(@Field("SessionID") String SessionID);

    @FormUrlEncoded
    @POST("schedule/delete_notification")
    Call<JsonObject> deleteNotification(@Field("SessionID") String SessionID,
                                        @Field("NotificationID") String NotificationID);
}
