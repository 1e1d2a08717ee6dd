package com.telvivio.bus;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A "Signature Required" payload from a School_V2_ or Notify_V2_ channel, posted only to the adult
 * named in its AdultID.
 */
public class PickupSignatureRequestEvent {

    private final int requestEarlyPickupReason;

    /**
     * Reads "RequestEarlyPickupReason" (1 when the school also asks why the pickup is early). A
     * missing, null or non-numeric value gives 0.
     */
    public PickupSignatureRequestEvent(JsonElement message) {
        int value = 0;
        if (message != null && message.isJsonObject()) {
            JsonObject object = message.getAsJsonObject();
            if (object.has("RequestEarlyPickupReason") && !object.get("RequestEarlyPickupReason").isJsonNull()) {
                try {
                    value = object.get("RequestEarlyPickupReason").getAsInt();
                } catch (RuntimeException e) {
                    value = 0;
                }
            }
        }
        this.requestEarlyPickupReason = value;
    }

    public int getRequestEarlyPickupReason() {
        return requestEarlyPickupReason;
    }
}
