/*
 * Holds the data of one pick-up as Gson fills it from JSON keys: the adult, student and staff ids,
 * timing, car and driver details, the chat thread and the car-line position. The object crosses
 * Android components as a Parcelable. writeToParcel turns it into a single JSON string and CREATOR
 * rebuilds it from that string, so the parcel content is the JSON form. Most fields are read-only
 * after deserialization; only aspId and aspName have setters. Some int codes get a type on read,
 * such as pickupMode, which becomes a TravelMode.
 */
package com.telvivio.models.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.common.operation.CommonFunction;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Pickup implements Parcelable, Serializable {

    @Expose
    @SerializedName("ID")
    private String id;

    @Expose
    @SerializedName("Latitude")
    private double latitude;

    @Expose
    @SerializedName("Longitude")
    private double longitude;

    @Expose
    @SerializedName("UserMobile")
    private String userMobile;

    @Expose
    @SerializedName("Photo")
    private String photo;

    @Expose
    @SerializedName("Username")
    private String Username;

    @Expose
    @SerializedName("LocationName")
    private String locationName;

    /**
     * Raw numeric code; getPickupMode maps it to a TravelMode by comparing getValue, not by
     * ordinal.
     */
    @Expose
    @SerializedName("PickupMode")
    private int pickupMode;

    @Expose
    @SerializedName("StudentID")
    private String studentId;

    @Expose
    @SerializedName("SchoolUserID")
    private String schoolUserId;

    @Expose
    @SerializedName("PickupTime")
    private String pickupTime;

    @Expose
    @SerializedName("PickupState")
    private String pickupState;

    @Expose
    @SerializedName("AdultID")
    private int adultId;

    @Expose
    @SerializedName("PickupID")
    private int pickupId;

    @Expose
    @SerializedName("PickupStart")
    private String pickupStart;

    @Expose
    @SerializedName("AdultName")
    private String adultName;

    @Expose
    @SerializedName("SchoolStaffName")
    private String schoolStaffName;

    @Expose
    @SerializedName("Signature")
    private String Signature;

    @Expose
    @SerializedName("ChildReadySent")
    private int childReadySent;

    @Expose
    @SerializedName("SentToPickupLocation")
    private int sentToPickupLocation;

    public int getPickupId() {
        return pickupId;
    }

    public int getAdultId() {
        return adultId;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getSchoolUserId() {
        return schoolUserId;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public String getPickupState() {
        return pickupState;
    }

    public String getPickupStart() {
        return pickupStart;
    }

    public String getAdultName() {
        return adultName;
    }

    public String getSchoolStaffName() {
        return schoolStaffName;
    }

    public String getSignature() { return Signature; }

    public String getId() {
        return id;
    }

    /**
     * Returns 0 because the parcel carries only a string and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The whole object, nested chat and student lists included, goes into the parcel as one string
     * from CommonFunction.toJSON. A field reaches the receiving side only if that conversion
     * writes it and fromJSON reads it back. The flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CommonFunction.toJSON(this));
    }

    /**
     * Must read exactly the one string that writeToParcel wrote; the result is whatever
     * CommonFunction.fromJSON builds from it for Pickup.class.
     */
    public static final Creator<Pickup> CREATOR = new Creator<Pickup>() {
        @Override
        public Pickup createFromParcel(Parcel source) {
            return CommonFunction.fromJSON(source.readString(), Pickup.class);
        }

        @Override
        public Pickup[] newArray(int size) {
            return new Pickup[size];
        }
    };

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPhoto() {
        return photo;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getUsername() {
        return Username;
    }

    /**
     * Scans every TravelMode for one whose getValue equals pickupMode and returns the first match.
     * When none matches, for instance a code with no enum constant, the result is null, so callers
     * must check before using it.
     */
    public TelviVioConstants.TravelMode getPickupMode() {
        for (TelviVioConstants.TravelMode mode : TelviVioConstants.TravelMode.values()) {
            if (mode.getValue() == pickupMode)
                return mode;
        }
        return null;
    }

    @Expose
    @SerializedName("ArrivalDuration")
    private int arrivalDuration;

    public int getArrivalDuration() {
        return arrivalDuration;
    }

    @Expose
    @SerializedName("arrivedTime")
    private String arrivedTime;

    public String getArrivedTime(){
        return arrivedTime;
    }

    @Expose
    @SerializedName("ArrivalDistance")
    private float arrivalDistance;

    public float getArrivalDistance() {
        return arrivalDistance;
    }

    @Expose
    @SerializedName("ChatID")
    private int chatId;

    public int getChatId() {
        return chatId;
    }

    @Expose
    @SerializedName("CarLineOrder")
    private int carLineOrder;

    public int getCarLineOrder() {
        return carLineOrder;
    }

    public int getSentToPickupLocation() {
        return sentToPickupLocation;
    }

    public int getChildReadySent() {
        return childReadySent;
    }

    /**
     * Starts as an empty ArrayList when the object is built through the no-argument constructor.
     */
    @Expose
    @SerializedName("ChatList")
    private List<ChatInfo> chatList = new ArrayList<>();

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes show up in this Pickup
     * and in what writeToParcel sends.
     */
    public List<ChatInfo> getChatList() {
        return chatList;
    }

    @Expose
    @SerializedName("fPhoto")
    private String carPhoto;

    @Expose
    @SerializedName("fMake")
    private String carManufacturer;

    @Expose
    @SerializedName("fModel")
    private String carModel;

    @Expose
    @SerializedName("fYear")
    private String carManufactureYear;

    @Expose
    @SerializedName("fColor")
    private String carColor;

    @Expose
    @SerializedName("fNumber")
    private String licenseNumber;

    public String getCarPhoto() {
        return carPhoto;
    }

    public String getCarManufacturer() {
        return carManufacturer;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getCarManufactureYear() {
        return carManufactureYear;
    }

    public String getCarColor() {
        return carColor;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    /**
     * Unlike chatList it has no initial value, so getStudents returns null when nothing has set
     * it.
     */
    @Expose
    @SerializedName("ChildList")
    private List<Student> students;

    public List<Student> getStudents() {
        return students;
    }

    /**
     * Read from the "ArrivalTime_unformatted" key and returned as raw text; no parsing or
     * formatting happens here.
     */
    @Expose
    @SerializedName("ArrivalTime_unformatted")
    private String arrivalTime;

    public String getArrivalTime() {
        return arrivalTime;
    }

    @Expose
    @SerializedName("CountryCode")
    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }

    @Expose
    @SerializedName("AspID")
    private String aspId;

    public String getAspId() {
        return aspId;
    }

    public void setAspId(String aspId) {
        this.aspId = aspId;
    }

    @Expose
    @SerializedName("AspName")
    private String aspName;

    public String getAspName() {
        return this.aspName;
    }

    public void setAspName(String aspName) {
        this.aspName = aspName;
    }

    @Expose
    @SerializedName("CarLineGroup")
    private int carLineGroup;

    public int getCarLineGroup() {
        return carLineGroup;
    }

    @Expose
    @SerializedName("DriversLicenseImage")
    private String driversLicenseImage;

    public String getDriversLicenseImage() {
        return driversLicenseImage;
    }
}
