/*
 * Records finger strokes into one Path that is both drawn on screen and rendered into a bitmap on
 * request. Touch events extend the path, the empty flag records whether a stroke was finished, and
 * clear resets both. Callers check isEmpty before taking getSignatureBitmap. onMeasure supplies a
 * default size when the layout leaves it open.
 */
package com.telvivio.utilities.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A surface the user signs on with a finger. Strokes are smoothed with quadratic curves through
 * the midpoints of the touch samples.
 */
public class SignaturePad extends View {

    // Stroke width in dp.
    private static final float STROKE_WIDTH = 3f;
    // Height in dp when the layout leaves it to the pad (wrap_content).
    private static final float DEFAULT_HEIGHT = 200f;

    /**
     * Shared by onDraw and getSignatureBitmap, so the exported image has the same strokes as the
     * screen.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds every stroke since the last clear, and each ACTION_DOWN starts a new subpath.
     */
    private final Path path = new Path();
    /**
     * Set false only on ACTION_UP, or on a cancel after movement, so a touch that is merely
     * pressed does not count.
     */
    private boolean empty = true;
    /**
     * The previous sample, used as the control point of the next curve.
     */
    private float lastX;
    private float lastY;
    /**
     * Whether the current stroke got any move samples, which decides between a dot and a line on
     * ACTION_UP.
     */
    private boolean moved;

    public SignaturePad(Context context) {
        super(context);

        init(context);
    }

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public SignaturePad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(STROKE_WIDTH * context.getResources().getDisplayMetrics().density);
    }

    /**
     * True until the user has drawn something since the last clear.
     */
    public boolean isEmpty() {
        return empty;
    }

    /**
     * Wipes the signature.
     */
    public void clear() {
        path.reset();
        empty = true;
        invalidate();
    }

    /**
     * The signature in black on white, at the pad's size.
     */
    public Bitmap getSignatureBitmap() {
        // createBitmap rejects zero sizes, so a pad not yet laid out yields a 1x1 white bitmap.
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, strokePaint);
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // At density 2, this is 400 px.
        int defaultHeight = Math.round(DEFAULT_HEIGHT * getResources().getDisplayMetrics().density);
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.AT_MOST:
                // With 300 px allowed at density 2, min(400, 300) gives 300. EXACTLY keeps the
                // size given.
                height = Math.min(defaultHeight, height);
                break;
            case MeasureSpec.UNSPECIFIED:
                height = defaultHeight;
                break;
            default:
                break;
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // At density 2, this gives a width of at least 800 px.
            width = Math.max(getSuggestedMinimumWidth(), 2 * defaultHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled pad records nothing and leaves the events to others.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the stroke.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Samples batched between move events are replayed so fast strokes keep their
                // shape.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    // Curves end at midpoints, so this closes the gap to the final point.
                    path.lineTo(x, y);
                } else {
                    // A tap leaves a dot.
                    path.lineTo(x + 0.1f, y + 0.1f);
                }
                empty = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    // Ends at the last sample rather than at the cancel position.
                    path.lineTo(lastX, lastY);
                    empty = false;
                }
                break;
            default:
                // Other actions, such as a second finger, are neither drawn nor consumed.
                return false;
        }
        invalidate();
        return true;
    }

    private void addPoint(float x, float y) {
        // From a last sample of (10,10) and a new one of (20,30), the curve bends toward (10,10)
        // and ends at (15,20), where the next segment starts, so the segments join smoothly.
        path.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f);
        lastX = x;
        lastY = y;
        moved = true;
    }
}
