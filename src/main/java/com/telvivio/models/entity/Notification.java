package com.telvivio.models.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one notification of a notifications "record" list: the text, when it was sent and
 * the user who sent it.
 */
public class Notification implements Serializable {

    @Expose
    @SerializedName("Message")
    private String message;

    /**
     * Shown as the server sends it.
     */
    @Expose
    @SerializedName("DateCreated")
    private String dateCreated;

    @Expose
    @SerializedName("User")
    private User user;

    public String getMessage() {
        return message;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public User getUser() {
        return user;
    }
}
