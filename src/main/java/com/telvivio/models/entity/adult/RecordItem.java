package com.telvivio.models.entity.adult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one adult of an adults list section. Passed to AdultProfileFragment as
 * Serializable under "ADULT".
 */
public class RecordItem implements Serializable {

    /**
     * The user id as text; "0" for a request sent to someone not registered yet.
     */
    @Expose
    @SerializedName("UserID")
    private String userID;

    @Expose
    @SerializedName("Username")
    private String username;

    @Expose
    @SerializedName("Email")
    private String email;

    @Expose
    @SerializedName("CountryCode")
    private String countryCode;

    @Expose
    @SerializedName("UserMobile")
    private String userMobile;

    @Expose
    @SerializedName("Photo")
    private String photo;

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getPhoto() {
        return photo;
    }
}
