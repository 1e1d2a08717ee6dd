/*
 * Searchable list of students for manual pickup, built from its own layout together with two
 * panels it swaps with the list. Typing in the name field filters and sorts the students into the
 * list the adapter shows. Clicking a student opens either a pickup info panel for an arrival
 * already recorded, or an adult confirmation panel that asks for the driver's name. Confirming
 * passes the stored selected student and that name to the student-selected listener and shows the
 * list again. Each of these steps hides the list while a panel is open, and a search change or
 * confirmation brings it back.
 */
package com.telvivio.utilities.ui.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.models.entity.Arrival;
import com.telvivio.models.entity.Student;
import com.telvivio.models.tools.StudentComparator;
import com.telvivio.utilities.ui.adapters.StudentsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CustomManualPickupChildList extends LinearLayout {

    private Context context;
    /**
     * Student picked from the list while the confirmation panel is open; it is read back when the
     * driver name is confirmed.
     */
    private Student selectedStudent;
    /**
     * Arrivals keyed by student id, looked up when a student who already has a pickup is clicked,
     * so the map must be set before such a click.
     */
    HashMap<Integer, Arrival> arrivalsByStudent;

    /**
     * True once the source list holds at least one student; an empty list from setStudents counts
     * as not loaded.
     */
    public boolean isStudentsLoaded() {
        return students.size() > 0;
    }

    /**
     * Replaces the source list only; the filtered list the adapter shows changes on the next
     * search text change.
     */
    public void setStudents(List<Student> students) {
        this.students = students;
    }

    public void setArrivals(HashMap<Integer, Arrival> arrivalsByStudent) {
        this.arrivalsByStudent = arrivalsByStudent;
    }

    private CustomPickupAdultConfirmation pickupAdultConfirmationPanel;
    private CustomPickupInfoPanel pickupInfoPanel;

    /**
     * Outer error callback, invoked with a null view when the confirmation panel reports a blank
     * driver name.
     */
    private View.OnClickListener onErrorListener;

    public void setOnErrorListener(View.OnClickListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    /**
     * These listeners are handed on to the info panel each time a student with a pickup is
     * clicked, so a later setter takes effect from the next such click.
     */
    private CustomPickupInfoPanel.OnMessage messageListener;
    private CustomPickupInfoPanel.OnCallParent callParentListener;
    private CustomPickupInfoPanel.OnChildReady childReadyListener;
    private CustomPickupInfoPanel.OnChildReadyToLeave childReadyToLeaveListener;
    private CustomPickupInfoPanel.OnPickupCompleted pickupCompletedListener;

    public void setMessageListener(CustomPickupInfoPanel.OnMessage messageListener) {
        this.messageListener = messageListener;
    }

    public void setCallParentListener(CustomPickupInfoPanel.OnCallParent callParentListener) {
        this.callParentListener = callParentListener;
    }

    public void setChildReadyListener(CustomPickupInfoPanel.OnChildReady childReadyListener) {
        this.childReadyListener = childReadyListener;
    }

    public void setChildReadyToLeaveListener(CustomPickupInfoPanel.OnChildReadyToLeave childReadyToLeaveListener) {
        this.childReadyToLeaveListener = childReadyToLeaveListener;
    }

    public void setPickupCompletedListener(CustomPickupInfoPanel.OnPickupCompleted pickupCompletedListener) {
        this.pickupCompletedListener = pickupCompletedListener;
    }


    public interface OnStudentSelectedListener {
        void onStudentSelected(Student student, String driverName);
    }


    private OnStudentSelectedListener studentSelectedListener;
    private StudentsAdapter studentsAdapter = null;

    private RecyclerView lvChildren;

    private List<Student> students = new ArrayList<>();
    /**
     * Same list instance the adapter was built with; filterStudents clears and refills it in
     * place, so the adapter always reads the current filter result.
     */
    private List<Student> filteredStudents = new ArrayList<>();


    public CustomManualPickupChildList(Context context) {
        super(context);

        init(context);
    }

    public CustomManualPickupChildList(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public CustomManualPickupChildList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Runs after the confirmation panel has accepted a non-blank driver name: it reports the
     * stored student with that name, then swaps the panel back for the list.
     */
    View.OnClickListener confirmationReceived = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (studentSelectedListener != null) {
                studentSelectedListener.onStudentSelected(selectedStudent, pickupAdultConfirmationPanel.getDriverName());
            }

            pickupAdultConfirmationPanel.setVisibility(GONE);
            lvChildren.setVisibility(VISIBLE);
        }
    };

    View.OnClickListener onConfirmationError = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (onErrorListener != null) {
                onErrorListener.onClick(null);
            }
        }
    };

    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Any edit of the search text cancels an open panel and returns to the list.
            pickupAdultConfirmationPanel.setVisibility(GONE);
            pickupInfoPanel.setVisibility(GONE);
            lvChildren.setVisibility(VISIBLE);

            // Blank or whitespace-only text shows every student; otherwise the text is passed
            // untrimmed, so spaces around it take part in the match.
            if (charSequence != null && !"".equals(charSequence.toString().trim())) {
                filterStudents(charSequence.toString());
                studentsAdapter.setStudents(filteredStudents);
                studentsAdapter.notifyDataSetChanged();
            }
            else {
                filterStudents(null);
                studentsAdapter.setStudents(filteredStudents);
                studentsAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void init(Context context) {
        this.context = context;

        // The hosting context must be a BaseActivity; the cast throws otherwise.
        final BaseActivity baseActivity = (BaseActivity) context;

        View rootView = View.inflate(getContext(), R.layout.custom_manual_pickup_child_list, this);

        // The adapter starts empty because filteredStudents stays empty until the first search
        // text change.
        studentsAdapter = new StudentsAdapter(baseActivity, filteredStudents, R.layout.custom_child_list_item_name_only);
        studentsAdapter.setStudentClickListener(adapterClickListener);

        pickupAdultConfirmationPanel = rootView.findViewById(R.id.custom_pickup_adult);
        pickupInfoPanel = rootView.findViewById(R.id.pickup_info_panel);
        lvChildren = rootView.findViewById(R.id.lvChildren);
        EditText editText = rootView.findViewById(R.id.edit_student_name);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setStackFromEnd(false);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);


        RecyclerView rv = rootView.findViewById(R.id.lvChildren);
        rv.setLayoutManager(linearLayoutManager);
        final RecyclerView mRecyclerView = rootView.findViewById(R.id.lvChildren);
        mRecyclerView.setAdapter(studentsAdapter);

        // The confirmation panel reports back through these two callbacks and starts hidden, so
        // the list is what shows first.
        pickupAdultConfirmationPanel.setOnConfirmListner(confirmationReceived);
        pickupAdultConfirmationPanel.setVisibility(GONE);
        pickupAdultConfirmationPanel.setOnErrorListener(onConfirmationError);

        lvChildren.setVisibility(VISIBLE);

        editText.addTextChangedListener(searchTextWatcher);
    }

    public void setStudentSelectedListener(OnStudentSelectedListener l) {
        this.studentSelectedListener = l;
    }


    /**
     * Rebuilds filteredStudents from students by a case-insensitive substring match on the full
     * name, then sorts it with StudentComparator. For example, "AN" keeps both "Ana Ruiz" and
     * "Daniel Cole", since each lowercased name contains "an".
     */
    private void filterStudents(String studentName) {
        this.filteredStudents.clear();

        if (studentName != null && studentName.trim() != "") {
            for (Student s : students) {
                if (s.getFullName().toLowerCase().indexOf(studentName.toLowerCase()) >= 0) {
                    this.filteredStudents.add(s);
                }
            }
        }
        else {
            // A null name copies every student across unfiltered.
            this.filteredStudents.addAll(students);
        }

        Collections.sort(this.filteredStudents, new StudentComparator());
    }


    private final StudentsAdapter.OnStudentClickListener adapterClickListener = new StudentsAdapter.OnStudentClickListener() {
        @Override
        public void onStudentClick(Student student) {

            if (student == null) return;

            // A student who already has a pickup gets the recorded arrival shown. Any other
            // student needs an adult's name first, so it is kept in selectedStudent for
            // confirmationReceived.
            if (student.getPickup() != null) {
                updatePickupInfoPanelData(arrivalsByStudent.get(student.getStudentId()));
                pickupInfoPanel.setVisibility(VISIBLE);
            } else {
                selectedStudent = student;
                pickupAdultConfirmationPanel.setChildName(student.getFullName());
                pickupAdultConfirmationPanel.setVisibility(VISIBLE);
            }

            lvChildren.setVisibility(GONE);
        }
    };

    private void updatePickupInfoPanelData(Arrival arrival) {
        // Loads the arrival into the info panel through the activity's application object, then
        // attaches the current listeners.
        pickupInfoPanel.setArrival(((BaseActivity) context).getTelviVioApplication(), arrival, 0);

        pickupInfoPanel.setOnMessageListener(messageListener);
        pickupInfoPanel.setOnCallParent(callParentListener);
        pickupInfoPanel.setOnChildReadyListener(childReadyListener);
        pickupInfoPanel.setOnChildReadyToLeaveListener(childReadyToLeaveListener);
        pickupInfoPanel.setOnPickupCompletedListener(pickupCompletedListener);
    }

}
