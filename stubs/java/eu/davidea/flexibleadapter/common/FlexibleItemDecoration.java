/*
 * Stand-in for eu.davidea.flexibleadapter.common.FlexibleItemDecoration (FlexibleAdapter's
 * RecyclerView spacing/divider decoration), whose served build needs
 * Java 21: withOffset(dp) puts that much space between neighbouring items, along the list's
 * orientation (vertical unless the layout manager is a horizontal LinearLayoutManager); the list's
 * outer edges get none. No dividers are drawn (none is asked for).
 */
package eu.davidea.flexibleadapter.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FlexibleItemDecoration extends RecyclerView.ItemDecoration {

    private final float density;
    private int offsetPx = 0;

    public FlexibleItemDecoration(@NonNull Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /** The space between items, in dp. */
    public FlexibleItemDecoration withOffset(int offsetDp) {
        this.offsetPx = Math.round(offsetDp * density);
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || position == 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        boolean horizontal = layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL;
        if (horizontal) {
            outRect.left = offsetPx;
        } else {
            outRect.top = offsetPx;
        }
    }
}
