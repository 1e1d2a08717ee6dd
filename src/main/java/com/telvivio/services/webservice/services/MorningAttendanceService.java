package com.telvivio.services.webservice.services;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Morning attendance calls, on paths of the form "morning_attendance/action" like the other services.
 */
public interface MorningAttendanceService {
    @FormUrlEncoded
    @POST("morning_attendance/confirm_with_signature")
    Call<JsonObject> confirmAttendanceWithSignature(@Field("SessionID") String SessionID,
                                                    @Field("DropoffID") int DropoffID,
                                                    @Field("Signature") String Signature);

    /**
     * Today's morning attendances of the selected school, under MorningAttendances.
     */
    @FormUrlEncoded
    @POST("morning_attendance/list")
    Call<JsonObject> list(@Field("SessionID") String SessionID);

    @FormUrlEncoded
    @POST("morning_attendance/confirm")
    Call<JsonObject> confirm(@Field("SessionID") String SessionID,
                             @Field("AttendanceID") int AttendanceID);
}
