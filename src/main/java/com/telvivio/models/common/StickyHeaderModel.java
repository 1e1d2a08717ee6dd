package com.telvivio.models.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * One section of a sticky-header list whose rows stay JSON objects until they are bound, such as
 * the manage-schedules list of one parent's students. The type picks the layout of the header and
 * of every row.
 */
public class StickyHeaderModel {

    private String title;

    private int type;

    /**
     * "" when the section has no picture; the list then shows initials of the title.
     */
    private String iconURL = "";

    private JsonArray dataArray = new JsonArray();

    // ---- TEMPORARY compile scaffold written by issue 11, NOT issue 13's: the constructor
    // ChatViewFragment names (with the no-argument one the other callers use). Delete both when
    // issue 13 is merged.
    public StickyHeaderModel() {
    }

    public StickyHeaderModel(String title, int type, JsonArray dataArray) {
        this.title = title;
        this.type = type;
        this.dataArray = dataArray;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    /**
     * The live array, so changes to it show on the next redraw.
     */
    public JsonArray getDataArray() {
        return dataArray;
    }

    /**
     * Appends one row. The method name keeps the callers' spelling.
     */
    public void addJsonOjbect(JsonObject jsonObject) {
        dataArray.add(jsonObject);
    }
}
