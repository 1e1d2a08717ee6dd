/*
 * Drives the chat screens for a parent and for the school account against the test server, and
 * cross-checks what the screens show with what the server's chat endpoints report. Helpers open a
 * chat along each role's path, read attached rows from lists, send through the message box and
 * button, and swipe member rows with synthetic touch events. The parent's path is School Chats;
 * the school's path goes through grade, class and chat rows in Chats by Student. Server checks use
 * fresh requests with a session to read unread counts per chat and a chat's member list. A test
 * signs in again when it needs the other role.
 */
package com.telvivio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvivio.AppTestSupport;
import com.telvivio.R;
import com.telvivio.activities.HomeActivity;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.services.webservice.handlers.PubNubServiceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Chats between parents and the school: the parent's School Chats, the school's Chats by Student,
 * the chat screen's messages, sending, new messages on the chat's channel and excluding a member.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatViewFragmentTest {

    /**
     * Reads the session the app keeps after sign-in, so server calls act for the same user the
     * screen shows.
     */
    private static String session(HomeActivity home) {
        return ((TelviVioApplication) home.getApplication()).getUserSession();
    }

    /**
     * Logs the school account in through the API alone, with no activity, for a test that only
     * needs the school to post a message.
     */
    private static String schoolSession() {
        return AppTestSupport.post("user/login", "Email", "school@telvivio.test", "Password", "school123")
                .get("SessionID").getAsString();
    }

    /**
     * The framework's text search is a case-insensitive containment match, so a view whose text
     * merely contains the given text also counts.
     */
    private static boolean shows(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The row of the list that shows the text, laid out. */
    private static View row(RecyclerView list, String text) {
        // Lays the list out first so rows from a newly set adapter exist as children before the
        // search.
        AppTestSupport.layOut(list);
        return shownRow(list, text);
    }

    /** The row that shows the text among those the list holds as it is laid out now. */
    private static View shownRow(RecyclerView list, String text) {
        // Only attached children are searched, so a row scrolled out of view gives null just as a
        // missing one does.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static RecyclerView parentChatList(HomeActivity home) {
        HierarchicalMessagesFragment chats = (HierarchicalMessagesFragment) AppTestSupport.shownFragment(home);
        RecyclerView list = chats.getView().findViewById(R.id.list_view);
        // The adapter is set once the chat list has loaded, so callers wait for it before reading
        // rows.
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The chat screen once its messages are shown. */
    private static ChatViewFragment openedChat(HomeActivity home) {
        ChatViewFragment chat = (ChatViewFragment) AppTestSupport.shownFragment(home);
        RecyclerView messages = chat.getView().findViewById(R.id.recyclerView);
        // Waiting for the messages list's adapter keeps later message checks from reading a list
        // that is not yet filled.
        AppTestSupport.waitFor(() -> messages.getAdapter() != null);
        return chat;
    }

    /** From School Chats, the chat in the student's row. */
    private static ChatViewFragment openParentChat(HomeActivity home, String student) {
        AppTestSupport.tapDrawer(home, "School Chats");
        // Each student row holds its own nested list of chats; the chat is chosen inside that
        // nested list by the row showing Sam Taylor.
        AppTestSupport.tapRow(row(parentChatList(home), student).findViewById(R.id.chat_list), "Sam Taylor");
        return openedChat(home);
    }

    /** From Chats by Student, Alex's chat under his grade and class. */
    private static ChatViewFragment openSchoolChat(HomeActivity school) {
        AppTestSupport.tapDrawer(school, "Chats by Student");
        HierarchicalSchoolMessagesFragment chats = (HierarchicalSchoolMessagesFragment) AppTestSupport.shownFragment(school);
        ViewPager2 pager = chats.getView().findViewById(R.id.view_pager);
        RecyclerView[] grades = new RecyclerView[1];
        // The pager creates its first page only once it has a size, so each poll measures and lays
        // it out at 1080 by 4000 pixels. It then reads position 0 from the pager's inner
        // RecyclerView; the one-element array carries the grade list out of the lambda.
        AppTestSupport.waitFor(() -> {
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 1080, 4000);
            View page = ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(0);
            grades[0] = page == null ? null : page.findViewById(R.id.list_view);
            return grades[0] != null && grades[0].getAdapter() != null;
        });
        // Grades, classes and chats are nested lists, each found inside the row of the level above
        // it.
        RecyclerView classes = row(grades[0], "Grade 1").findViewById(R.id.class_list);
        AppTestSupport.tapRow(row(classes, "1A").findViewById(R.id.chat_list), "Alex Rivera (Pat Rivera, Jordan Rivera)");
        return openedChat(school);
    }

    private static boolean messageShown(ChatViewFragment chat, String text) {
        return row(chat.getView().findViewById(R.id.recyclerView), text) != null;
    }

    private static void send(ChatViewFragment chat, String text) {
        ((EditText) chat.getView().findViewById(R.id.text_message_box)).setText(text);
        // The send itself is not checked here; callers wait on the message or on server counts.
        chat.getView().findViewById(R.id.button_send).performClick();
    }

    private static void waitForSubscription(HomeActivity home, String channel) {
        TelviVioApplication application = (TelviVioApplication) home.getApplication();
        AppTestSupport.waitFor(() -> PubNubServiceHandler.getInstance(application).isSubscribedTo(channel));
        // After the subscription is confirmed, the helper adds a fixed three seconds of wall time
        // before returning. Tests that post to the channel next run only after that.
        long end = System.currentTimeMillis() + 3000;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Asks the server, as the given session, how many messages in the chat are unread for that
     * user.
     */
    private static int unreadIn(String session, int chatId) {
        return AppTestSupport.post("chat/unread_count_by_chat", "SessionID", session, "ChatID", String.valueOf(chatId))
                .getAsJsonObject("Chat").get("UnreadCount").getAsInt();
    }

    /**
     * Swipes the member's row of the chat's members panel to the left, as a finger does, once the
     * panel is scrolled to show it on the screen.
     */
    private static void swipeMember(ChatViewFragment chat, String member) {
        chat.getView().findViewById(R.id.show_members).performClick();
        RecyclerView members = chat.getView().findViewById(R.id.members_list);
        // The scroll only takes effect on the next layout, so the wait below checks that no layout
        // is pending and that the row is attached before using it.
        members.scrollToPosition(members.getChildAdapterPosition(row(members, member)));
        View[] shown = new View[1];
        AppTestSupport.waitFor(() -> !members.isLayoutRequested() && (shown[0] = shownRow(members, member)) != null);
        View row = shown[0];
        // The gesture starts 10 px from the right edge at the row's vertical centre and moves left
        // in ten steps of a tenth of the width, 10 ms apart. On a 1080 px list the last move is at
        // 1070 − 1080 = −10, where the up event also lands, 110 ms after the down event.
        float y = row.getTop() + row.getHeight() / 2f;
        float width = members.getWidth();
        long start = SystemClock.uptimeMillis();
        members.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, width - 10, y, 0));
        for (int step = 1; step <= 10; step++) {
            members.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, width - 10 - step * width / 10, y, 0));
        }
        members.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, -10, y, 0));
        // A further 1.5 s of wall time passes before the caller inspects dialogs or the members
        // list.
        long end = System.currentTimeMillis() + 1500;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The confirmation dialogs shown so far. */
    private static List<AlertDialog> confirmations() {
        // Keeps only the AlertDialogs from everything Robolectric recorded as shown, so callers
        // can count them or take the last one.
        List<AlertDialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                dialogs.add((AlertDialog) dialog);
            }
        }
        return dialogs;
    }

    /**
     * Reads the member list from the server rather than the members panel, so it checks what was
     * stored.
     */
    private static boolean isMember(String session, int chatId, int userId) {
        for (JsonElement member : AppTestSupport.post("chat/student_chats", "SessionID", session,
                "ChatID", String.valueOf(chatId)).getAsJsonArray("Members")) {
            if (member.getAsJsonObject().get("UserID").getAsInt() == userId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void parentReadsAndSendsAndTheSchoolAnswers() throws Exception {
        HomeActivity parent = AppTestSupport.signInHome("parent@telvivio.test", "parent123").get();
        String parentSession = session(parent);
        ChatViewFragment chat = openParentChat(parent, "Alex Rivera");
        assertTrue(messageShown(chat, "Alex is waiting at the front office."));
        // Opening the chat leaves the parent's unread count for chat 1 at 0.
        assertEquals(0, unreadIn(parentSession, 1));

        // System.nanoTime makes the text unique, so a message left by an earlier run cannot
        // satisfy the checks.
        String question = "Can Alex wait in the library today? " + System.nanoTime();
        send(chat, question);
        AppTestSupport.waitFor(() -> messageShown(chat, question));

        HomeActivity school = AppTestSupport.signInHome("school@telvivio.test", "school123").get();
        ChatViewFragment schoolChat = openSchoolChat(school);
        assertTrue(messageShown(schoolChat, question));

        // The count is taken before the school answers, so the wait checks that exactly one unread
        // message was added for the parent.
        int unread = unreadIn(parentSession, 1);
        send(schoolChat, "Yes, he can wait in the library.");
        AppTestSupport.waitFor(() -> unreadIn(parentSession, 1) == unread + 1);
    }

    @Test
    public void messageOnTheChannelShowsInTheOpenChatAndRaisesTheCountsWhenClosed() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("parent@telvivio.test", "parent123").get();
        TelviVioApplication application = (TelviVioApplication) home.getApplication();
        ChatViewFragment chat = openParentChat(home, "Alex Rivera");
        // The school posts only after the chat's channel is subscribed, so the message that
        // appears reaches the open chat over the channel.
        waitForSubscription(home, "ChatChannelNotifications_LOCAL_1");

        String school = schoolSession();
        AppTestSupport.post("chat/send", "SessionID", school, "ChatID", "1", "Message", "Alex forgot his coat.");
        AppTestSupport.waitFor(() -> messageShown(chat, "Alex forgot his coat."));

        // Back returns to School Chats, where the chat just read shows no unread badge.
        home.onBackPressed();
        RecyclerView list = parentChatList(home);
        View readRow = row(row(list, "Alex Rivera").findViewById(R.id.chat_list), "Sam Taylor");
        assertEquals(View.GONE, readRow.findViewById(R.id.unread_message_view).getVisibility());
        // The app's total is taken before the second message so the wait below can see it grow.
        int count = application.getUnReadMessageCount();
        AppTestSupport.post("chat/send", "SessionID", school, "ChatID", "1", "Message", "The coat is at the office.");
        // A client left listening by an earlier sign-in of this run may hear the message too.
        AppTestSupport.waitFor(() -> application.getUnReadMessageCount() > count
                && home.getDrawerItem("School Chats").getUnReadMessages() == application.getUnReadMessageCount());
        // The server's unread count for chat 1 is turned into text, and the row's badge must show
        // the same number.
        String unread = String.valueOf(unreadIn(session(home), 1));
        AppTestSupport.waitFor(() -> {
            View chatRow = row(list, "Alex Rivera").findViewById(R.id.chat_list);
            TextView rowCount = row((RecyclerView) chatRow, "Sam Taylor").findViewById(R.id.unread_message_view);
            return rowCount.getVisibility() == View.VISIBLE && rowCount.getText().toString().equals(unread);
        });
    }

    @Test
    public void theChatsStudentPhotoShows() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("parent@telvivio.test", "parent123").get();
        ChatViewFragment chat = openParentChat(home, "Alex Rivera");
        RecyclerView photos = chat.getView().findViewById(R.id.student_photos);
        // One photo row that is shown, inside a list with a height, means the photo is visible
        // rather than only bound.
        AppTestSupport.waitFor(() -> photos.getChildCount() == 1 && photos.getChildAt(0).isShown() && photos.getHeight() > 0);
    }

    @Test
    public void parentExcludesAnAdultBySwipingAndAnEmptyMessageIsRefused() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("parent@telvivio.test", "parent123").get();
        ChatViewFragment chat = openParentChat(home, "Bella Rivera");
        RecyclerView messages = chat.getView().findViewById(R.id.recyclerView);
        int shown = messages.getAdapter().getItemCount();

        EditText box = chat.getView().findViewById(R.id.text_message_box);
        // Three spaces count as no message: the keyboard's send action sets the required-message
        // error on the box, and the message count stays the same.
        box.setText("   ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(home.getString(R.string.error_msg_message_is_required), box.getError().toString());
        assertEquals(shown, messages.getAdapter().getItemCount());

        swipeMember(chat, "Jordan Rivera");
        // The last recorded confirmation is taken as the one this swipe opened.
        AlertDialog dialog = confirmations().get(confirmations().size() - 1);
        assertTrue(shows(dialog.getWindow().getDecorView(), home.getString(R.string.template_do_you_want_to_exclude_from_chat, "Jordan Rivera")));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // User 102 must leave chat 2, the chat opened from Bella's row, on the server; the panel
        // then no longer holds Jordan's row.
        AppTestSupport.waitFor(() -> !isMember(session(home), 2, 102));
        assertNull(row(chat.getView().findViewById(R.id.members_list), "Jordan Rivera"));
    }

    @Test
    public void onlyAParentMayExcludeAndOnlyAnAdultAndOnlyWhenConfirmed() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("parent@telvivio.test", "parent123").get();
        ChatViewFragment chat = openParentChat(home, "Alex Rivera");
        swipeMember(chat, "Sam Taylor");
        // Swiping Sam Taylor opens no confirmation, so the dialog at index 0 below comes from
        // Jordan's swipe.
        assertEquals(0, confirmations().size());

        swipeMember(chat, "Jordan Rivera");
        // Declining keeps user 102 in chat 1 on the server and leaves Jordan's row shown in the
        // panel.
        confirmations().get(0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.waitFor(() -> true);
        assertTrue(isMember(session(home), 1, 102));
        assertTrue(row(chat.getView().findViewById(R.id.members_list), "Jordan Rivera").isShown());

        HomeActivity school = AppTestSupport.signInHome("school@telvivio.test", "school123").get();
        swipeMember(openSchoolChat(school), "Jordan Rivera");
        // Signed in as the school, the same swipe adds no dialog, and the count stays at the one
        // from the parent's swipe.
        assertEquals(1, confirmations().size());
    }
}
