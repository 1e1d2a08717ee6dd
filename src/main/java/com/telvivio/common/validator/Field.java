package com.telvivio.common.validator;

import android.content.Context;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;

/**
 * A view of a {@link Form} with the validator that checks its text. When errorMessage is not null
 * it is shown instead of the validator's own message.
 */
public class Field {

    private final CountryCodePicker countryCodePicker;
    private final TextView view;
    private final Validator validator;
    private final String errorMessage;

    public Field(TextView view, Validator validator, String errorMessage) {
        this(null, view, validator, errorMessage);
    }

    /**
     * For phone numbers: the picker gives the country the number in view is read for.
     */
    public Field(CountryCodePicker countryCodePicker, TextView view, Validator validator, String errorMessage) {
        this.countryCodePicker = countryCodePicker;
        this.view = view;
        this.validator = validator;
        this.errorMessage = errorMessage;
    }

    public String getText() {
        return view.getText().toString();
    }

    public Context getContext() {
        return view.getContext();
    }

    public CountryCodePicker getCountryCodePicker() {
        return countryCodePicker;
    }

    void clearError() {
        view.setError(null);
    }

    /**
     * On failure the message is set as the view's error and the view asks for focus, so the
     * error popup shows.
     */
    boolean validate() {
        String validatorMessage = validator.validate(this);
        if (validatorMessage == null) {
            return true;
        }
        view.setError(errorMessage != null ? errorMessage : validatorMessage);
        view.requestFocus();
        return false;
    }
}
