/*
 * Shows the user's notifications in a swipeable list and keeps that list in step with the server.
 * The schedule service is first asked for notifications in onActivityCreated.
 * notificationCallBackListener then either builds a fresh adapter or shows the empty view. A left
 * swipe removes a row through the adapter, and a DeleteNotificationEvent received from the bus
 * while the fragment is resumed sends the server delete. The delete's success and failure
 * callbacks both request the whole list again. The host activity is cast to HomeActivity and
 * BaseActivity, so this fragment only works inside a HomeActivity.
 */
package com.telvivio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.activities.HomeActivity;
import com.telvivio.bus.BackButtonEvent;
import com.telvivio.bus.DeleteNotificationEvent;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.entity.Notification;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.ScheduleServiceHandler;
import com.telvivio.utilities.ui.adapters.NotificationsAdapter;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.telvivio.utilities.ui.common.SwipeDeleteCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationListFragment extends BaseFragment {

    public static final String TAG = NotificationListFragment.class.getName();

    private View fragmentView = null;
    private TelviVioApplication telviVioApplication = null;
    private RecyclerView recyclerView = null;
    NotificationsAdapter notificationsAdapter;
    ItemTouchHelper.SimpleCallback itemTouchHelperCallback;

    /**
     * Click listener handed to every adapter built in notificationCallBackListener; it opens the
     * tapped notification's message through the host activity.
     */
    private View.OnClickListener onNotificationClick = new View.OnClickListener() {

        @Override
        public void onClick(View prmView) {

            // A throwaway view holder is built around the clicked row only to reach its
            // notificationMsg child; that view's tag must hold the message id as a String, or the
            // cast throws.
            NotificationsAdapter.NotificationViewHolder itemViewHolder = new NotificationsAdapter.NotificationViewHolder(prmView);
            String messageHexId = (String) itemViewHolder.notificationMsg.getTag();

            // Navigation is skipped once the fragment is detached or being removed, so the
            // HomeActivity cast never runs against a missing host.
            if (NotificationListFragment.this.isAdded() && !NotificationListFragment.this.isRemoving()) {
                ((HomeActivity) NotificationListFragment.this.getActivity()).showFragmentByMessageId(messageHexId);
            }
        }
    };

    /**
     * Does nothing when this fragment is shown again after a back-stack pop.
     */
    @Override
    public void onPopBackStack() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        resetToolBar();
        telviVioApplication = (TelviVioApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.fragment_notification_list, container, false);
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recyclerView);
        // Drag directions are 0 and swipe is LEFT only; the callback is attached to each newly
        // inflated RecyclerView, so a recreated view gets swipe-to-delete again.
        itemTouchHelperCallback = new SwipeDeleteCallbackHandler(0, ItemTouchHelper.LEFT,getActivity());
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the host's alert state, then shows the centre indicator that
        // notificationCallBackListener.onSuccess hides.
        resetAlerts();
        showLoading(LoadingIndicator.IndicatorType.CENTER);

        ScheduleServiceHandler.getInstance(telviVioApplication).notifications(getSessionId(), notificationCallBackListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setActivityTitle(R.string.title_alerts);
        // Registration lasts only from onResume to onPause, so back and delete events sent while
        // the fragment is paused are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackButtonEvent(final BackButtonEvent prmEvent) {

        // A back press finishes the whole host activity instead of popping this fragment.
        getActivity().finish();
    }

    private void resetAlerts() {

        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.resetAlerts();
    }

    /**
     * Serves both the first load and every reload after a delete attempt.
     */
    ServerCallbackListener notificationCallBackListener = new ServerCallbackListener(this) {

        @Override
        public void onSuccess(JsonObject response) {

            hideLoading();
            // The indicator is hidden first, then the response is dropped if the view was
            // destroyed or the fragment detached, since the code below touches both.
            if (fragmentView == null || getActivity() == null) {
                return;
            }

            // Expects the shape {"Details":[{"record":[...]}]}; a missing key or an empty Details
            // array throws here.
            JsonArray notificationArray = response.getAsJsonArray("Details").get(0).getAsJsonObject().getAsJsonArray("record");
            List<Notification> notificationList = CommonFunction.<Notification>getListFromJSONArray(notificationArray, Notification.class);

            // Each non-empty result replaces the adapter with a new one, so after a delete the
            // list shows exactly what the server returned.
            if (notificationList.size() > 0) {

                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                fragmentView.findViewById(R.id.no_notifications_view).setVisibility(View.GONE);
                notificationsAdapter = new NotificationsAdapter((BaseActivity) getActivity(), notificationList);
                notificationsAdapter.setOnClickListener(onNotificationClick);
                recyclerView.setAdapter(notificationsAdapter);
                recyclerView.invalidate();
            }
            else {
                recyclerView.setVisibility(View.GONE);
                fragmentView.findViewById(R.id.no_notifications_view).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(String errorMessage) {

            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };



    /**
     * Success and failure both refetch the list, so a failed delete puts the swiped row back on
     * screen; the failure message is not shown.
     */
    ServerCallbackListener onDeleteNotificationServerListener = new ServerCallbackListener(this) {

        @Override
        public void onSuccess(JsonObject response) {
            ScheduleServiceHandler.getInstance(telviVioApplication).notifications(getSessionId(), notificationCallBackListener);
        }

        @Override
        public void onFailure(String errorMessage) {
            ScheduleServiceHandler.getInstance(telviVioApplication).notifications(getSessionId(), notificationCallBackListener);
        }
    };



    private class SwipeDeleteCallbackHandler extends SwipeDeleteCallback{

        public SwipeDeleteCallbackHandler(int dragDirs, int swipeDirs,Context pContext) {
            super(dragDirs, swipeDirs, pContext,getString(R.string.lbl_delete));
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            final int position = viewHolder.getAdapterPosition();
            // getAdapterPosition gives the row's current position in the adapter, which removeItem
            // uses alongside the holder.
            notificationsAdapter.removeItem((NotificationsAdapter.NotificationViewHolder) viewHolder, position);
        }

        @Override
        public float getDencity() {
            return getResources().getDisplayMetrics().scaledDensity;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteNotificationEvent(final DeleteNotificationEvent notificationEvent){
        ScheduleServiceHandler.getInstance(telviVioApplication).deleteNotification(getSessionId(),notificationEvent.notificationId,onDeleteNotificationServerListener);
    }
}
