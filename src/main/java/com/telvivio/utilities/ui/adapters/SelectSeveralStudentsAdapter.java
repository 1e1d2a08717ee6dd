package com.telvivio.utilities.ui.adapters;

import android.content.Context;

import com.telvivio.models.entity.Student;

import java.util.ArrayList;
import java.util.List;

/**
 * Any number of students can be selected; a tap on a selected student unselects it. The listener
 * hears each change, with the count selected before the change when one is unselected.
 */
public class SelectSeveralStudentsAdapter extends BaseSelectStudentsAdapter {

    private final List<Student> selectedStudents = new ArrayList<>();
    private final OnSelectStudentClickListener listener;

    public SelectSeveralStudentsAdapter(List<Student> students, Context context, OnSelectStudentClickListener listener) {
        super(students, context);
        this.listener = listener;
    }

    public List<Student> getSelectedStudentsList() {
        return selectedStudents;
    }

    @Override
    protected boolean isSelected(Student student) {
        return selectedStudents.contains(student);
    }

    @Override
    protected void onStudentClick(Student student) {
        if (selectedStudents.contains(student)) {
            // The count is taken before removal, so unselecting the last one passes 1.
            int count = selectedStudents.size();
            selectedStudents.remove(student);
            listener.unselectStudent(student, count);
        } else {
            selectedStudents.add(student);
            listener.selectStudent(student);
        }
    }
}
