package com.telvivio.common.validator;

/**
 * Runs its validators in order and fails with the first one that fails.
 */
public class CompositeValidator extends Validator {

    private final Validator[] validators;

    public CompositeValidator(Validator... validators) {
        this.validators = validators;
    }

    @Override
    public String validate(Field field) {
        for (Validator validator : validators) {
            String errorMessage = validator.validate(field);
            if (errorMessage != null) {
                return errorMessage;
            }
        }
        return null;
    }
}
