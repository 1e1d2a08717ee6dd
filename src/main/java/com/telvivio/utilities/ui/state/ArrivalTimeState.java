package com.telvivio.utilities.ui.state;

import java.util.HashMap;

/**
 * Expected arrival times shown on the school's pickup screens, kept by TelviVioApplication so they
 * outlive the fragments. Keys are whatever id the caller uses: pickup ids when a pickup list is
 * loaded, user ids from location events.
 */
public class ArrivalTimeState {

    private final HashMap<Integer, String> arrivalsTimes = new HashMap<>();

    /**
     * Replaces any time stored under this id.
     */
    public void setArrivalTime(int id, String arrivalTime) {
        arrivalsTimes.put(id, arrivalTime);
    }

    /**
     * The time stored under this id, or null when none is.
     */
    public String getArrivalTime(int id) {
        return arrivalsTimes.get(id);
    }

    /**
     * The live map, so clearing it clears the state.
     */
    public HashMap<Integer, String> getArrivalsTimes() {
        return arrivalsTimes;
    }
}
