/*
 * Stand-in for org.zakariya.stickyheaders.SectioningAdapter (a RecyclerView adapter of sections,
 * each an optional header followed by items), which is not served here: subclasses answer the
 * section count, item counts, whether a section has a header and the user view types, and create
 * and bind item and header holders; this class maps adapter positions to (section, item) for real.
 * The map is rebuilt whenever the RecyclerView asks for the item count, so it always follows the
 * subclass's current answers. Section footers are not supported (no caller has one): a section
 * that says it has one makes the adapter throw.
 */
package org.zakariya.stickyheaders;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SectioningAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int KIND_ITEM = 0;
    private static final int KIND_HEADER = 1;

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** One adapter position: its section, its item index (-1 for a header). */
    private static final class Row {
        final int section;
        final int item;

        Row(int section, int item) {
            this.section = section;
            this.item = item;
        }
    }

    private List<Row> rows;
    /** Adapter position of each section's first row. */
    private int[] sectionStarts = new int[0];

    public int getNumberOfSections() {
        return 0;
    }

    public int getNumberOfItemsInSection(int sectionIndex) {
        return 0;
    }

    public boolean doesSectionHaveHeader(int sectionIndex) {
        return false;
    }

    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    public int getSectionHeaderUserType(int sectionIndex) {
        return 0;
    }

    public int getSectionItemUserType(int sectionIndex, int itemIndex) {
        return 0;
    }

    public int getSectionFooterUserType(int sectionIndex) {
        return 0;
    }

    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        throw new IllegalStateException(getClass().getName() + " must override onCreateItemViewHolder");
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        throw new IllegalStateException(getClass().getName() + " must override onCreateHeaderViewHolder");
    }

    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
    }

    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
    }

    /** Rebuilds the position map and redraws every row. */
    public void notifyAllSectionsDataSetChanged() {
        buildRows();
        notifyDataSetChanged();
    }

    /** Redraws one item row. */
    public void notifySectionItemChanged(int sectionIndex, int itemIndex) {
        if (rows == null) {
            buildRows();
        }
        if (sectionIndex < 0 || sectionIndex >= sectionStarts.length
                || itemIndex < 0 || itemIndex >= getNumberOfItemsInSection(sectionIndex)) {
            throw new IndexOutOfBoundsException("section " + sectionIndex + " item " + itemIndex);
        }
        int position = sectionStarts[sectionIndex] + (doesSectionHaveHeader(sectionIndex) ? 1 : 0) + itemIndex;
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        buildRows();
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Row row = row(position);
        if (row.item < 0) {
            return (getSectionHeaderUserType(row.section) << 1) | KIND_HEADER;
        }
        return (getSectionItemUserType(row.section, row.item) << 1) | KIND_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int userType = viewType >> 1;
        if ((viewType & 1) == KIND_HEADER) {
            return onCreateHeaderViewHolder(parent, userType);
        }
        return onCreateItemViewHolder(parent, userType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Row row = row(position);
        if (row.item < 0) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, row.section, getSectionHeaderUserType(row.section));
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, row.section, row.item, getSectionItemUserType(row.section, row.item));
        }
    }

    private Row row(int position) {
        if (rows == null) {
            buildRows();
        }
        return rows.get(position);
    }

    private void buildRows() {
        List<Row> built = new ArrayList<>();
        int sections = getNumberOfSections();
        int[] starts = new int[sections];
        for (int section = 0; section < sections; section++) {
            if (doesSectionHaveFooter(section)) {
                throw new UnsupportedOperationException("the SectioningAdapter stand-in has no section footers");
            }
            starts[section] = built.size();
            if (doesSectionHaveHeader(section)) {
                built.add(new Row(section, -1));
            }
            int items = getNumberOfItemsInSection(section);
            for (int item = 0; item < items; item++) {
                built.add(new Row(section, item));
            }
        }
        rows = built;
        sectionStarts = starts;
    }
}
