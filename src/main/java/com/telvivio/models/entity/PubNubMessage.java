package com.telvivio.models.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a chat notification published on a ChatChannelNotifications_ or
 * SchoolChatNotifications_ channel.
 */
public class PubNubMessage {

    @Expose
    @SerializedName("SenderID")
    private int senderID;

    @Expose
    @SerializedName("AssignmentID")
    private int assignmentID;

    /**
     * Kept as text, as the chat subscribers compare it; a numeric ChatID is read as its digits.
     */
    @Expose
    @SerializedName("ChatID")
    private String chatID;

    public int getSenderID() {
        return senderID;
    }

    public int getAssignmentID() {
        return assignmentID;
    }

    public String getChatID() {
        return chatID;
    }
}
