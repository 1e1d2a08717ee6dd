package com.telvivio.models.common;

import java.io.Serializable;

/**
 * One entry of the "delete which schedule" picker: the id sent with the delete request and the
 * name the picker shows. Serializable because the item picker keeps its list in a Bundle.
 */
public class EventModelData implements Serializable {

    private String scheduleID;

    private String scheduleName;

    public EventModelData(String scheduleID, String scheduleName) {
        this.scheduleID = scheduleID;
        this.scheduleName = scheduleName;
    }

    public String getScheduleID() {
        return scheduleID;
    }

    public String getScheduleName() {
        return scheduleName;
    }
}
