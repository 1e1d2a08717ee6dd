package com.telvivio.models.entity.adult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of the "MyInfo" object of the adults list answer.
 */
public class MyInfo implements Serializable {

    /**
     * 1 while someone's invitation to join their pickup team waits for the user's answer.
     */
    @Expose
    @SerializedName("HasInvitation")
    private int hasInvitation;

    public int getHasInvitation() {
        return hasInvitation;
    }
}
