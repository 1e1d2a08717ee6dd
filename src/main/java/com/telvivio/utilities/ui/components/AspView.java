/*
 * A compound view inflates its layout into itself and exposes setters that fill and show text
 * rows, and it picks a background color from a type string. init runs from both constructors,
 * before any setter, because every setter uses the view references it finds. setAttend must come
 * before setException, which reads the stored flag to choose its message. The pickup setters show
 * their rows, and the matching clear methods hide them again.
 */
package com.telvivio.utilities.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvivio.R;

public class AspView extends LinearLayout {

    private LinearLayout rootView;

    private TextView tvAspName, tvAspTime, tvException,
            tvLabelPickupFrom, tvPickupFrom,
            tvLabelPickupMethod, tvPickupMethod;

    /**
     * Defaults to false, so unless setAttend(true) is called first, setException shows the absent
     * message.
     */
    private boolean isAttend;

    public AspView(Context context) {
        super(context);
        init(context);
    }

    public AspView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // With this as the root, inflate attaches the layout to this view and returns this, so
        // rootView is this LinearLayout and the cast holds.
        rootView = (LinearLayout) View.inflate(context, R.layout.asp_view, this);
        tvException = findViewById(R.id.tvException);
        tvAspName = findViewById(R.id.tvAspName);
        tvAspTime = findViewById(R.id.tvAspTime);
        tvLabelPickupFrom = findViewById(R.id.tvLabelPickupFrom);
        tvLabelPickupMethod = findViewById(R.id.tvLabelPickupMethod);
        tvPickupFrom = findViewById(R.id.tvPickupFrom);
        tvPickupMethod = findViewById(R.id.tvPickupMethod);

        rootView.setOrientation(LinearLayout.VERTICAL);

        int padding = getResources().getDimensionPixelSize(R.dimen.asp_view_padding);
        rootView.setPadding(padding, padding, padding, padding);
    }


    public void setAttend(boolean isAttend) {
        this.isAttend = isAttend;
    }

    public void setAspType(String aspType) {
        // Only the exact string "WITHOUT_ASP" gives light blue; any other value, including null,
        // gives pink.
        if ("WITHOUT_ASP".equals(aspType)) {
            rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.asp_light_blue));
        } else {
            rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.asp_light_pink));
        }
    }

    public void setException(String exceptionType, String formattedTime) {
        tvException.setVisibility(VISIBLE);
        if (isAttend) {
            // When attending, formattedTime must not be null because isEmpty is called on it; an
            // empty string selects the template without a time.
            if (!formattedTime.isEmpty()) {
                tvException.setText(getResources().getString(R.string.template_exception_with_time, exceptionType, formattedTime));
            } else {
                tvException.setText(getResources().getString(R.string.template_exception_without_time, exceptionType));
            }
        } else {
            tvException.setText(getResources().getString(R.string.exception_absent));
        }
    }


    public void setPickupMethodException(String formattedTime) {
        tvException.setVisibility(VISIBLE);
        // A null time becomes an empty argument, so the same template is formatted with nothing in
        // its time slot.
        if(formattedTime != null) {
            tvException.setText(getResources().getString(R.string.exception_pickup_method_changed_form, formattedTime));
        } else {
            tvException.setText(getResources().getString(R.string.exception_pickup_method_changed_form, ""));
        }
    }


    public void setAspName(String aspName) {
        tvAspName.setText(aspName);
    }

    public void setAspTime(String aspTime) {
        tvAspTime.setVisibility(VISIBLE);
        tvAspTime.setText(aspTime);
    }


    public void setPickupMethod(String pickupMethod) {
        tvLabelPickupMethod.setVisibility(VISIBLE);
        tvPickupMethod.setVisibility(VISIBLE);
        // The colon is appended in code, not taken from the string resource.
        String label = getResources().getString(R.string.lbl_pickup_method) + ":";
        tvLabelPickupMethod.setText(label);
        tvPickupMethod.setText(pickupMethod);
    }


    public void setPickupFrom(String pickupFrom) {
        tvLabelPickupFrom.setVisibility(VISIBLE);
        tvPickupFrom.setVisibility(VISIBLE);
        String label = getResources().getString(R.string.lbl_pickup_from) + ":";
        tvLabelPickupFrom.setText(label);
        tvPickupFrom.setText(pickupFrom);
    }


    /**
     * Hides the label and the value together so neither shows alone; setPickupMethod makes both
     * visible again.
     */
    public void clearPickupMethod() {
        tvLabelPickupMethod.setVisibility(GONE);
        tvPickupMethod.setVisibility(GONE);
    }

    public void clearPickupLocation() {
        tvLabelPickupFrom.setVisibility(GONE);
        tvPickupFrom.setVisibility(GONE);
    }

    /**
     * Only the text is emptied; the row keeps whatever visibility it had.
     */
    public void clearException() {
        tvException.setText("");
    }


}
