package com.telvivio.services.webservice.services;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The exception types (absent, early pick-up, …) a school offers for a day's schedule.
 */
public interface ExceptionTypeService {

    @GET("mobile_v2/exception_types/list")
    Call<JsonObject> getTypes(@Query("SessionID") String SessionID, @Query("SchoolID") int SchoolID);
}
