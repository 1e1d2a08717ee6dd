/*
 * Backs an expandable drawer menu. Each top-level DrawerModel is a group, and its getSubitems list
 * supplies that group's children. Groups and children are drawn by the same row builder, so both
 * show a label, an optional icon and an unread badge. Ids are plain positions and are declared
 * unstable.
 */
package com.telvivio.utilities.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.telvivio.databinding.DrawerListChildItemBinding;
import com.telvivio.models.common.DrawerModel;

import java.util.List;

/**
 * The drawer's entries, each with its icon and unread count; a group's sub-items are its children.
 */
public class DrawerAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<DrawerModel> drawerItems;

    public DrawerAdapter(Context context, List<DrawerModel> drawerItems) {
        this.context = context;
        this.drawerItems = drawerItems;
    }

    @Override
    public int getGroupCount() {
        return drawerItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each item must return a non-null sub-item list. An empty list gives a group with no
        // children.
        return drawerItems.get(groupPosition).getSubitems().size();
    }

    @Override
    public DrawerModel getGroup(int groupPosition) {
        return drawerItems.get(groupPosition);
    }

    @Override
    public DrawerModel getChild(int groupPosition, int childPosition) {
        return drawerItems.get(groupPosition).getSubitems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within a group: the first child of every group has id 0. hasStableIds
        // returning false is consistent with this.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return getItemView(getGroup(groupPosition), parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return getItemView(getChild(groupPosition, childPosition), parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so taps on children reach the list's child-click handling.
        return true;
    }

    /**
     * The unread count shows only when there is something unread.
     */
    private View getItemView(DrawerModel item, ViewGroup parent) {
        // A fresh row is inflated on each call; convertView is not reused.
        DrawerListChildItemBinding binding = DrawerListChildItemBinding.inflate(LayoutInflater.from(context), parent, false);
        binding.textDrawerItem.setText(item.getLabel());
        // -1 marks an item with no icon, which leaves the layout's own image in place.
        if (item.getIcon() != -1) {
            binding.iconDrawerItem.setImageResource(item.getIcon());
        }
        // Example: 3 unread shows the badge with "3". A count of 0 or less hides the badge, though
        // its text is still set.
        binding.unreadMessageView.setVisibility(item.getUnReadMessages() > 0 ? View.VISIBLE : View.GONE);
        binding.unreadMessageView.setText(String.valueOf(item.getUnReadMessages()));
        return binding.getRoot();
    }
}
