package com.telvivio.models.entity;

import com.telvivio.common.constants.TelviVioConstants;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one user: the signed-in user inside a Profile, and also the parents and adults in
 * lists (schedules, chat members, arrivals), which carry their location and pickup fields.
 */
public class User implements Serializable {
    public static final String TAG = User.class.getSimpleName();

    @Expose
    @SerializedName("UserID")
    private int userId;

    @Expose
    @SerializedName("SessionID")
    private String sessionID;

    @Expose
    @SerializedName("Username")
    private String username;

    @Expose
    @SerializedName("Email")
    private String email;

    @Expose
    @SerializedName("Password")
    private String password;

    @Expose
    @SerializedName("CountryCode")
    private String countryCode;

    @Expose
    @SerializedName("CountrySymbolicCode")
    private String countrySymbolicCode;

    @Expose
    @SerializedName("UserMobile")
    private String userMobile;

    @Expose
    @SerializedName("Photo")
    private String photo;

    @Expose
    @SerializedName("DriversLicenseImage")
    private String driversLicenseImage;

    @Expose
    @SerializedName("IsParent")
    private int isParent;

    @Expose
    @SerializedName("AdultID")
    private int adultID;

    @Expose
    @SerializedName("Latitude")
    private double latitude;

    @Expose
    @SerializedName("Longitude")
    private double longitude;

    @Expose
    @SerializedName("arrivedTime")
    private String arrivedTime;

    /**
     * The TravelMode value code, as in Pickup.
     */
    @Expose
    @SerializedName("PickupMode")
    private int pickupMode;

    @Expose
    @SerializedName("SchoolBinding")
    private int schoolBinding;

    @Expose
    @SerializedName("StartDrive")
    private String startDrive;

    /**
     * Set by the app from the profile's school count, not sent by the server; kept when the
     * profile is stored.
     */
    @Expose
    @SerializedName("UserType")
    private TelviVioConstants.UserType usertype;

    public int getUserId() {
        return userId;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountrySymbolicCode() {
        return countrySymbolicCode;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDriversLicenseImage() {
        return driversLicenseImage;
    }

    public int getIsParent() {
        return isParent;
    }

    public int getAdultID() {
        return adultID;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getArrivedTime() {
        return arrivedTime;
    }

    /**
     * Linear search over the enum, as in Pickup. A code with no matching mode returns null.
     */
    public TelviVioConstants.TravelMode getPickupMode() {
        for (TelviVioConstants.TravelMode mode : TelviVioConstants.TravelMode.values()) {
            if (mode.getValue() == pickupMode)
                return mode;
        }
        return null;
    }

    public void setPickupMode(TelviVioConstants.TravelMode pickupMode) {
        this.pickupMode = pickupMode.getValue();
    }

    public int getSchoolBinding() {
        return schoolBinding;
    }

    public String getStartDrive() {
        return startDrive;
    }

    public TelviVioConstants.UserType getUsertype() {
        return usertype;
    }

    public void setUsertype(TelviVioConstants.UserType usertype) {
        this.usertype = usertype;
    }

    public boolean isParentLogin() {
        return usertype == TelviVioConstants.UserType.PARENT;
    }

    /**
     * A user without an id or a session is empty; BaseActivity signs such a user out.
     */
    public boolean isEmpty() {
        return userId == 0 || sessionID == null || sessionID.isEmpty();
    }
}
