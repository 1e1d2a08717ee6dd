package com.telvivio.bus;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A pickup that was completed or cancelled. It comes either from a "Pickup Completed" or "Pickup
 * Cancelled" payload on a School_V2_ or Notify_V2_ channel, or from UpdateLocationService when the
 * server reports no active pickup. A student id of 0 stands for the whole pickup.
 */
public class PickupCompletionEvent {

    private final int userId;
    private final int studentId;

    /**
     * Reads "AdultID" (the adult doing the pickup) and "StudentID" from the payload object. A
     * missing, null or non-numeric value, or a payload that is not an object, gives 0.
     */
    public PickupCompletionEvent(JsonElement message) {
        this.userId = getInt(message, "AdultID");
        this.studentId = getInt(message, "StudentID");
    }

    /**
     * The two strings are accepted for the caller's signature; no subscriber reads them, so they
     * are not kept.
     */
    public PickupCompletionEvent(int userId, String eventName, int studentId, String message) {
        this.userId = userId;
        this.studentId = studentId;
    }

    public int getUserId() {
        return userId;
    }

    public int getStudentId() {
        return studentId;
    }

    private static int getInt(JsonElement message, String key) {
        if (message == null || !message.isJsonObject()) {
            return 0;
        }
        JsonObject object = message.getAsJsonObject();
        if (!object.has(key) || object.get(key).isJsonNull()) {
            return 0;
        }
        try {
            return object.get(key).getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
