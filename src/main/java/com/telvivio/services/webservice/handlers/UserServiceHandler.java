/*
 * Provides a shared UserService web client for account actions, including login, registration,
 * profile and password changes, school choice and notification settings. Each action is sent as an
 * asynchronous request whose outcome reaches a ServerCallbackListener through
 * RetrofitCallBackHandler. getInstance builds the client from the factory's WEB source only when
 * none is held, and clearInstance drops it and clears the factory. login adds the device's
 * standard time-zone offset in hours. The three-part updateProfile picks which upload overload to
 * call based on which image parts are present.
 */
package com.telvivio.services.webservice.handlers;

import com.telvivio.main.ITelviVioApplication;
import com.telvivio.services.webservice.common.TelviVioServiceFactory;
import com.telvivio.services.webservice.common.RetrofitCallBackHandler;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.services.UserService;

import java.util.Map;
import java.util.TimeZone;

import okhttp3.MultipartBody;

public class UserServiceHandler {

    private static UserServiceHandler instance = new UserServiceHandler();

    private UserService userService = null;

    private UserServiceHandler() {
    }

    public static UserServiceHandler getInstance(ITelviVioApplication telviVioApplication) {

        // Returns early once a client exists, so later arguments are ignored until clearInstance
        // runs.
        if(instance.userService != null)
            return instance;

        instance.userService = TelviVioServiceFactory.getFactory(telviVioApplication, TelviVioServiceFactory.ServiceSource.WEB).createService(UserService.class);
        return instance;
    }

    public static void clearInstance(){
        instance.userService = null;
        TelviVioServiceFactory.clearFactory();
    }

    public void login(String username, String password, ServerCallbackListener callbackListener) {

        // getRawOffset gives milliseconds without daylight saving, and dividing by 1000.0 forces
        // floating point so half-hour zones keep their fraction. For example, UTC+5:30 gives
        // 19800000 ms, then 19800 s, 330 min and 5.5 hours, sent as "5.5", while UTC-5 is sent as
        // "-5.0".
        double offset = (TimeZone.getDefault().getRawOffset() / 1000.0) / 60 / 60;

        userService.login(username, password, String.valueOf(offset)).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void register(Map<String, String> registrationInfo, ServerCallbackListener callbackListener) {
        userService.register(registrationInfo).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void forgetPassword(String emailAddress, ServerCallbackListener callbackListener) {
        userService.forgetPassword(emailAddress).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void profile(Map<String, String> profileParams, ServerCallbackListener callbackListener) {
        userService.profile(profileParams).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void mobileVerification(Map<String, String> mobileVerificationParams, ServerCallbackListener callbackListener) {
        userService.mobileVerification(mobileVerificationParams).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void pickUpCancel(String token, ServerCallbackListener callbackListener) {
        userService.cancelPickUp(token).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void updateProfile(Map<String, String> profileInfo, ServerCallbackListener callbackListener) {
        userService.profileUpdate(profileInfo).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void updateProfile(Map<String, String> profileInfo, MultipartBody.Part profileImageBody, ServerCallbackListener callbackListener) {
        userService.profileUpdate(profileInfo, profileImageBody).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void updateProfile(Map<String, String> updateProfile, MultipartBody.Part profileImageBody, MultipartBody.Part frontCoverPhotoName, ServerCallbackListener callbackListener) {

        // When both parts are present the three-part call is used, and otherwise whichever single
        // part exists goes through the two-argument profileUpdate. If both are null, nothing is
        // sent and the listener is never called, and the Map-only updateProfile above covers the
        // no-image case.
        if (profileImageBody != null && frontCoverPhotoName != null) {
            userService.profileUpdate(updateProfile, profileImageBody, frontCoverPhotoName).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
        } else if (profileImageBody != null) {
            userService.profileUpdate(updateProfile, profileImageBody).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
        } else if (frontCoverPhotoName != null) {
            // The cover part is sent through the same two-argument client method as the profile
            // image alone.
            userService.profileUpdate(updateProfile, frontCoverPhotoName).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
        }
    }

    public void changePassword(String token, String password, String newPassword, ServerCallbackListener callbackListener) {
        userService.changePassword(token, password, newPassword).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void getSchoolDetails(String token, ServerCallbackListener callbackListener) {
        userService.getSchoolDetails(token).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void updateMobileInfo(Map<String, String> mobileInfo, ServerCallbackListener callbackListener) {
        userService.updateMobileInfo(mobileInfo).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void setSchool(String token, int organizationId, ServerCallbackListener callbackListener) {
        userService.setSchool(token, organizationId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void configureNotifications(String token, int mute, int muteSound, ServerCallbackListener callbackListener) {
        // mute and muteSound are forwarded as given, with no range check here.
        userService.configureNotifications(token, mute, muteSound).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void updatePickupPushNotificationsSetting(String token, int disablePush, ServerCallbackListener callbackListener) {
        // This and updatePickupSoundSetting each send a single int setting to their own client
        // method, apart from configureNotifications.
        userService.updatePickupPushNotificationsSetting(token, disablePush).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }


    public void updatePickupSoundSetting(String token, int mutePushSound, ServerCallbackListener callbackListener) {
        userService.updatePickupSoundSetting(token, mutePushSound).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void getGradesAndClasses(String token, String schoolId, ServerCallbackListener callbackListener) {
        // schoolId is passed as a String here, while setSchool takes its organization id as an
        // int.
        userService.getGradesAndClasses(token, schoolId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

}
