/*
 * Declares the read-only GET queries for after-school programs. Each one sends SessionID as a URL
 * query parameter and returns the raw JSON answer as a Gson JsonObject for the caller to parse.
 */
package com.telvivio.services.webservice.services;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * After-school programs (ASPs) of the selected school, their students and schedules. Lists of ids
 * travel as comma-separated values.
 */
public interface AspService {

    @GET("mobile_v2/asp/list")
    Call<JsonObject> getAspList(@Query("SessionID") String SessionID, @Query("Date") String Date);

    /**
     * AspIDs is one string, so the caller joins the chosen program ids before the call, and
     * Retrofit URL-encodes the commas.
     */
    @GET("mobile_v2/asp/students_by_asps")
    Call<JsonObject> getStudentsByAsps(@Query("SessionID") String SessionID, @Query("AspIDs") String AspIDs, @Query("Date") String Date);

    @GET("mobile_v2/asp/students_by_classes")
    Call<JsonObject> getStudentsByClasses(@Query("SessionID") String SessionID, @Query("ClassIDs") String ClassIDs, @Query("Date") String Date);

    /**
     * This is the only query here that names the school by SchoolID; the others pass a Date or a
     * month instead.
     */
    @GET("mobile_v2/asp/grades_and_classes")
    Call<JsonObject> getGradesAndClasses(@Query("SessionID") String SessionID, @Query("SchoolID") String SchoolID);

    /**
     * The month is given as two ints, Year and Month, which Retrofit sends as their decimal text,
     * rather than as a Date string.
     */
    @GET("mobile_v2/asp/schedule")
    Call<JsonObject> schedule(@Query("SessionID") String SessionID, @Query("StudentID") String StudentID, @Query("Year") int Year, @Query("Month") int Month);

    @GET("mobile_v2/asp/asps_by_students")
    Call<JsonObject> getAspsByStudents(@Query("SessionID") String SessionID, @Query("StudentIDs") String StudentIDs, @Query("Date") String Date);

    @GET("mobile_v2/asp/student_schedule")
    Call<JsonObject> getStudentsSchedule(@Query("SessionID") String SessionID, @Query("StudentID") String StudentID, @Query("Date") String Date);
}
