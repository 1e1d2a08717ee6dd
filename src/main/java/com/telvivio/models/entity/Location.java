/*
 * Holds one place tied to a student as Gson maps it from JSON keys such as "Latitude" or
 * "StudentID", and keeps every value as a String. Typed getters convert on read: coordinates and
 * the arrival distance parse to double with fallbacks, and the signature and autocomplete flags
 * are true for any non-null value other than "0". atSchool builds an instance from a Student and a
 * School instead of from JSON. Only endTime and locationID have setters; every other field is
 * fixed at construction or deserialization.
 */
package com.telvivio.models.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Location implements Serializable {
    @Expose
    @SerializedName("AspID")
    private String aspID;

    @Expose
    @SerializedName("AspName")
    private String aspName;

    @Expose
    @SerializedName("StudentID")
    private String studentID;

    @Expose
    @SerializedName("Name")
    private String name;

    @Expose
    @SerializedName("LocationID")
    private String locationID;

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
    @SerializedName("DropoffSignatureRequired")
    private String dropoffSignatureRequired;

    @Expose
    @SerializedName("PickupSignatureRequired")
    private String pickupSignatureRequired;

    @Expose
    @SerializedName("EndTime")
    private String endTime;

    @Expose
    @SerializedName("arrivedAutocompleteTime")
    private String arrivedAutocompleteTime;

    @Expose
    @SerializedName("pickpuAutocompleteEnable")
    private String pickupAutocompleteEnable;

    @Expose
    @SerializedName("pickupArrivedDistance")
    private String pickupArrivedDistance;

    public Location() {

    }

    /**
     * Leaves the ASP, school, signature and autocomplete fields null, so the flag getters return
     * false and getPickupArrivedDistance returns 1.
     */
    public Location(String studentID, String name, String latitude, String longitude) {
        this.studentID = studentID;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Location(String studentID, String aspID, String aspName, String locationID, String name, String latitude, String longitude, String schoolID, String dropoffSignatureRequired, String pickupSignatureRequired, String arrivedAutocompleteTime, String pickupAutocompleteEnable, String pickupArrivedDistance) {
        this.studentID = studentID;
        this.aspID = aspID;
        this.aspName = aspName;
        this.locationID = locationID;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.schoolID = schoolID;
        this.dropoffSignatureRequired = dropoffSignatureRequired;
        this.pickupSignatureRequired = pickupSignatureRequired;
        this.arrivedAutocompleteTime = arrivedAutocompleteTime;
        this.pickupAutocompleteEnable = pickupAutocompleteEnable;
        this.pickupArrivedDistance = pickupArrivedDistance;
    }

    /** The school as the pick-up place of a student with a class: its name, coordinates and id. */
    public static Location atSchool(Student student, School school) {
        // String.valueOf turns numeric ids and coordinates into text, and getLatitude parses them
        // back. aspID is null but aspName is "". The dropoff signature is "0", so it is not
        // required. The pickup signature flag is the text of student.getPreK(), so it counts as
        // required unless that text is "0".
        return new Location(String.valueOf(student.getStudentId()), null, "", null, school.getSchoolName(),
                String.valueOf(school.getLatitude()), String.valueOf(school.getLongitude()),
                String.valueOf(school.getSchoolID()), "0", String.valueOf(student.getPreK()), null, null, null);
    }

    public String getArrivedAutocompleteTime(){
        return this.arrivedAutocompleteTime;
    }

    /**
     * Catching every Exception covers both unparseable text and a null field, since
     * parseDouble(null) throws NullPointerException; either way the result is 1, so "abc" or null
     * gives 1.0 while "2.5" gives 2.5.
     */
    public double getPickupArrivedDistance() {
        try {
            return Double.parseDouble(pickupArrivedDistance);
        } catch (Exception ex) {
            return 1D;
        }
    }

    public String getSchoolID() {
        return schoolID;
    }

    public boolean isDropoffSignatureRequired() {
        return dropoffSignatureRequired != null && !dropoffSignatureRequired.equals("0");
    }

    /**
     * A null value counts as not required. Any other value except "0" counts as required.
     */
    public boolean isPickupSignatureRequired() {
        return pickupSignatureRequired != null && !pickupSignatureRequired.equals("0");
    }

    public boolean isPickupAutocompleteEnable() {
        return pickupAutocompleteEnable != null && !pickupAutocompleteEnable.equals("0");
    }

    /**
     * Only NumberFormatException is caught, so text such as "abc" gives 0, but a null latitude
     * throws NullPointerException to the caller instead of returning 0.
     */
    public double getLatitude() {
        try {
            return Double.parseDouble(latitude);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double getLongitude() {
        try {
            return Double.parseDouble(longitude);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getAspName() {
        return aspName;
    }

    public String getName() {
        return name;
    }

    public String getAspID() {
        return aspID;
    }

    public String getStudentID() {
        return studentID;
    }

    public String getLocationID() {
        return locationID;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLocationID(String locationID) {
        this.locationID = locationID;
    }
}
