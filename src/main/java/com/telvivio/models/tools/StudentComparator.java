package com.telvivio.models.tools;

import com.telvivio.models.entity.Student;

import java.util.Comparator;

/**
 * Sorts students by first name, then last name, ignoring case; a missing name sorts as "". For
 * example "ann Lee" comes before "Bo Adams", and "Ann Lee" before "Ann Moss".
 */
public class StudentComparator implements Comparator<Student> {

    @Override
    public int compare(Student o1, Student o2) {
        int result = name(o1.getFirstName()).compareToIgnoreCase(name(o2.getFirstName()));
        if (result != 0) {
            return result;
        }
        return name(o1.getLastName()).compareToIgnoreCase(name(o2.getLastName()));
    }

    private static String name(String value) {
        return value == null ? "" : value;
    }
}
