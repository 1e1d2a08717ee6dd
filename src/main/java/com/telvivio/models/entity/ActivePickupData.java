package com.telvivio.models.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a student's "ActivePickupData": who is picking the student up and where. The
 * location keys are the same as in Location, and, as there, the values are kept as the strings
 * the JSON carries, so a pickup can be turned back into a Location unchanged. The ASP and
 * location ids are null for a pickup at the school itself.
 */
public class ActivePickupData implements Serializable {

    @Expose
    @SerializedName("AdultID")
    private int adultID;

    @Expose
    @SerializedName("StudentID")
    private String studentID;

    @Expose
    @SerializedName("AspID")
    private String aspID;

    @Expose
    @SerializedName("AspName")
    private String aspName;

    @Expose
    @SerializedName("LocationID")
    private String locationID;

    @Expose
    @SerializedName("LocationName")
    private String locationName;

    @Expose
    @SerializedName("Latitude")
    private String latitude;

    @Expose
    @SerializedName("Longitude")
    private String longitude;

    @Expose
    @SerializedName("SchoolID")
    private String schoolID;

    @Expose
    @SerializedName("arrivedAutocompleteTime")
    private String arrivedAutocompleteTime;

    /**
     * The key keeps the server's spelling "pickpu", as in Location and School.
     */
    @Expose
    @SerializedName("pickpuAutocompleteEnable")
    private String pickupAutocompleteEnable;

    @Expose
    @SerializedName("pickupArrivedDistance")
    private String pickupArrivedDistance;

    public int getAdultID() {
        return adultID;
    }

    public String getStudentID() {
        return studentID;
    }

    public String getAspID() {
        return aspID;
    }

    public String getAspName() {
        return aspName;
    }

    public String getLocationID() {
        return locationID;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getSchoolID() {
        return schoolID;
    }

    public String getArrivedAutocompleteTime() {
        return arrivedAutocompleteTime;
    }

    public String getPickupAutocompleteEnable() {
        return pickupAutocompleteEnable;
    }

    public String getPickupArrivedDistance() {
        return pickupArrivedDistance;
    }
}
