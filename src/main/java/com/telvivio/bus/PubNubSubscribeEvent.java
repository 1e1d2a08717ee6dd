package com.telvivio.bus;

/**
 * A chat message announced on a ChatChannelNotifications_ or SchoolChatNotifications_ channel.
 * The ids are kept as text; subscribers compare chatId with String.valueOf of their own id.
 */
public class PubNubSubscribeEvent {

    /**
     * Read directly by MapFragment and CustomPickupInfoPanel; getChatID returns the same value.
     */
    public final String chatId;

    private final String assignmentId;
    private final String senderId;

    /**
     * The channel prefix is accepted so the poster can say where the message came from, but no
     * subscriber reads it, so it is not kept.
     */
    public PubNubSubscribeEvent(String channel, String assignmentId, String senderId, String chatId) {
        this.assignmentId = assignmentId;
        this.senderId = senderId;
        this.chatId = chatId;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    /**
     * The sender's user id as text. PickupsArrivingMapFragment parses it with Integer.parseInt.
     */
    public String getSenderId() {
        return senderId;
    }

    public String getChatID() {
        return chatId;
    }
}
