package com.telvivio.models.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one notification of a notifications "record" list: its id, the message id that
 * names the screen it is about, the text, when it was sent and the user who sent it.
 */
public class Notification implements Serializable {

    @Expose
    @SerializedName("NotificationID")
    private String notificationId;

    @Expose
    @SerializedName("MessageID")
    private String messageId;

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

    public String getNotificationId() {
        return notificationId;
    }

    public String getMessageId() {
        return messageId;
    }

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
