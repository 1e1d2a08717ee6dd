package com.telvivio.services.webservice.services;

import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Vehicle calls, on paths of the form "vehicle/action" like the other services.
 */
public interface VehicleService {

    /**
     * The signed-in user's vehicles, under "Details".
     */
    @FormUrlEncoded
    @POST("vehicle/list")
    Call<JsonObject> list(@Field("SessionID") String SessionID);

    /**
     * Adds a vehicle, or edits the one the map's VehicleID names. A null photo part is left out.
     */
    @Multipart
    @POST("vehicle/add")
    Call<JsonObject> add(@PartMap Map<String, String> map,
                         @Part MultipartBody.Part photo);

    /**
     * Every make under "Make" and every model under "Model".
     */
    @POST("vehicle/makes")
    Call<JsonObject> getVehicleMakes();

    /**
     * The models of one make, under "Model".
     */
    @FormUrlEncoded
    @POST("vehicle/models")
    Call<JsonObject> getVehicleModels(@Field("Make") String Make);
}
