/*
 * Stand-in for pokercc.android.expandablerecyclerview.ExpandableAdapter (a RecyclerView adapter of
 * groups that expand to show their children), which is not served here: subclasses answer the
 * group and child counts and create and bind group and child holders; this class lays the rows out
 * (each group, then its children while it is expanded) and keeps which groups are expanded. A tap
 * on a group row expands or collapses it: its children are inserted or removed, the group row is
 * rebound with the new state as a payload and onGroupViewHolderExpandChange is called.
 * expandAllGroup expands every group and clearExpandState collapses them all. Groups start
 * collapsed.
 */
package pokercc.android.expandablerecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ExpandableAdapter<VH extends ExpandableAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final int VIEW_TYPE_GROUP = 1;
    private static final int VIEW_TYPE_CHILD = 2;
    private static final long EXPAND_ANIM_DURATION = 300L;
    /** The payload a group row is rebound with when only its expanded state changed. */
    private static final Object EXPAND_CHANGE_PAYLOAD = new Object();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private final Set<Integer> expandedGroups = new HashSet<>();

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    protected abstract VH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateChildViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindGroupViewHolder(VH groupViewHolder, int groupPosition, boolean isExpand, List<?> payloads);

    protected abstract void onBindChildViewHolder(VH childViewHolder, int groupPosition, int childPosition, List<?> payloads);

    protected abstract void onGroupViewHolderExpandChange(VH groupViewHolder, int groupPosition, long animDuration, boolean toExpand);

    public void expandAllGroup() {
        for (int group = 0; group < getGroupCount(); group++) {
            expandedGroups.add(group);
        }
        notifyDataSetChanged();
    }

    public void clearExpandState() {
        expandedGroups.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int groups = getGroupCount();
        for (int group = 0; group < groups; group++) {
            count += 1 + (expandedGroups.contains(group) ? getChildCount(group) : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? VIEW_TYPE_GROUP : VIEW_TYPE_CHILD;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_GROUP) {
            final VH holder = onCreateGroupViewHolder(parent, 0);
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    toggleGroup(holder, locate(position)[0], position);
                }
            });
            return holder;
        }
        return onCreateChildViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        int[] location = locate(position);
        if (location[1] < 0) {
            onBindGroupViewHolder(holder, location[0], expandedGroups.contains(location[0]), payloads);
        } else {
            onBindChildViewHolder(holder, location[0], location[1], payloads);
        }
    }

    private void toggleGroup(VH groupHolder, int group, int position) {
        boolean toExpand = !expandedGroups.contains(group);
        int children = getChildCount(group);
        if (toExpand) {
            expandedGroups.add(group);
            notifyItemRangeInserted(position + 1, children);
        } else {
            expandedGroups.remove(group);
            notifyItemRangeRemoved(position + 1, children);
        }
        notifyItemChanged(position, EXPAND_CHANGE_PAYLOAD);
        onGroupViewHolderExpandChange(groupHolder, group, EXPAND_ANIM_DURATION, toExpand);
    }

    /** {group, child} for an adapter position; child is -1 for the group row itself. */
    private int[] locate(int position) {
        int remaining = position;
        int groups = getGroupCount();
        for (int group = 0; group < groups; group++) {
            if (remaining == 0) {
                return new int[]{group, -1};
            }
            remaining--;
            if (expandedGroups.contains(group)) {
                int children = getChildCount(group);
                if (remaining < children) {
                    return new int[]{group, remaining};
                }
                remaining -= children;
            }
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + getItemCount());
    }
}
