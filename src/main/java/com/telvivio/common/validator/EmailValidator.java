package com.telvivio.common.validator;

import android.util.Patterns;

import com.telvivio.R;

/**
 * Fails unless the text, without surrounding blanks, is an email address.
 */
public class EmailValidator extends Validator {

    @Override
    public String validate(Field field) {
        if (Patterns.EMAIL_ADDRESS.matcher(field.getText().trim()).matches()) {
            return null;
        }
        return field.getContext().getString(R.string.validator_error_email);
    }
}
