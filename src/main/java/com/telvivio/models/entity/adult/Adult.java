package com.telvivio.models.entity.adult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the adults list answer: the signed-in user's own state and one section per kind of
 * adult (my adults, adults I pick up for, requests), each with its records.
 */
public class Adult implements Serializable {

    /**
     * 1 when the user has children of their own and so may add adults.
     */
    @Expose
    @SerializedName("HasChildren")
    private int hasChildren;

    @Expose
    @SerializedName("MyInfo")
    private MyInfo myInfo = new MyInfo();

    /**
     * Starts empty, so an answer without "Details" has no sections.
     */
    @Expose
    @SerializedName("Details")
    private List<DetailsItem> details = new ArrayList<>();

    /**
     * Only the value 1 counts as having children.
     */
    public boolean getHasChildren() {
        return hasChildren == 1;
    }

    /**
     * Never null when the answer has no "MyInfo"; a JSON null still gives null.
     */
    public MyInfo getMyInfo() {
        return myInfo;
    }

    public List<DetailsItem> getDetails() {
        return details;
    }
}
