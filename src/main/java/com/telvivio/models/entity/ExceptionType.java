package com.telvivio.models.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one entry of "ExceptionTypes", the kinds of change a school allows to a student's
 * regular day, such as "Absent". Type 3 can apply to all classes and type 4 changes the pickup
 * method. Passed between fragments as Serializable.
 */
public class ExceptionType implements Serializable {
    public static final String TAG = ExceptionType.class.getSimpleName();

    @Expose
    @SerializedName("ExceptionTypeID")
    private int exceptionTypeID;

    @Expose
    @SerializedName("Name")
    private String name;

    /**
     * 1 for the school's built-in types, whose exceptions the calendar shows with their own
     * wording.
     */
    @Expose
    @SerializedName("IsDefault")
    private int isDefault;

    public int getExceptionTypeID() {
        return exceptionTypeID;
    }

    public String getName() {
        return name;
    }

    public int getIsDefault() {
        return isDefault;
    }
}
