package com.telvivio.models.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one entry of "RidesharePickups": a student picked up by a rideshare driver. The
 * driver and vehicle keys are the ones the app sends when it starts a rideshare.
 * CommonFunction.loadRideshareFromJsonArray turns each entry into an Arrival.
 */
public class Rideshare {

    @Expose
    @SerializedName("PickupID")
    private int pickupId;

    @Expose
    @SerializedName("AdultID")
    private int adultId;

    @Expose
    @SerializedName("Student")
    private Student student;

    @Expose
    @SerializedName("DriverName")
    private String driverName;

    @Expose
    @SerializedName("DriverCellNo")
    private String driverCellNo;

    @Expose
    @SerializedName("LicenseNumber")
    private String licenseNumber;

    @Expose
    @SerializedName("RideshareServiceName")
    private String rideshareServiceName;

    @Expose
    @SerializedName("VehicleMake")
    private String vehicleMake;

    @Expose
    @SerializedName("VehicleColor")
    private String vehicleColor;

    public int getPickupId() {
        return pickupId;
    }

    public int getAdultId() {
        return adultId;
    }

    public Student getStudent() {
        return student;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverCellNo() {
        return driverCellNo;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public String getRideshareServiceName() {
        return rideshareServiceName;
    }

    public String getVehicleMake() {
        return vehicleMake;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }
}
