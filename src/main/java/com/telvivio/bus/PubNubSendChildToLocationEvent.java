package com.telvivio.bus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A payload from a SendChildToLocation_ channel: a school user asked for children to be sent to
 * the pickup location. PickupsArrivingListFragment shows the alert to the other school users whose
 * classes or after-school programs match.
 */
public class PubNubSendChildToLocationEvent {

    private final JsonArray classesArray;
    private final JsonArray aspIDs;
    private final int schoolUserId;
    private final String alertMessage;

    /**
     * Reads "Classes" (class ids as strings), "AspIDs" (numbers), "SchoolUserID" (the sender) and
     * "Message" (the alert text). A missing or non-array list gives an empty array, a missing id
     * gives 0 and a missing message gives null.
     */
    public PubNubSendChildToLocationEvent(JsonElement message) {
        JsonObject object = message != null && message.isJsonObject() ? message.getAsJsonObject() : new JsonObject();
        this.classesArray = getArray(object, "Classes");
        this.aspIDs = getArray(object, "AspIDs");
        int userId = 0;
        if (object.has("SchoolUserID") && !object.get("SchoolUserID").isJsonNull()) {
            try {
                userId = object.get("SchoolUserID").getAsInt();
            } catch (RuntimeException e) {
                userId = 0;
            }
        }
        this.schoolUserId = userId;
        this.alertMessage = object.has("Message") && !object.get("Message").isJsonNull()
                ? object.get("Message").getAsString() : null;
    }

    public JsonArray getClassesArray() {
        return classesArray;
    }

    public JsonArray getAspIDs() {
        return aspIDs;
    }

    public int getSchoolUserId() {
        return schoolUserId;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    private static JsonArray getArray(JsonObject object, String key) {
        if (object.has(key) && object.get(key).isJsonArray()) {
            return object.get(key).getAsJsonArray();
        }
        return new JsonArray();
    }
}
