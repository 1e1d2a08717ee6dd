package com.telvivio.models.entity.adult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one section of the adults list answer's "Details".
 */
public class DetailsItem implements Serializable {

    /**
     * The section heading to show.
     */
    @Expose
    @SerializedName("Title")
    private String title;

    /**
     * Which kind of section this is: "my_authorized_adult", "i_am_adult_for",
     * "authorized_adult_request", "authorized_adult_requests_sent" or "unregistered_mobilecsv".
     */
    @Expose
    @SerializedName("TitleID")
    private String titleID;

    /**
     * Starts empty, so a section without "Record" has no rows.
     */
    @Expose
    @SerializedName("Record")
    private List<RecordItem> record = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getTitleID() {
        return titleID;
    }

    public List<RecordItem> getRecord() {
        return record;
    }
}
