package com.telvivio.models.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of the profile answer: the signed-in user, how many schools the user works for (0
 * for a parent) and the user's primary vehicle, which is null when there is none.
 */
public class Profile implements Serializable {
    public static final String TAG = Profile.class.getSimpleName();

    @Expose
    @SerializedName("User")
    private User user;

    @Expose
    @SerializedName("TotalSchool")
    private int totalSchool;

    @Expose
    @SerializedName("PrimaryVehicle")
    private Vehicle primaryVehicle;

    public User getUser() {
        return user;
    }

    public int getTotalSchool() {
        return totalSchool;
    }

    public Vehicle getPrimaryVehicle() {
        return primaryVehicle;
    }

    /**
     * A profile without a user, or with an empty one, counts as empty.
     */
    public boolean isEmpty() {
        return user == null || user.isEmpty();
    }
}
