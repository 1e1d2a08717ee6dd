package com.telvivio.bus;

import com.google.gson.JsonElement;

/**
 * A "DropOffConfirmed" payload from a DropOffs_ channel. No subscriber reads the payload, so it is
 * not kept.
 */
public class DropOffConfirmedEvent {

    public DropOffConfirmedEvent(JsonElement message) {
    }
}
