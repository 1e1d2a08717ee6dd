package com.telvivio.bus;

import com.google.gson.JsonElement;

/**
 * A "DropOffCancelled" payload from a DropOffs_ channel. No subscriber reads the payload, so it is
 * not kept.
 */
public class DropOffCancelledEvent {

    public DropOffCancelledEvent(JsonElement message) {
    }
}
