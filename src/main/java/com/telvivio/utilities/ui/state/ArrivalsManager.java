package com.telvivio.utilities.ui.state;

import com.telvivio.models.entity.Arrival;

import java.util.HashMap;

/**
 * The arrivals of the school's pickup screens, kept by TelviVioApplication so they outlive the
 * fragments. Both maps are created once and only ever cleared, so fragments can hold them and
 * synchronize on them. Several keys may share one Arrival.
 */
public class ArrivalsManager {

    private final HashMap<Integer, Arrival> arrivalsByParent = new HashMap<>();
    private final HashMap<Integer, Arrival> arrivalsByStudent = new HashMap<>();

    /**
     * Keyed by pickup id, as PickupsArrivingListFragment fills it.
     */
    public HashMap<Integer, Arrival> getArrivalsByParent() {
        return arrivalsByParent;
    }

    /**
     * Keyed by student id.
     */
    public HashMap<Integer, Arrival> getArrivalsByStudent() {
        return arrivalsByStudent;
    }
}
