package com.telvivio.utilities.ui.adapters.asp;

/**
 * The section header shown above the first student item of a section in the student lists, such
 * as "Schedule changes". The id only has to be unique; callers pass a random UUID.
 */
public class FlexibleAspStudentHeaderItem {

    private final String id;
    private final String title;

    public FlexibleAspStudentHeaderItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
