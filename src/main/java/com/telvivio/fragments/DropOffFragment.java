/*
 * Loads the parent's children from the server and shows one row per child with today's drop-off
 * state, a read-only confirmation button and an unread count. The students list is filled by the
 * request callback and read by the adapter, and every load replaces it whole. A load runs when the
 * view is created, again when the screen starts after having been stopped, and on each
 * confirmation or cancellation event received while the screen is started.
 */
package com.telvivio.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.bus.DropOffCancelledEvent;
import com.telvivio.bus.DropOffConfirmedEvent;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.databinding.CustomChildListItemDropoffBinding;
import com.telvivio.databinding.FragmentChildListBinding;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.entity.MorningAttendance;
import com.telvivio.models.entity.Student;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.StudentServiceHandler;
import com.telvivio.utilities.ui.common.InitialsDrawableGenerator;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The parent's morning screen: each of the parent's children with today's drop-off as the
 * server reports it (studentsByParent, each student's "MorningAttendance"). The school's
 * confirmation or cancellation of a drop-off arrives as a DropOffConfirmedEvent or
 * DropOffCancelledEvent, which carry no drop-off id, so the list is read again from the server.
 */
public class DropOffFragment extends BaseFragment {

    private FragmentChildListBinding binding;
    /**
     * Shared by the request callback, which refills it, and the adapter, which reads it by
     * position.
     */
    private final List<Student> students = new ArrayList<>();
    private final DropOffAdapter adapter = new DropOffAdapter();
    /**
     * Starts false so the first onStart does not repeat the load begun in onCreateView; set in
     * onStop, so coming back reloads and picks up any event missed while unregistered.
     */
    private boolean wasStopped;

    ServerCallbackListener studentListCallBackListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject resultHashmap) {
            // The answer can come after the fragment is detached; it is then ignored.
            if (!isAdded()) {
                return;
            }
            // Cleared first so a reload replaces the rows instead of appending to them.
            students.clear();
            // Sections are flattened in order: Details [{Students:[a,b]},{Students:[c]}] gives the
            // rows a, b, c.
            for (JsonElement section : resultHashmap.getAsJsonArray("Details")) {
                for (JsonElement student : section.getAsJsonObject().getAsJsonArray("Students")) {
                    students.add(CommonFunction.getObjectFromJSON(student.getAsJsonObject(), Student.class));
                }
            }
            // The whole list may have changed, so every row is rebound.
            adapter.notifyDataSetChanged();
            hideLoading();
        }

        @Override
        public void onFailure(String errorMessage) {
            hideLoading();
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentChildListBinding.inflate(inflater, container, false);
        // Pattern "EEEE, MMM d" gives the full weekday, the short month and the day of the month.
        binding.listHeader.title.setText(CommonFunction.formatDate(new Date(), "EEEE, MMM d"));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerView.setAdapter(adapter);
        showLoading(LoadingIndicator.IndicatorType.CENTER);
        wasStopped = false;
        getStudentsList();
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so events arrive only while the screen
        // is started.
        EventBus.getDefault().register(this);
        if (wasStopped) {
            getStudentsList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setActivityTitle(R.string.title_activity_dropoff);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        wasStopped = true;
    }

    @Override
    public void onPopBackStack() {
    }

    /**
     * The event has no drop-off id, so the whole list is read again rather than one row being
     * updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDropOffConfirmed(DropOffConfirmedEvent event) {
        getStudentsList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDropOffCancelled(DropOffCancelledEvent event) {
        getStudentsList();
    }

    private void getStudentsList() {
        StudentServiceHandler.getInstance((TelviVioApplication) getActivity().getApplication())
                .studentsByParent(getSessionId(), null, studentListCallBackListener);
    }

    /**
     * The drop-off's state as the row's text: none today, waiting for the school, waiting for the
     * parent's signature (status 2), confirmed (status 1) or cancelled by the school (status 3).
     */
    private String dropOffState(MorningAttendance attendance) {
        // Any of the three cases means no drop-off today: no attendance, dropOffUsed other than 1,
        // or no drop-off object.
        if (attendance == null || attendance.getDropOffUsed() != 1 || attendance.getDropOff() == null) {
            return getString(R.string.msg_dropoff_not_started);
        }
        MorningAttendance.DropOff dropOff = attendance.getDropOff();
        // The start time is parsed as "yyyy-MM-dd HH:mm:ss" and shown as "h:mm a", so a time part
        // of 08:05:00 shows as 8:05 AM.
        String time = CommonFunction.formatDate(CommonFunction.getDate(dropOff.getDropOffStartTime(), "yyyy-MM-dd HH:mm:ss"), "h:mm a");
        switch (dropOff.getDropOffStatus()) {
            case 1:
                return String.format(getString(R.string.msg_dropoff_confirmed), time);
            case 2:
                return String.format(getString(R.string.msg_dropoff_signature_required), time);
            case 3:
                return String.format(getString(R.string.msg_dropoff_cancelled), time);
            // Any status other than 1, 2 or 3, including 0, reads as waiting for the school.
            default:
                return String.format(getString(R.string.msg_dropoff_waiting), time);
        }
    }

    private class DropOffAdapter extends RecyclerView.Adapter<DropOffAdapter.DropOffViewHolder> {

        class DropOffViewHolder extends RecyclerView.ViewHolder {
            final CustomChildListItemDropoffBinding row;

            DropOffViewHolder(CustomChildListItemDropoffBinding row) {
                super(row.getRoot());
                this.row = row;
            }
        }

        @NonNull
        @Override
        public DropOffViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DropOffViewHolder(CustomChildListItemDropoffBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DropOffViewHolder holder, int position) {
            Student student = students.get(position);
            MorningAttendance attendance = student.getMorningAttendance();
            holder.row.childName.setText(student.getStudentFullName());
            holder.row.childGradeAndClass.setText(student.getStandardName());
            // The avatar is the icon with the child's initials drawn on it.
            BitmapDrawable drawable = InitialsDrawableGenerator.getDrawable(requireContext(), R.drawable.icon_42x42,
                    InitialsDrawableGenerator.getInitials(student.getStudentFullName()));
            holder.row.childImage.setImageDrawable(drawable);
            holder.row.dropoffTime.setText(dropOffState(attendance));
            // The button only shows whether the school has confirmed; confirming is the school's.
            boolean confirmed = attendance != null && attendance.getDropOff() != null && attendance.getDropOff().getDropOffStatus() == 1;
            holder.row.imagebuttonConfirmDropoff.setBackgroundResource(confirmed ? R.drawable.ic_confirm_pickup_button : R.drawable.ic_confirm_pickup_button_grey);
            holder.row.imagebuttonConfirmDropoff.setEnabled(false);
            // With no attendance the count is 0, and a count of 0 hides the badge.
            int unread = attendance != null ? attendance.getUnreadCount() : 0;
            holder.row.unreadMessage.setText(String.valueOf(unread));
            holder.row.unreadMessage.setVisibility(unread == 0 ? View.GONE : View.VISIBLE);
            // The chat button is hidden on every row.
            holder.row.btnChat.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return students.size();
        }
    }
}
