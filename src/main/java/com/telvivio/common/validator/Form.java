package com.telvivio.common.validator;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of one screen, validated in the order they were added.
 */
public class Form {

    private final List<Field> fields = new ArrayList<>();

    public void addField(Field field) {
        fields.add(field);
    }

    /**
     * Clears the errors of every field, then stops at the first field that fails and shows its
     * error. A view added twice, as for a required and a format check, shows the first failing
     * check.
     *
     * @return true when every field passes
     */
    public boolean validate() {
        for (Field field : fields) {
            field.clearError();
        }
        for (Field field : fields) {
            if (!field.validate()) {
                return false;
            }
        }
        return true;
    }
}
