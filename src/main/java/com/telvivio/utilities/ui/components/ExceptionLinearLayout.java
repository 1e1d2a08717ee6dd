package com.telvivio.utilities.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvivio.R;

/**
 * The action button of the pickup exception sheets. It starts inactive and turns active once the
 * user has picked what the action needs. Clicks reach the click listener in both states, and the
 * listener checks isActive, so an inactive button can still react, for example with a hint.
 * Active is purple with white text, inactive grey with black text.
 */
public class ExceptionLinearLayout extends LinearLayout {

    private boolean active = false;

    public ExceptionLinearLayout(Context context) {
        super(context);
        init();
    }

    public ExceptionLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExceptionLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        updateLook();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        updateLook();
    }

    /**
     * Children inflated from XML are only there once inflation finishes, so their text colour is
     * set again then.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateLook();
    }

    private void updateLook() {
        setBackgroundColor(ContextCompat.getColor(getContext(), active ? R.color.app_purple : R.color.app_gray));
        setTextColor(this, active ? Color.WHITE : Color.BLACK);
    }

    /**
     * Sets the colour of every TextView under the group, however deep.
     */
    private static void setTextColor(ViewGroup group, int color) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            } else if (child instanceof ViewGroup) {
                setTextColor((ViewGroup) child, color);
            }
        }
    }
}
