package com.telvivio.common.validator;

import android.widget.TextView;

import com.telvivio.R;

/**
 * Fails on empty or whitespace-only text, and, when a view is given, on text that differs from
 * that view's (a confirmation field).
 */
public class RequiredValidator extends Validator {

    private final TextView view;
    private final String errorMessage;

    public RequiredValidator() {
        this(null, null);
    }

    public RequiredValidator(String errorMessage) {
        this(null, errorMessage);
    }

    /**
     * @param view when not null, the view whose text the field's text must equal
     */
    public RequiredValidator(TextView view, String errorMessage) {
        this.view = view;
        this.errorMessage = errorMessage;
    }

    @Override
    public String validate(Field field) {
        String text = field.getText();
        if (!text.trim().isEmpty() && (view == null || text.equals(view.getText().toString()))) {
            return null;
        }
        return errorMessage != null ? errorMessage : field.getContext().getString(R.string.validator_error_required);
    }
}
