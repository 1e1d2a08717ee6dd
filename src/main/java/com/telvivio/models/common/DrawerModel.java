package com.telvivio.models.common;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the navigation drawer: its label, icon and unread count, and the entries shown
 * under it. Labels are compared as written in the drawer arrays.
 */
public class DrawerModel {

    private String label;

    /**
     * A drawable resource id, or -1 for none.
     */
    private int icon = -1;

    private int unReadMessages;

    /**
     * Starts empty, so callers can add sub-items and read the size without a null check.
     */
    private List<DrawerModel> subitems = new ArrayList<>();

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getUnReadMessages() {
        return unReadMessages;
    }

    public void setUnReadMessages(int unReadMessages) {
        this.unReadMessages = unReadMessages;
    }

    public List<DrawerModel> getSubitems() {
        return subitems;
    }
}
