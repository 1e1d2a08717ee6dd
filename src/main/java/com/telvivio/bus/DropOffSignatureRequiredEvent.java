package com.telvivio.bus;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A "DropOffSignatureRequired" payload from a DropOffs_ channel. BaseFragment shows the signature
 * panel for the drop-off it names.
 */
public class DropOffSignatureRequiredEvent {

    private final int dropOffId;

    /**
     * Reads "DropOffID". A missing, null or non-numeric value gives 0.
     */
    public DropOffSignatureRequiredEvent(JsonElement message) {
        int value = 0;
        if (message != null && message.isJsonObject()) {
            JsonObject object = message.getAsJsonObject();
            if (object.has("DropOffID") && !object.get("DropOffID").isJsonNull()) {
                try {
                    value = object.get("DropOffID").getAsInt();
                } catch (RuntimeException e) {
                    value = 0;
                }
            }
        }
        this.dropOffId = value;
    }

    /**
     * Used as the attendance id of the signature panel.
     */
    public int getDropOffId() {
        return dropOffId;
    }
}
