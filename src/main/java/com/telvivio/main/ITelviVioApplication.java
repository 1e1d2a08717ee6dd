/*
 * Declares paired setters and getters for the application's shared values. These include service
 * and image URLs, API keys, the profile and vehicle, the unread message count, the active fragment
 * name, and flags for a started ride and for the student channel subscription. It also declares a
 * call that plays the notification sound. getAnnouncementURL and getIdURL take arguments rather
 * than being simple reads of a stored value.
 */
package com.telvivio.main;

import android.content.Context;

import com.telvivio.models.entity.Profile;
import com.telvivio.models.entity.Vehicle;

/**
 * What the service layer needs from the application: the configuration read from manifest
 * meta-data and the session state. Implemented by TelviVioApplication.
 */
public interface ITelviVioApplication {

    /**
     * Same signature as Context.getApplicationContext, so an Application subclass already provides
     * it.
     */
    Context getApplicationContext();

    void setApiBaseUrl(String apiBaseUrl);

    void setRequestServerUrl(String requestServerUrl);

    void setPubNubSubscribeKey(String pubNubSubscribeKey);

    void setProfile(Profile profile);

    void setVehicle(Vehicle vehicle);

    void setPubNubPublishKey(String pubNubPublishKey);

    void setAboutURL(String aboutURL);

    void setDefaultSupportMail(String defaultSupportMail);

    void setStudentImgURL(String studentImgURL);

    void setVehicleImgURL(String vehicleImgURL);

    void setParentImgURL(String parentImgURL);

    void setDriversLicenseImgURL(String driversLicenseImgURL);

    void setAnnouncementURL(String announcementURL);

    void setGoogleApiUrl(String googleApiUrl);

    void setGoogleApiKey(String googleApiKey);

    /**
     * The active screen is kept as a plain String name.
     */
    void setActiveFragment(String activeFragment);

    void playNotificationSound();

    void setUnReadMessageCount(int unReadMessageCount);

    void setStudentChannelSubscribe(boolean studentChannelSubscribe);

    void setFlurryApiKey(String flurryApiKey);

    Profile getProfile();

    Vehicle getVehicle();

    String getPubNubPublishKey();

    String getApiBaseUrl();

    String getRequestServerUrl();

    String getPubNubSubscribeKey();

    String getAboutURL();

    String getDefaultSupportMail();

    String getStudentImgURL();

    String getVehicleImgURL();

    String getParentImgURL();

    /**
     * @param sessionId fills the third %s of the announcement URL template
     */
    String getAnnouncementURL(String sessionId);

    String getGoogleApiUrl();

    String getGoogleApiKey();

    int getUnReadMessageCount();

    String getActiveFragment();

    boolean isStudentChannelSubscribe();

    boolean getIsRideStarted();

    void setIsRideStarted(boolean isRideStarted);

    /**
     * Takes a user id and a pickup id, in that order.
     */
    String getIdURL(String userID, String pickupID);

    String getFlurryApiKey();
}
