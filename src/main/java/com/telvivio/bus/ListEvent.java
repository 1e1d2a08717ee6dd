package com.telvivio.bus;

import java.util.HashMap;
import java.util.Map;

/**
 * A click in a list, shared by several screens; each subscriber checks that its own fragment is
 * the active one and then switches on actionType. Subscribers read the fields directly.
 */
public class ListEvent {

    public enum ActionType {
        DELETE,
        RIDESHARE,
        SELECT_CHILD_PICKUP,
        CHILD_SCHEDULE
    }

    public final ActionType actionType;

    /**
     * Values keyed by name, such as the Student under Student.TAG. DashboardAdapter adds
     * "CHILD_PICKUP_LIST" to it at click time, so it is never null.
     */
    public final Map<String, Object> data;

    /**
     * The section title id of a deleted record, such as "my_authorized_adult". Null for events
     * made from a data map.
     */
    public final String deleteType;

    /**
     * The user id of a deleted record as text; "0" for a sent request without a user.
     */
    public final String userID;

    /**
     * The user data of a deleted record as AdultAdapter gives it: "email|mobile" for a sent
     * request, null otherwise.
     */
    public final String userMobile;

    public ListEvent(Map<String, Object> data, ActionType actionType) {
        this.data = data != null ? data : new HashMap<String, Object>();
        this.actionType = actionType;
        this.deleteType = null;
        this.userID = null;
        this.userMobile = null;
    }

    /**
     * AdultAdapter passes userData as "email|mobile" for sent requests and null otherwise; it is
     * kept whole as userMobile. The item index is accepted for the caller's signature but not kept,
     * since no subscriber reads it.
     */
    public ListEvent(String userID, int itemIndex, ActionType actionType, String deleteType, String userData) {
        this.data = new HashMap<String, Object>();
        this.actionType = actionType;
        this.deleteType = deleteType;
        this.userID = userID;
        this.userMobile = userData;
    }
}
