package com.telvivio.bus;

/**
 * Asks NotificationListFragment to delete one notification on the server. The id is sent as it
 * is given.
 */
public class DeleteNotificationEvent {

    public final String notificationId;

    public DeleteNotificationEvent(String notificationId) {
        this.notificationId = notificationId;
    }
}
