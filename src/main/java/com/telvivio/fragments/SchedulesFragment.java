/*
 * Lists the parent's students grouped under sticky headers, with one section for each entry of the
 * response's Details array, and opens a student's schedule calendar when a row is tapped. The
 * fetch starts in onCreate with the current time. studentListCallBackListener then rebuilds the
 * sections and stores the total unread count in the application. On the first load app-wide, it
 * also subscribes to chat notification channels through PubNubSubscribeTask. Row taps arrive as
 * ListEvent on the event bus and are acted on only while the application's active-fragment tag
 * equals this class's TAG.
 */
package com.telvivio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.bus.BackButtonEvent;
import com.telvivio.bus.ListEvent;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.handlers.PubNubSubscribeTask;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.common.StickyHeaderModel;
import com.telvivio.models.entity.Student;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.StudentServiceHandler;
import com.telvivio.utilities.ui.adapters.ManageSchedulesAdapter;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class SchedulesFragment extends BaseFragment {

    public static final String TAG = SchedulesFragment.class.getName();
    private View fragmentView = null;
    private RecyclerView recyclerView = null;
    private TelviVioApplication telviVioApplication = null;
    private ManageSchedulesAdapter manageSchedulesAdapter = null;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        fragmentView = layoutInflater.inflate(R.layout.fragment_dashboard, viewGroup, false);
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recyclerView);
        // Reuses the dashboard layout and hides its current-date view, which this screen does not
        // use.
        fragmentView.findViewById(R.id.current_date_view).setVisibility(View.GONE);
        return fragmentView;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableHomeButton();
        telviVioApplication = (TelviVioApplication) getActivity().getApplication();
        // The adapter exists before the request is sent, so the callback can clear and fill it
        // even if it fires before onCreateView.
        manageSchedulesAdapter = new ManageSchedulesAdapter((BaseActivity) getActivity());
        showLoading(LoadingIndicator.IndicatorType.CENTER);
        // The centre indicator shown above is hidden only at the end of a successful load.
        getStudentsList();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setActivityTitle(R.string.title_manage_schedules);
        EventBus.getDefault().register(this);
        resetToolBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onPopBackStack() {

        TelviVioApplication telviVioApplication = (TelviVioApplication) getActivity().getApplication();
        // Marks this fragment active again after a pop, so that onScheduleListItemClickListener
        // accepts list taps once more.
        telviVioApplication.setActiveFragment(SchedulesFragment.TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackButtonEvent(final BackButtonEvent backButtonEvent) {

        getActivity().finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleListItemClickListener(final ListEvent listEvent) {

        // Every registered subscriber gets each ListEvent, so events are ignored unless this
        // fragment is the application's active one.
        if (!(telviVioApplication.getActiveFragment().equalsIgnoreCase(TAG))) {
            return;
        }

        // Only CHILD_SCHEDULE is handled; any other action type is ignored.
        switch (listEvent.actionType) {

            case CHILD_SCHEDULE:
                ScheduleCalendarFragment scheduleCalendarFragment = new ScheduleCalendarFragment();
                Bundle bundle = new Bundle();
                // The tapped Student comes in the event's data under Student.TAG and is passed to
                // the calendar as a Serializable argument under the same key.
                Student student = (Student) listEvent.data.get(Student.TAG);
                bundle.putSerializable(Student.TAG, student);
                scheduleCalendarFragment.setArguments(bundle);
                transitToNewFragment(scheduleCalendarFragment, R.string.title_view_schedule);
                break;
        }
    }

    private void getStudentsList() {

        // The current local time is formatted with a 24-hour pattern down to seconds and sent as
        // the reference date for the lookup.
        String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
        String currentDateFull = CommonFunction.formatDate(new Date(), dateTimeFormat);
        StudentServiceHandler.getInstance(telviVioApplication).studentsByParent(getSessionId(), currentDateFull, studentListCallBackListener);
    }

    ServerCallbackListener studentListCallBackListener = new ServerCallbackListener(this) {

        @Override
        public void onSuccess(JsonObject response) {

            List<String> channelList = new ArrayList<String>();
            // Sections are cleared first, so a repeated load replaces the list instead of
            // appending to it.
            manageSchedulesAdapter.clearSections();
            Map<String, JsonObject> schoolDetailsMap = new HashMap<String, JsonObject>();
            JsonArray studentsInfoArray = response.getAsJsonArray("Details");
            JsonArray schoolDetailsArray = response.getAsJsonArray("Schools");

            // Schools are indexed by SchoolID so each student can carry its school's object; if
            // two schools share an id, the later entry wins.
            for (JsonElement element : schoolDetailsArray)
                schoolDetailsMap.put(element.getAsJsonObject().get("SchoolID").getAsString(), element.getAsJsonObject());

            int totalUnreadCount = 0;
            StickyHeaderModel sectionHeaderModel = null;
            for (JsonElement jsonObjecElement : studentsInfoArray) {

                JsonObject schoolDetail = jsonObjecElement.getAsJsonObject();
                JsonObject parentDetail = schoolDetail.getAsJsonObject("ParentDetails");
                sectionHeaderModel = new StickyHeaderModel();
                sectionHeaderModel.setTitle((schoolDetail.get("Title").getAsString()));
                sectionHeaderModel.setType(0);
                // The icon is the parent image base URL, then "thumb_50/", then the photo name; a
                // JSON-null or empty Photo gives an empty URL.
                sectionHeaderModel.setIconURL((parentDetail.get("Photo").isJsonNull() == false && !parentDetail.get("Photo").getAsString().isEmpty()) ? (telviVioApplication.getParentImgURL() + "thumb_50/" + parentDetail.get("Photo").getAsString()) : "");

                for (JsonElement arrayElement : schoolDetail.getAsJsonArray("Students")) {

                    JsonObject studentJsonObj = arrayElement.getAsJsonObject();
                    totalUnreadCount += studentJsonObj.get("UnreadCount").getAsInt();
                    // A SchoolID with no matching school makes map.get return null, which Gson's
                    // add stores as JsonNull.
                    studentJsonObj.add("SchoolDetails", schoolDetailsMap.get(studentJsonObj.get("SchoolID").getAsString()));
                    sectionHeaderModel.addJsonOjbect(studentJsonObj);

                    // Channel names are collected only while the app-wide subscription flag is
                    // still false.
                    if (!telviVioApplication.isStudentChannelSubscribe()) {
                        JsonArray channelArray = studentJsonObj.getAsJsonArray("ChatList");
                        for (int index = 0; index < channelArray.size(); index++) {
                            JsonObject jsonObject = channelArray.get(index).getAsJsonObject();
                            // Each chat gets a channel name built from the fixed prefix, its
                            // ChatID and the stored PREFERENCES_SERVER value.
                            String channelName = TelviVioPreferences.createChannelName("ChatChannelNotifications_", jsonObject.get("ChatID").getAsString(), TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_SERVER"));
                            channelList.add(channelName);
                        }
                    }

                }
                manageSchedulesAdapter.addSection(sectionHeaderModel);
                // Stored after every section as a running total; with sections holding 2 and 3
                // unread messages, the application gets 2 and then 5.
                telviVioApplication.setUnReadMessageCount(totalUnreadCount);
            }

            // Skipped when the view has not been created yet; in that case the filled adapter is
            // not attached.
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new StickyHeaderLayoutManager());
                recyclerView.setAdapter(manageSchedulesAdapter);
            }

            if (!telviVioApplication.isStudentChannelSubscribe()) {
                new PubNubSubscribeTask(telviVioApplication).execute(channelList);
                // The flag is set as soon as the task starts, so later loads anywhere in the app
                // never subscribe again, whatever the task's outcome.
                telviVioApplication.setStudentChannelSubscribe(true);
            }

            hideLoading();
        }

        @Override
        public void onFailure(String errorMessage) {
            // Shows the server's error text in the message bar.
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };

}
