/*
 * Asks whether migration is enabled for one school. Unlike most calls, it sends only SchoolID and
 * no SessionID.
 */
package com.telvivio.services.webservice.services;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SchoolService {

    /**
     * The answer carries migrationEnabled for the school.
     */
    @FormUrlEncoded
    @POST("school/check_migration")
    Call<JsonObject> checkMigrationEnabled(@Field("SchoolID") String SchoolID);
}
