package com.telvivio.models.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one chat message of a chat's "Messages". Messages from the server name their
 * author in SenderID, sent as text; a message the user has just typed is built by the app, which
 * sets UserID instead and marks it as mine.
 */
public class Message implements Serializable {

    @Expose
    @SerializedName("ChatID")
    private int chatID;

    @Expose
    @SerializedName("SenderID")
    private String senderID;

    @Expose
    @SerializedName("UserID")
    private int userID;

    @Expose
    @SerializedName("Username")
    private String username;

    @Expose
    @SerializedName("Photo")
    private String photo;

    @Expose
    @SerializedName("Message")
    private String message;

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    @Expose
    @SerializedName("MsgDate")
    private String msgDate;

    /**
     * Set by the app, true for the signed-in user's own messages; never sent by the server.
     */
    private boolean mine;

    public void setChatID(int chatID) {
        this.chatID = chatID;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsgDate() {
        return msgDate;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }
}
