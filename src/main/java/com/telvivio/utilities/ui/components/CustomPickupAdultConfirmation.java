/*
 * Panel that asks for the name of the adult collecting a child and checks it before reporting.
 * Tapping either the confirm button or its text view reads the entered name into driverName. A
 * non-blank name goes to the confirm listener and the field is then cleared, while a blank one
 * goes to the error listener with a null view.
 */
package com.telvivio.utilities.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivio.R;

public class CustomPickupAdultConfirmation extends LinearLayout {

    private View.OnClickListener onErrorListener;
    private View.OnClickListener onConfirmListener;
    /**
     * Last name read on confirmation; it is kept after the field is cleared, so the confirm
     * listener can still read it through getDriverName.
     */
    private String driverName;
    /**
     * The panel itself, because inflate with this as root returns the root; set by init before any
     * other method uses it.
     */
    private View rootView = null;

    public void setOnErrorListener(View.OnClickListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnConfirmListner(View.OnClickListener listener) {
        this.onConfirmListener = listener;
    }

    public void setChildName(String childName) {
        TextView name = rootView.findViewById(R.id.child_name);
        name.setText(childName);
    }

    public String getDriverName() { return this.driverName; }


    private View.OnClickListener onButtonConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            driverName = ((EditText)rootView.findViewById(R.id.etEnterDriverName)).getText().toString();

            // Whitespace-only names count as blank; with no confirm listener, a valid name is
            // neither reported nor cleared.
            if (driverName != null  && !"".equals(driverName.trim())) {
                if (onConfirmListener != null) {
                    onConfirmListener.onClick(CustomPickupAdultConfirmation.this);

                    ((EditText)rootView.findViewById(R.id.etEnterDriverName)).setText("");
                }
            }
            else {
                if (onErrorListener != null) {
                    onErrorListener.onClick(null);
                }
            }

        }
    };

    public CustomPickupAdultConfirmation(Context context) {
        super(context);

        init(context);
    }

    public CustomPickupAdultConfirmation(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public CustomPickupAdultConfirmation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        rootView = View.inflate(getContext(), R.layout.custom_pickup_adult_confirmation, this);

        // Button and label share one handler, so a tap on either runs the same check.
        rootView.findViewById(R.id.btnConfirmPickup).setOnClickListener(onButtonConfirmListener);
        rootView.findViewById(R.id.tvConfirmPickup).setOnClickListener(onButtonConfirmListener);
    }
}
