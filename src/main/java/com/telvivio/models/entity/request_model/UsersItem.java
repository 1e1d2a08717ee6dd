package com.telvivio.models.entity.request_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one entry of the "Users" list an adult search answers with.
 */
public class UsersItem {

    /**
     * The user id as text.
     */
    @Expose
    @SerializedName("UserID")
    private String userID;

    @Expose
    @SerializedName("Username")
    private String username;

    /**
     * "1" once the user confirmed the mobile number.
     */
    @Expose
    @SerializedName("MobileVerified")
    private String mobileVerified;

    /**
     * "1" once the user confirmed the email address.
     */
    @Expose
    @SerializedName("EmailVerified")
    private String emailVerified;

    /**
     * School staff cannot be added as adults.
     */
    @Expose
    @SerializedName("IsSchoolUser")
    private boolean isSchoolUser;

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getMobileVerified() {
        return mobileVerified;
    }

    public String getEmailVerified() {
        return emailVerified;
    }

    public boolean isIsSchoolUser() {
        return isSchoolUser;
    }
}
