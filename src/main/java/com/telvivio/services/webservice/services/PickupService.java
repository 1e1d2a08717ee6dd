/*
 * Declares the Retrofit endpoints for the pickup flow: paging through history, setting pickup
 * mode, starting a drive and sending location updates, arrivals, manual pickups, signatures,
 * carline changes and rideshare handoffs. GET methods put their arguments in the query string and
 * POST methods send a form body. Each returns an unexecuted Call parsed as a Gson JsonObject.
 * Several methods share a path, so their requests differ only in the fields they add.
 */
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

public interface PickupService {

    /**
     * Limit and PageNo are primitives and always appear in the URL. For example, Limit 20 with
     * PageNo 2 gives Limit=20&PageNo=2 next to SessionID and StudentID, and GetAll is added only
     * when it is non-null because null query values are dropped.
     */
    @GET("mobile_v2/pickup/history/")
    Call<JsonObject> history(@Query("SessionID") String SessionID,
                               @Query("StudentID") String StudentID,
                               @Query("Limit") int Limit,
                               @Query("PageNo") int PageNO,
                               @Query("GetAll") String GetAll);

    @FormUrlEncoded
    @POST("mobile_v2/pickup/setPickupmode/")
    Call<JsonObject> setPickupmode(@Field("SessionID") String sessionId,
                                   @Field("PickupMode") int pickupMode);

    /**
     * Posts to the same path as updateLocation. The explicit fields are joined by every entry of
     * fields, and the last parameter is sent under the name SchoolID. A null key or value in the
     * map makes Retrofit throw when the request is built.
     */
    @FormUrlEncoded
    @POST("mobile_v2/pickup/update_pickup")
    Call<JsonObject> startPickup(@Field("SessionID") String sessionId,
                                 @Field("StartDrive") int startDrive,
                                 @FieldMap Map<String, String> fields,
                                 @Field("SchoolID") String userModel
    );

    /**
     * No field is added by the interface here, so SessionID and every other value must come from
     * the map.
     */
    @FormUrlEncoded
    @POST("mobile_v2/pickup/update_pickup")
    Call<JsonObject> updateLocation(@FieldMap Map<String, String> map);

    @GET("mobile_v2/pickup/arrivals")
    Call<JsonObject> getPickupsArriving(@Query("SessionID") String SessionID);

    @FormUrlEncoded
    @POST("mobile_v2/pickup/manual/")
    Call<JsonObject> manual(@Field("SessionID") String SessionID,
                            @Field("StudentID") String StudentID,
                            @Field("DriverName") String DriverName);

    /**
     * This overload names the adult by a numeric AdultID, while the one below uses a free-text
     * DriverName. Both post to the same manual path as the three-field manual method above.
     */
    @FormUrlEncoded
    @POST("mobile_v2/pickup/manual/")
    Call<JsonObject> confirmManualPickup(@Field("SessionID") String SessionID,
                             @FieldMap Map<String, String> map,
                             @Field("AdultID") int AdultID,
                             @Field("PickupState") int PickupState);
    @FormUrlEncoded
    @POST("mobile_v2/pickup/manual/")
    Call<JsonObject> confirmManualPickup(@Field("SessionID") String SessionID,
                             @FieldMap Map<String, String> map,
                             @Field("DriverName") String DriverName,
                             @Field("PickupState") int PickupState);

    @FormUrlEncoded
    @POST("pickup/addSignature")
    Call<JsonObject> addSignature(@Field("SessionID") String SessionID,
                                  @Field("PickupID") int PickupID,
                                  @Field("Signature") String Signature);

    /**
     * Adds EarlyPickupReason; passing null for it makes Retrofit omit the field, which gives the
     * same body as the three-argument form.
     */
    @FormUrlEncoded
    @POST("pickup/addSignature")
    Call<JsonObject> addSignature(@Field("SessionID") String SessionID,
                                  @Field("PickupID") int PickupID,
                                  @Field("Signature") String Signature,
                                  @Field("EarlyPickupReason") String EarlyPickupReason);


    @FormUrlEncoded
    @POST("pickup/changeCarline")
    Call<JsonObject> changeCarline(@Field("SessionID") String SessionID,
                                   @Field("PickupID") int PickupID,
                                   @Field("CarlineNumber") String CarlineNumber);

    @GET("mobile_v2/pickup/rideshare/")
    Call<JsonObject> rideshare(@Query("SessionID") String sessionID);

    /**
     * Shares its path with the GET rideshare above and differs only by HTTP method: this one posts
     * the driver and vehicle details as form fields.
     */
    @FormUrlEncoded
    @POST("mobile_v2/pickup/rideshare/")
    Call<JsonObject> rideshare(@Field("SessionID") String SessionID,
                               @Field("StudentID") String StudentID,
                               @Field("DriverName") String DriverName,
                               @Field("LicenseNumber") String LicenseNumber,
                               @Field("RideshareServiceName") String RideshareServiceName,
                               @Field("VehicleMake") String VehicleMake,
                               @Field("VehicleColor") String VehicleColor,
                               @Field("DriverCellNo") String DriverCellNo
    );

    /**
     * The student is passed here as an int, unlike the String StudentID in the rideshare request
     * above.
     */
    @FormUrlEncoded
    @POST("mobile_v2/pickup/cancel_rideshare/")
    Call<JsonObject> cancelRideshare(@Field("SessionID") String sessionID,
                                     @Field("StudentID") int ID);


}
