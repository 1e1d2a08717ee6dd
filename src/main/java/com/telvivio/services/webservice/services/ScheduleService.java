package com.telvivio.services.webservice.services;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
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

    /**
     * A school user's exception to one student's day: SessionID, StudentID, SeduleType,
     * ScheduleValue and ExceptionTypeID, with AspID, PickupMethodID and ExceptionTime when set.
     */
    @FormUrlEncoded
    @POST("schedule/add_exception_by_school_user")
    Call<JsonObject> addExceptionBySchoolUser(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("schedule/delete_exception_by_school_user")
    Call<JsonObject> deleteExceptionBySchoolUser(@Field("SessionID") String SessionID,
                                                 @Field("ScheduleID") String ScheduleID);
}
