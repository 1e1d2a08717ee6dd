package com.telvivio.services.webservice.services;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Schedule calls, on paths of the form "schedule/action" like the other services.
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

    /**
     * Adds a pick-up schedule, an after-school program day or an exception, or deletes a schedule
     * when DeleteFlag is "1".
     */
    @FormUrlEncoded
    @POST("schedule/add")
    Call<JsonObject> add(@FieldMap Map<String, String> fields);

    /**
     * Schedule carries a JSON array of schedules to change or delete (DeleteFlag set) at once.
     */
    @FormUrlEncoded
    @POST("schedule/bulk_update")
    Call<JsonObject> bulkUpdate(@FieldMap Map<String, String> fields);

    /**
     * The student's pick-up team and schedules under Record.Child[0] (Adults, Schedule); an empty
     * Child array with Record.Msg when the student has none.
     */
    @GET("schedule/schedule_by_student")
    Call<JsonObject> getScheduleByStudent(@Query("SessionID") String SessionID,
                                          @Query("StudentID") String StudentID);

    /**
     * The dismissal times of the student's class (Schedule: AllDays, Recurring, SpecificDays) and
     * the school session's SchoolStart and SchoolEnd.
     */
    @GET("schedule/school_dismissal_time")
    Call<JsonObject> getSchoolDismissalTimBySession(@QueryMap Map<String, String> query);

    /**
     * The student's joint custody rotation with its confirmed and unconfirmed day changes, the
     * parents and the signed-in user's access list.
     */
    @GET("schedule/joint_custody_schedule")
    Call<JsonObject> getJointCustodySchedule(@Query("SessionID") String SessionID,
                                             @Query("StudentID") String StudentID);

    @FormUrlEncoded
    @POST("schedule/propose_date_change")
    Call<JsonObject> proposeScheduleDateChange(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("schedule/confirm_date_change")
    Call<JsonObject> confirmScheduleDateChange(@FieldMap Map<String, String> fields);
}
