package com.telvivio.common.validator;

/**
 * One validation rule for a {@link Field}.
 */
public abstract class Validator {

    /**
     * @return null when the field passes, otherwise the message to show on it
     */
    public abstract String validate(Field field);
}
