package com.telvivio.models.entity.exceptions;

import com.telvivio.models.entity.User;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one entry of a student's pickup team "Parents": a parent, read with the User keys,
 * and the adults that parent lets pick the student up.
 */
public class Parent extends User {

    /**
     * True for the parent who may pick the student up today, the primary one under joint custody.
     */
    @Expose
    @SerializedName("CanPickup")
    private boolean canPickup;

    /**
     * Starts empty, so a parent without "Adults" lists none.
     */
    @Expose
    @SerializedName("Adults")
    private List<User> adults = new ArrayList<>();

    public boolean isCanPickup() {
        return canPickup;
    }

    public List<User> getAdults() {
        return adults;
    }
}
