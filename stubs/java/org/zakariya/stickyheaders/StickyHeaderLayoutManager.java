/*
 * Stand-in for org.zakariya.stickyheaders.StickyHeaderLayoutManager (the RecyclerView layout
 * manager that keeps a SectioningAdapter's current section header pinned at the top), which is not
 * served here: a plain vertical LinearLayoutManager; headers scroll away with their sections
 * instead of sticking.
 */
package org.zakariya.stickyheaders;

import androidx.recyclerview.widget.LinearLayoutManager;

public class StickyHeaderLayoutManager extends LinearLayoutManager {

    public StickyHeaderLayoutManager() {
        // LinearLayoutManager keeps no reference to the context.
        super(null, VERTICAL, false);
    }
}
