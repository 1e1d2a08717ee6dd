package com.telvivio.utilities.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;

/**
 * Swipe-to-delete for RecyclerView rows. While a row is swiped, the uncovered strip behind it is
 * painted red with the label (e.g. "Delete") in it. Dragging is not handled; subclasses decide in
 * onSwiped what deleting a row means.
 */
public abstract class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {

    // Label size and its distance from the row's edge, in units of getDencity().
    private static final float LABEL_TEXT_SIZE = 16f;
    private static final float LABEL_MARGIN = 16f;

    private final Context context;
    private final String label;
    private final Paint backgroundPaint = new Paint();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect labelBounds = new Rect();

    /**
     * @param dragDirs  drag directions (0: no dragging)
     * @param swipeDirs swipe directions, e.g. ItemTouchHelper.LEFT
     * @param context   used for the colours and the default density
     * @param label     the text shown behind a swiped row
     */
    public SwipeDeleteCallback(int dragDirs, int swipeDirs, Context context, String label) {
        super(dragDirs, swipeDirs);
        this.context = context;
        this.label = label;
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.swipe_delete_background));
        labelPaint.setColor(ContextCompat.getColor(context, R.color.swipe_delete_text));
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * The scale of the label's size and margin. Subclasses may return the scaled density to
     * follow the user's font size.
     */
    public float getDencity() {
        return context.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Rows are never reordered.
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX != 0) {
            View itemView = viewHolder.itemView;
            float density = getDencity();
            float margin = LABEL_MARGIN * density;
            labelPaint.setTextSize(LABEL_TEXT_SIZE * density);
            String text = label == null ? "" : label;
            labelPaint.getTextBounds(text, 0, text.length(), labelBounds);
            float textY = itemView.getTop() + (itemView.getHeight() + labelBounds.height()) / 2f - labelBounds.bottom;

            float left = dX < 0 ? itemView.getRight() + dX : itemView.getLeft();
            float right = dX < 0 ? itemView.getRight() : itemView.getLeft() + dX;
            // Swiping left uncovers a strip at the right edge with the label at its right end,
            // swiping right one at the left edge. The label is clipped to the strip so it slides
            // in with the swipe.
            float textX = dX < 0 ? itemView.getRight() - margin - labelPaint.measureText(text) : itemView.getLeft() + margin;
            int saveCount = c.save();
            c.clipRect(left, itemView.getTop(), right, itemView.getBottom());
            c.drawRect(left, itemView.getTop(), right, itemView.getBottom(), backgroundPaint);
            c.drawText(text, textX, textY, labelPaint);
            c.restoreToCount(saveCount);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
