package com.telvivio.models.common;

import java.util.ArrayList;

/**
 * One section of a sticky-header list whose rows are model objects, such as the dashboard's
 * students of one parent. The type picks the row layout and is the same for the header and every
 * row of the section; callers cast the rows back to the class that type stands for.
 */
public class GenericStickyHeaderModel {

    private String title;

    private int type;

    /**
     * "" when the section has no picture; the list then shows initials of the title.
     */
    private String iconURL = "";

    private ArrayList<Object> dataArray = new ArrayList<>();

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
     * The live list, so changes to it show on the next redraw.
     */
    public ArrayList<Object> getDataArray() {
        return dataArray;
    }

    /**
     * Appends one row.
     */
    public void addObject(Object object) {
        dataArray.add(object);
    }
}
