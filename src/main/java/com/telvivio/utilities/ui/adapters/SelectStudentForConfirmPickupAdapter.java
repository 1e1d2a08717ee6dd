/*
 * Keeps the single student tapped last, marks only that student as selected, and tells the
 * listener of each tap.
 */
package com.telvivio.utilities.ui.adapters;

import android.content.Context;

import com.telvivio.models.entity.Student;

import java.util.List;

/**
 * One student at a time is selected, for a pick-up confirmed by an adult or a driver.
 */
public class SelectStudentForConfirmPickupAdapter extends BaseSelectStudentsAdapter {

    public interface OnStudentSelectedListener {
        void onStudentSelected(Student student);
    }

    private Student selectedStudent;
    private final OnStudentSelectedListener listener;

    public SelectStudentForConfirmPickupAdapter(List<Student> students, Context context, OnStudentSelectedListener listener) {
        super(students, context);
        this.listener = listener;
    }

    public Student getSelectedStudent() {
        return selectedStudent;
    }

    @Override
    protected boolean isSelected(Student student) {
        // Compares by reference, so only the same Student instance that was tapped counts as
        // selected; an equal copy does not.
        return student == selectedStudent;
    }

    @Override
    protected void onStudentClick(Student student) {
        // Tapping the selected student again keeps it selected and calls the listener again.
        selectedStudent = student;
        listener.onStudentSelected(student);
    }
}
