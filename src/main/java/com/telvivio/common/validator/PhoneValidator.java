package com.telvivio.common.validator;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.hbb20.CountryCodePicker;
import com.telvivio.R;

import java.util.Locale;

/**
 * Fails unless the text is a valid phone number of the country chosen in the field's
 * CountryCodePicker (the device's country when the field has none).
 */
public class PhoneValidator extends Validator {

    @Override
    public String validate(Field field) {
        CountryCodePicker picker = field.getCountryCodePicker();
        String region = picker != null ? picker.getSelectedCountryNameCode() : Locale.getDefault().getCountry();
        region = region == null ? "" : region.toUpperCase(Locale.US);
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            if (phoneUtil.isValidNumber(phoneUtil.parse(field.getText(), region))) {
                return null;
            }
        } catch (NumberParseException e) {
            // not a number at all
        }
        return field.getContext().getString(R.string.validator_error_phone);
    }
}
