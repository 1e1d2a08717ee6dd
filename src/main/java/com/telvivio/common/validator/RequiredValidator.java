package com.telvivio.common.validator;

import android.widget.TextView;

import com.telvivio.R;

/**
 * Fails on empty or whitespace-only text.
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
     * @param view when not null, the view whose text is checked instead of the field's own
     */
    public RequiredValidator(TextView view, String errorMessage) {
        this.view = view;
        this.errorMessage = errorMessage;
    }

    @Override
    public String validate(Field field) {
        String text = view != null ? view.getText().toString() : field.getText();
        if (!text.trim().isEmpty()) {
            return null;
        }
        return errorMessage != null ? errorMessage : field.getContext().getString(R.string.validator_error_required);
    }
}
