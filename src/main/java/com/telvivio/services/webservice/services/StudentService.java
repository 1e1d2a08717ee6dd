/*
 * Declares the Retrofit endpoints for student data and the actions a school or parent takes on a
 * student. These include lookups by parent or school, pickup team and details, several pickup and
 * dismissal variants, profile updates with or without a photo, and an automated chat message. GET
 * lookups put SessionID in the query string. The other calls send a form-encoded or multipart
 * body, and each returns an unexecuted Call read as a Gson JsonObject.
 */
package com.telvivio.services.webservice.services;

import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface StudentService {

    @FormUrlEncoded
    @POST("students/info")
    Call<JsonObject> info(@Field("SessionID") String SessionID);

    @GET("mobile_v2/students/students_not_pickedup")
    Call<JsonObject> studentsNotPickedUp(@Query("SessionID") String SessionID);

    /**
     * DateTime is passed through unchanged as a string; a null value leaves it out of the query.
     */
    @GET("mobile_v2/students/mystudents")
    Call<JsonObject> studentsByParent(@Query("SessionID") String SessionID,
                                      @Query("DateTime") String DateTime);

    @GET("mobile_v2/students/students")
    Call<JsonObject> studentBySchool(@Query("SessionID") String SessionID);

    @GET("mobile_v2/students/adultsByStudent")
    Call<JsonObject> getStudentPickupTeam(@Query("SessionID") String SessionID,
                                          @Query("StudentID") int studentID);

    /**
     * All query parameters come from the map, so SessionID must be one of its entries. A null key
     * or value throws when the request is built.
     */
    @GET("mobile_v2/students/student")
    Call<JsonObject> getStudentInfo(@QueryMap Map<String, String> map);

    /**
     * Marked deprecated; the next overload sends the same five fields plus EarlyPickupReason, and
     * with that reason set to null the two bodies match.
     */
    @Deprecated
    @FormUrlEncoded
    @POST("students/pickup")
    Call<JsonObject> pickup(@Field("SessionID") String SessionID,
                            @Field("StudentID") String StudentID,
                            @Field("AdultID") String AdultID,
                            @Field("ID") String ID,
                            @Field("Signature") String Signature);

    @FormUrlEncoded
    @POST("students/pickup")
    Call<JsonObject> pickup(@Field("SessionID") String SessionID,
                            @Field("StudentID") String StudentID,
                            @Field("AdultID") String AdultID,
                            @Field("ID") String ID,
                            @Field("Signature") String Signature,
                            @Field("EarlyPickupReason") String EarlyPickupReason);


    /**
     * Keyed by PickupID rather than StudentID. AdultID is a boxed Integer, so passing null drops
     * it and leaves DriverName to name the person, while the primitive PickupID is always sent.
     */
    @FormUrlEncoded
    @POST("students/pickup")
    Call<JsonObject> pickup(@Field("SessionID") String SessionID,
                            @Field("PickupID") int PickupID,
                            @Field("AdultID") Integer AdultID,
                            @Field("DriverName") String DriverName,
                            @Field("ID") String ID,
                            @Field("Signature") String Signature);

    /**
     * The smallest pickup body: PickupID as an int plus ID and Signature, with no adult or driver
     * field.
     */
    @FormUrlEncoded
    @POST("students/pickup")
    Call<JsonObject> pickup(@Field("SessionID") String SessionID,
                            @Field("PickupID") int PickupID,
                            @Field("ID") String ID,
                            @Field("Signature") String Signature);

    @FormUrlEncoded
    @POST("students/send_child_is_ready")
    Call<JsonObject> sendChildIsReady(@Field("SessionID") String SessionID,
                                      @Field("PickupID") String PickupID);

    @FormUrlEncoded
    @POST("students/pickup_request_signature")
    Call<JsonObject> pickupRequestSignature(@Field("SessionID") String SessionID,
                                            @Field("AdultID") int AdultID,
                                            @Field("SchoolID") int SchoolID);

    /**
     * leaveOnFoot, leaveByBus and sendToPickupPoint all post to the manual pickup path also used
     * by PickupService and differ only in the fields they add; leaveByBus carries no AdultID. Map
     * entries that repeat an explicit key such as SessionID are sent twice.
     */
    @FormUrlEncoded
    @POST("mobile_v2/pickup/manual/")
    Call<JsonObject> leaveOnFoot(@Field("SessionID") String SessionID,
                                            @FieldMap Map<String, String> map,
                                            @Field("AdultID") int AdultID,
                                            @Field("PickupState") int PickupState,
                                            @Field("PickupMode") int PickupMode);

    @FormUrlEncoded
    @POST("mobile_v2/pickup/manual/")
    Call<JsonObject> leaveByBus(@Field("SessionID") String SessionID,
                                            @FieldMap Map<String, String> map,
                                            @Field("PickupState") int PickupState,
                                            @Field("PickupMode") int PickupMode);

    @FormUrlEncoded
    @POST("mobile_v2/pickup/manual/")
    Call<JsonObject> sendToPickupPoint(@Field("SessionID") String SessionID,
                                       @FieldMap Map<String, String> map,
                                       @Field("AdultID") int AdultID,
                                       @Field("PickupState") int PickupState,
                                       @Field("SendToPickupLocation") int SendToPickupLocation);

    /**
     * The parameter named lastPickupID is sent under the field name PickupUserID.
     */
    @FormUrlEncoded
    @POST("mobile_v2/students/send_to_location")
    Call<JsonObject> sendToLocation(@Field("SessionID") String sessionID,
                                    @Field("PickupUserID") int lastPickupID);

    /**
     * Multipart form: each map entry becomes its own part and studentImage is added as a raw part.
     * A null image is skipped, so the request then holds only the map parts.
     */
    @Multipart
    @POST("students/update")
    Call<JsonObject> update(@PartMap Map<String, String> map,
                            @Part MultipartBody.Part studentImage);

    /**
     * Form-encoded variant of the same update path for changes without an image. Every value,
     * including SessionID, comes from the map.
     */
    @FormUrlEncoded
    @POST("students/update")
    Call<JsonObject> update(@FieldMap Map<String, String> map);

    /**
     * Posts to the chat/automated path, not a students path. messageType is a primitive, so it is
     * always sent, while a null studentID is dropped from the body.
     */
    @FormUrlEncoded
    @POST("mobile_v2/chat/automated")
    Call<JsonObject> sendToDayCare(@Field("SessionID") String SessionID,
                                   @Field("StudentID") String studentID,
                                   @Field("MessageType") int messageType);
}
