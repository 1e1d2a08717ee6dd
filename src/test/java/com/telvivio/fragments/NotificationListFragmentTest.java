package com.telvivio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.AppTestSupport;
import com.telvivio.R;
import com.telvivio.activities.HomeActivity;
import com.telvivio.logic.BadgeController;
import com.telvivio.main.TelviVioPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The notifications screen: the list comes from the server, a swipe deletes there, a tap opens the
 * screen the message id names and opening it resets the badge.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationListFragmentTest {

    private static int serverCount(HomeActivity home) throws Exception {
        return AppTestSupport.post("schedule/notifications", "SessionID",
                TelviVioPreferences.getInstance(home).getString("PREFERENCES_SESSION_ID"))
                .getAsJsonArray("Details").get(0).getAsJsonObject().getAsJsonArray("record").size();
    }

    @Test
    public void listComesFromServerAndSwipeDeletesThere() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("parent@telvivio.test", "parent123").get();
        BadgeController.getInstance(home).setBadge("ALERTS_COUNTER", 3);
        home.switchFragmentTo("Notifications");
        NotificationListFragment notifications = (NotificationListFragment) AppTestSupport.shownFragment(home);
        assertEquals(0, BadgeController.getInstance(home).getValue("ALERTS_COUNTER"));

        // Other tests of this run may have added or removed some of the parent's notifications.
        int count = serverCount(home);
        RecyclerView list = notifications.getView().findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);

        AppTestSupport.layOut(list);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        notifications.itemTouchHelperCallback.onSwiped(first, ItemTouchHelper.LEFT);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == count - 1);
        assertEquals(count - 1, serverCount(home));
    }

    @Test
    public void tapOpensTheScreenItsMessageIdNames() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("parent@telvivio.test", "parent123").get();
        home.switchFragmentTo("Notifications");
        NotificationListFragment notifications = (NotificationListFragment) AppTestSupport.shownFragment(home);
        RecyclerView list = notifications.getView().findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        // Message id 120 names no screen of its own, so it opens the notifications list afresh.
        AppTestSupport.tapRow(list, "closes early");
        assertTrue(AppTestSupport.shownFragment(home) instanceof NotificationListFragment);
        assertNotSame(notifications, AppTestSupport.shownFragment(home));
    }
}
