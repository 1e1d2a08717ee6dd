package com.telvivio.models.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one chat: an entry of a student's or a pickup's "ChatList", the "Chat" of an
 * unread-count answer, or the whole answer of a chat's messages request (which carries the chat's
 * students). Passed to ChatViewFragment as Serializable under "CHAT_INFO".
 */
public class ChatInfo implements Serializable {
    @Expose
    @SerializedName("ChatID")
    private int chatId;

    @Expose
    @SerializedName("UnreadCount")
    private int unreadCount;

    /**
     * Starts empty, so a chat built by the app or parsed without "Students" lists no students.
     */
    @Expose
    @SerializedName("Students")
    private List<Student> students = new ArrayList<>();

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnread(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Counts one more unread message, as a new message arrives on the chat's channel.
     */
    public void increaseUnread() {
        this.unreadCount = this.unreadCount + 1;
    }

    public List<Student> getStudents() {
        return students;
    }
}
