/*
 * Lists grade or class lines in a ListView-style adapter: getView reuses a recycled row when one
 * is given, writes the line's name into text_line, and hands a tap on the row to the listener set
 * through setOnClickListener. The listener may be set at any time, since a tap reads the field
 * when it happens.
 */
package com.telvivio.utilities.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvivio.R;
import com.telvivio.models.common.SimpleLine;

import java.util.List;

/**
 * The grades or the classes Search Students offers, one line each (custom_search_line_item); a
 * tapped line is handed to the listener, whose caller casts its tag back.
 */
public class SearchGradeClassAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onClick(SimpleLine item);
    }

    private Context context;
    private List<SimpleLine> lines;
    private OnItemClickListener onClickListener;

    public SearchGradeClassAdapter(Context context, List<SimpleLine> lines) {
        this.context = context;
        this.lines = lines;
    }

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    @Override
    public SimpleLine getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids carry no meaning beyond row order and change if
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates custom_search_line_item only when there is no recycled view; a recycled row
        // keeps its old text until the next line overwrites it.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.custom_search_line_item, parent, false);
        final SimpleLine line = lines.get(position);
        ((TextView) view.findViewById(R.id.text_line)).setText(line.getName());
        // A fresh listener is attached on every call, so a reused view reports the line it now
        // shows rather than the one it was first built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(line);
                }
            }
        });
        return view;
    }
}
