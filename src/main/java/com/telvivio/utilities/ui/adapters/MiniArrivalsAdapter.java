/*
 * Shows a list of arrivals, each drawn by a reusable `CustomPickupInfoPanel`, and relays the
 * panel's button actions to listeners registered on the adapter. Each panel is wired to the
 * adapter's own fixed relay listener objects. These forward each event to whatever external
 * listener is set at that moment, or drop it if none is set. Because of this, the setters can be
 * called before or after rows exist. `showMessages` raises unread counts on matching chats and
 * forces the list to redraw.
 */
package com.telvivio.utilities.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.telvivio.R;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.entity.Arrival;
import com.telvivio.models.entity.Student;
import com.telvivio.utilities.ui.components.CustomPickupInfoPanel;

import java.util.List;

public class MiniArrivalsAdapter extends ArrayAdapter<Arrival> {

    private CustomPickupInfoPanel.OnMessage onMessageListener;
    private CustomPickupInfoPanel.OnChildReady onChildReadyListener;
    private CustomPickupInfoPanel.OnChildReadyToLeave onChildReadyToLeaveListener;
    private CustomPickupInfoPanel.OnPickupCompleted onPickupCompletedListener;
    private CustomPickupInfoPanel.OnCallParent onCallParent;
    TelviVioApplication telviVioApplication;
    /**
     * This value is read only when a new panel is constructed. Recycled panels keep the value they
     * were created with, so it should be set before the list first draws.
     */
    private boolean showDriversLicense = false;

    /**
     * Instantiates a new Mini arrivals adapter.
     *
     * @param telviVioApplication the fetch kids application
     * @param context              the context
     * @param items                the items
     */
    public MiniArrivalsAdapter(TelviVioApplication telviVioApplication, Context context, List<Arrival> items) {
        super(context, R.layout.custom_pickup_info_panel, items);
        this.telviVioApplication = telviVioApplication;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Arrival item = getItem(position);
        // The recycled view is cast directly, so any view handed back by the list must be a
        // `CustomPickupInfoPanel`.
        CustomPickupInfoPanel view = (CustomPickupInfoPanel) convertView;
        if (view == null) {
            view = new CustomPickupInfoPanel(getContext(), showDriversLicense);
        }
        // The arrival and position are rebound on every call, then the same relay listeners are
        // reattached to this panel.
        view.setArrival(telviVioApplication, item, position);
        view.setOnPickupCompletedListener(pickupCompletedListener);
        view.setOnMessageListener(messageListener);
        view.setOnChildReadyListener(childReadyListener);
        view.setOnChildReadyToLeaveListener(childReadyToLeaveListener);
        view.setOnCallParent(callParentListener);
        // The notification is only turned on here. There is no branch that turns it off when the
        // arrival has no messages.
        if (item.isHasMessages()) {
            view.showMessageNotification();
        }
        return view;
    }

    /**
     * Sets on message listener.
     *
     * @param onMessageListener the on message listener
     */
    public void setOnMessageListener(CustomPickupInfoPanel.OnMessage onMessageListener) {
        this.onMessageListener = onMessageListener;
    }

    /**
     * Sets on child ready listener.
     *
     * @param onChildReadyListener the on child ready listener
     */
    public void setOnChildReadyListener(CustomPickupInfoPanel.OnChildReady onChildReadyListener) {
        this.onChildReadyListener = onChildReadyListener;
    }

    /**
     * Sets on child ready to leave listener.
     * @param onChildReadyToLeaveListener
     */
    public void setOnChildReadyToLeaveListener(CustomPickupInfoPanel.OnChildReadyToLeave onChildReadyToLeaveListener) {
        this.onChildReadyToLeaveListener = onChildReadyToLeaveListener;
    }

    /**
     * Sets on pickup completed listener.
     *
     * @param onPickupCompletedListener the on pickup completed listener
     */
    public void setOnPickupCompletedListener(CustomPickupInfoPanel.OnPickupCompleted onPickupCompletedListener) {
        this.onPickupCompletedListener = onPickupCompletedListener;
    }

    /**
     * Sets on call parent.
     *
     * @param onCallParent the on call parent
     */
    public void setOnCallParent(CustomPickupInfoPanel.OnCallParent onCallParent) {
        this.onCallParent = onCallParent;
    }

    /**
     * This relay forwards both the normal and the rideshare completion to the one external
     * listener, keeping the arguments unchanged.
     */
    CustomPickupInfoPanel.OnPickupCompleted pickupCompletedListener = new CustomPickupInfoPanel.OnPickupCompleted() {
        @Override
        public void onPickupCompleted(View v, int index, int state, int childId, Arrival item) {
            if (onPickupCompletedListener != null) {
                onPickupCompletedListener.onPickupCompleted(v, index, state, childId, item);
            }
        }

        @Override
        public void onRidesharePickupCompleted(View v, int index, int state, int childId, Arrival item) {
            if (onPickupCompletedListener != null) {
                onPickupCompletedListener.onRidesharePickupCompleted(v, index, state, childId, item);
            }
        }
    };

    /**
     * This relay acts only when an external listener is set. It first clears the arrival's message
     * flag and invalidates the list, so the notification is gone on redraw, and then forwards the
     * event. Without a listener, the flag is left as it is.
     */
    CustomPickupInfoPanel.OnMessage messageListener = new CustomPickupInfoPanel.OnMessage() {
        @Override
        public void onMessage(View v, Arrival item) {
            if (onMessageListener != null) {
                item.hideMessages();
                notifyDataSetInvalidated();

                onMessageListener.onMessage(v, item);
            }
        }
    };

    CustomPickupInfoPanel.OnChildReady childReadyListener = new CustomPickupInfoPanel.OnChildReady() {
        @Override
        public void onChildReady(View view, int index, int state, int childId, int requiredCnt, Arrival item) {
            if (onChildReadyListener != null) {
                onChildReadyListener.onChildReady(view, index, state, childId, requiredCnt, item);
            }
        }
    };

    CustomPickupInfoPanel.OnChildReadyToLeave childReadyToLeaveListener = new CustomPickupInfoPanel.OnChildReadyToLeave() {
        @Override
        public void onChildReadyToLeave(View view, int index, int state, int childId, int requiredCnt, Arrival item) {
            if (onChildReadyToLeaveListener != null) {
                onChildReadyToLeaveListener.onChildReadyToLeave(view, index, state, childId, requiredCnt, item);
            }
        }
    };

    CustomPickupInfoPanel.OnCallParent callParentListener = new CustomPickupInfoPanel.OnCallParent() {
        @Override
        public void onCallParent(View view, String name, String phone) {
            if (onCallParent != null) {
                onCallParent.onCallParent(view, name, phone);
            }
        }
    };

    /**
     * Show updated message.
     *
     * @param id the id
     */
    public void showMessages(String id) {
        // This scans every arrival and every student in it, but compares only the first chat in
        // each student's chat list. The id is matched as text against that chat's id, for example
        // "42" matches a chat id of 42. Each match has its unread count increased by one, and
        // students with a null or empty chat list are skipped.
        synchronized (this) {
            for (int i = 0; i < getCount(); i++) {
                Arrival arrival = getItem(i);
                for (Student student : arrival.getStudents()) {
                    if (student.getChatList() != null && student.getChatList().size() > 0 && id.equals(String.valueOf(student.getChatList().get(0).getChatId()))) {
                        student.getChatList().get(0).increaseUnread();
                    }
                }
            }
        }
        // The list is invalidated even when nothing matched, so a redraw always follows this call.
        notifyDataSetInvalidated();
    }

    public boolean isShowDriversLicense() {
        return showDriversLicense;
    }

    public void setShowDriversLicense(boolean showDriversLicense) {
        this.showDriversLicense = showDriversLicense;
    }
}
