package com.telvivio.models.entity;

import java.io.Serializable;

/**
 * One way a student can be picked up, offered when an exception changes the pickup method. The
 * app builds these from the TravelMode constants: the id is the mode's value and the name its
 * label.
 */
public class PickupMethod implements Serializable {

    private int pickupMethodId;

    private String name;

    public int getPickupMethodId() {
        return pickupMethodId;
    }

    public void setPickupMethodId(int pickupMethodId) {
        this.pickupMethodId = pickupMethodId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
