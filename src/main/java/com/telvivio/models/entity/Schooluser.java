package com.telvivio.models.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the "Schooluser" object of the arrivals answer, the signed-in school user's
 * access: the classes and after-school programs whose alerts they see. It is kept as JSON in the
 * preferences under PREFERENCES_ACTIVE_SCHOOL_USER.
 */
public class Schooluser implements Serializable {

    /**
     * Class ids joined by ",", such as "11,21"; null when the user has no classes.
     */
    @Expose
    @SerializedName("Classcsv")
    private String classcsv;

    /**
     * Starts empty, so a user without "AspIDs" has no programs.
     */
    @Expose
    @SerializedName("AspIDs")
    private List<Integer> aspIDs = new ArrayList<>();

    public String getClasscsv() {
        return classcsv;
    }

    public List<Integer> getAspIDs() {
        return aspIDs;
    }
}
