package com.telvivio.services.webservice.services;

import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * User account calls: sign-in, registration, password reset, profile and settings. Every call is
 * a form POST; fields passed as null are left out of the body.
 */
public interface UserService {

    /**
     * UserServiceHandler passes the email typed on the sign-in screen as its username.
     * TimezoneOffset is the raw UTC offset in hours, such as "5.5" or "-8.0".
     */
    @FormUrlEncoded
    @POST("user/login")
    Call<JsonObject> login(@Field("Email") String Email,
                           @Field("Password") String Password,
                           @Field("TimezoneOffset") String TimezoneOffset);

    /**
     * The map holds Username, Email, CountryCode, CountrySymbolicCode, UserMobile, UniqueCode and
     * Password.
     */
    @FormUrlEncoded
    @POST("user/register")
    Call<JsonObject> register(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/forgot_password")
    Call<JsonObject> forgetPassword(@Field("Email") String Email);

    /**
     * The map holds SessionID and device_token; an empty device_token clears the stored one.
     */
    @FormUrlEncoded
    @POST("user/profile")
    Call<JsonObject> profile(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/mobile_verification")
    Call<JsonObject> mobileVerification(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/cancel_pickup")
    Call<JsonObject> cancelPickUp(@Field("SessionID") String SessionID);

    /**
     * Same path as the multipart overloads below, but this one sends a plain form without images.
     */
    @FormUrlEncoded
    @POST("user/profile_update")
    Call<JsonObject> profileUpdate(@FieldMap Map<String, String> map);

    @Multipart
    @POST("user/profile_update")
    Call<JsonObject> profileUpdate(@PartMap Map<String, String> map,
                                   @Part MultipartBody.Part profileImage);

    @Multipart
    @POST("user/profile_update")
    Call<JsonObject> profileUpdate(@PartMap Map<String, String> map,
                                   @Part MultipartBody.Part profileImage,
                                   @Part MultipartBody.Part frontCoverPhoto);

    @FormUrlEncoded
    @POST("user/change_password")
    Call<JsonObject> changePassword(@Field("SessionID") String SessionID,
                                    @Field("Password") String Password,
                                    @Field("NewPassword") String NewPassword);

    @FormUrlEncoded
    @POST("user/school_details")
    Call<JsonObject> getSchoolDetails(@Field("SessionID") String SessionID);

    @FormUrlEncoded
    @POST("user/update_mobile_info")
    Call<JsonObject> updateMobileInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/set_school")
    Call<JsonObject> setSchool(@Field("SessionID") String SessionID,
                               @Field("SchoolID") int SchoolID);

    @FormUrlEncoded
    @POST("user/configure_notifications")
    Call<JsonObject> configureNotifications(@Field("SessionID") String SessionID,
                                            @Field("Mute") int Mute,
                                            @Field("MuteSound") int MuteSound);

    @FormUrlEncoded
    @POST("user/pickup_push_notifications")
    Call<JsonObject> updatePickupPushNotificationsSetting(@Field("SessionID") String SessionID,
                                                          @Field("DisablePush") int DisablePush);

    @FormUrlEncoded
    @POST("user/pickup_sound")
    Call<JsonObject> updatePickupSoundSetting(@Field("SessionID") String SessionID,
                                              @Field("MutePushSound") int MutePushSound);

    @FormUrlEncoded
    @POST("user/grades_and_classes")
    Call<JsonObject> getGradesAndClasses(@Field("SessionID") String SessionID,
                                         @Field("SchoolID") String SchoolID);
}
