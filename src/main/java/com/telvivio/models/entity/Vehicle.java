package com.telvivio.models.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Gson model of one vehicle. The details use the server's "f"-prefixed keys, the same ones the
 * vehicle form sends back; the photo comes under "Photo", as in a PrimaryVehicle object.
 */
public class Vehicle implements Serializable {
    public static final String TAG = Vehicle.class.getSimpleName();

    @Expose
    @SerializedName("VehicleID")
    private int vehicleId;

    @Expose
    @SerializedName("fMake")
    private String make;

    @Expose
    @SerializedName("fModel")
    private String model;

    @Expose
    @SerializedName("fYear")
    private String year;

    @Expose
    @SerializedName("fColor")
    private String color;

    @Expose
    @SerializedName("fNumber")
    private String number;

    @Expose
    @SerializedName("Photo")
    private String photo;

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getYear() {
        return year;
    }

    public String getColor() {
        return color;
    }

    public String getNumber() {
        return number;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * The vehicle's values under their form keys, for a save request. A new vehicle (id 0) has no
     * VehicleID entry, and null values are left out. The map is a fresh copy the caller may change.
     */
    public Map<String, String> getValuesMap() {
        Map<String, String> values = new HashMap<>();
        if (vehicleId != 0) {
            values.put("VehicleID", String.valueOf(vehicleId));
        }
        putIfNotNull(values, "fMake", make);
        putIfNotNull(values, "fModel", model);
        putIfNotNull(values, "fYear", year);
        putIfNotNull(values, "fColor", color);
        putIfNotNull(values, "fNumber", number);
        return values;
    }

    private static void putIfNotNull(Map<String, String> values, String key, String value) {
        if (value != null) {
            values.put(key, value);
        }
    }
}
