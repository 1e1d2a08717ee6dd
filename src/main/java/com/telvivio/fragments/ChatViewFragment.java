/*
 * Shows one chat conversation with its members and sends new messages to it. Each load, whether at
 * creation, after a pushed event or after an automated message, asks the chat service for the
 * latest page and rebuilds the message list in the success callback. The first response also
 * builds the title and the member adapters, and decides whether swipe-to-exclude is allowed. A
 * send adds the message to the list locally before it goes to the server, and the next load
 * replaces the whole list with server data. The members panel and the chat form swap places with
 * sliding animations, and the back action is redirected while the panel is open.
 */
package com.telvivio.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.activities.HomeActivity;
import com.telvivio.bus.BackButtonEvent;
import com.telvivio.bus.PubNubSubscribeEvent;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.common.StickyHeaderModel;
import com.telvivio.models.entity.ChatInfo;
import com.telvivio.models.entity.Message;
import com.telvivio.models.entity.Student;
import com.telvivio.models.entity.User;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.ChatServiceHandler;
import com.telvivio.utilities.ui.adapters.ChatMembersAdapter;
import com.telvivio.utilities.ui.adapters.MessageAdapter;
import com.telvivio.utilities.ui.adapters.SchoolChatMembersAdapter;
import com.telvivio.utilities.ui.adapters.StudentsAdapter;
import com.telvivio.utilities.ui.common.AlertBoxUtility;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class ChatViewFragment extends BaseFragment
{
    /**
     * Fragment tag string, kept equal to the fully qualified class name.
     */
    public static final String TAG = "com.telvivio.fragments.ChatViewFragment";

    private View fragmentView = null;
    private TelviVioApplication telviVioApplication = null;
    private ChatInfo chat = null;
    private Student defaultStudent = null;

    /**
     * Backing list shared with messageAdapter; it is cleared and refilled in place, so the adapter
     * keeps seeing the same instance.
     */
    private List<Message> chatData = new ArrayList<>();
    private ImageButton showMembersButton = null;
    private View chatForm = null;
    private View membersForm = null;
    private RecyclerView.Adapter messageAdapter = null;

    /**
     * Null until the first successful load, which uses that null check to build the adapters only
     * once; later loads only merge new members into it.
     */
    private List<User> chatMembers = null;

    private SchoolChatMembersAdapter chatMembersAdapter = null;
    private ChatMembersAdapter chatMembersIconsAdapter = null;
    private StudentsAdapter chatStudentsIconsAdapter = null;
    /**
     * Set during the first load when the current user is listed as a parent member;
     * swipe-to-exclude checks it.
     */
    private boolean canExclude = false;
    private Button sendButton;
    private EditText messageBox;
    private ItemTouchHelper.SimpleCallback itemTouchHelperCallback;
    /**
     * Toolbar title; starts as the generic chat title and becomes the joined member names after
     * the first load, and onResume applies it again.
     */
    String title;




    /**
     * The header button, the member icon clicks and the student icon clicks all open the same
     * members panel.
     */
    View.OnClickListener showMembersClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showMembersPanel();
        }
    };

    ChatMembersAdapter.onMemberClickListener onMemberClickListener = new ChatMembersAdapter.onMemberClickListener() {
        @Override
        public void onClick()
        {
            showMembersPanel();
        }
    };

    StudentsAdapter.OnStudentClickListener onStudentClickListener = new StudentsAdapter.OnStudentClickListener() {
        @Override
        public void onStudentClick(Student student) {
            showMembersPanel();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.resetToolBar();

        // Fetches the application object once here; service handlers and the unread counter are
        // reached through it.
        telviVioApplication = (TelviVioApplication)getActivity().getApplication();
        title = getString(R.string.title_parent_chat);
        Bundle args = getArguments();

        if(args != null)
        {
            // The chat must arrive in the arguments: getStudentChatData below reads
            // chat.getChatId() right away.
            chat = (ChatInfo)args.getSerializable("CHAT_INFO");
        }

        // The adapter is created before any view exists so it can wrap chatData; it is attached to
        // the RecyclerView only when a response arrives.
        messageAdapter = new MessageAdapter((BaseActivity)getActivity(), chatData);
        // The first load starts before onCreateView, so the callback checks fragmentView before
        // touching views.
        getStudentChatData();
    }

    @Override
    public void onPopBackStack() {

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Subscribes only while resumed, so back-button and push events reach this fragment only
        // when it is in the foreground; onPause must unregister to keep the pair balanced.
        EventBus.getDefault().register(this);

        ((BaseActivity)getActivity()).setActivityTitleNormal(title);
    }

    @Override
    public void onPause()
    {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Keeps the root view in a field because the server callbacks and the panel animations
        // look up children through it.
        fragmentView = inflater.inflate(R.layout.fragment_chat_view, container, false);
        showMembersButton = fragmentView.findViewById(R.id.show_members);
        showMembersButton.setOnClickListener(showMembersClick);
        membersForm = fragmentView.findViewById(R.id.members_list_form);
        chatForm = fragmentView.findViewById(R.id.chat_form);
        return fragmentView;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        sendButton = (Button) view.findViewById(R.id.button_send);
        sendButton.setOnClickListener(sendButtonClickListener);

        // The send action on the keyboard, the send button and the text watcher all act on this
        // box; the watcher uses sendButton, which is assigned just above.
        messageBox = (EditText) view.findViewById(R.id.text_message_box);
        messageBox.setOnEditorActionListener(sendButtonActionListener);
        messageBox.addTextChangedListener(messageBoxTextWatcher);

        // Horizontal strip for student photos; its adapter is set only on the first successful
        // load.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setStackFromEnd(false);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ((RecyclerView) fragmentView.findViewById(R.id.student_photos)).setLayoutManager(linearLayoutManager);

        // Only leftward swipes are allowed, and getSwipeDirs in the callback narrows this further
        // row by row.
        itemTouchHelperCallback = new SwipeDeleteCallback(0, ItemTouchHelper.LEFT, getActivity());
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView((RecyclerView) fragmentView.findViewById(R.id.members_list));

    }

    private class SwipeDeleteCallback extends com.telvivio.utilities.ui.common.SwipeDeleteCallback
    {
        public SwipeDeleteCallback(int dragDirs, int swipeDires, Context context)
        {
            super(dragDirs, swipeDires, context, getString(R.string.lbl_delete));
        }

        /**
         * Returns zero, which turns swiping off for the row, unless exclusion is allowed and the
         * row is an adult member; student and header rows never swipe.
         */
        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
        {
            if(canExclude && viewHolder instanceof SchoolChatMembersAdapter.MemberItemViewHolder)
            {
                SchoolChatMembersAdapter.MemberItemViewHolder memberItemViewHolder = (SchoolChatMembersAdapter.MemberItemViewHolder) viewHolder;
                if(memberItemViewHolder.isAdult())
                {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }
            }
            return 0;
        }

        /**
         * The dialog opens without blocking, so restoreMemberView below runs at once and the row
         * slides back; the member is removed only if the user confirms.
         */
        @Override
        public void onSwiped(final RecyclerView.ViewHolder viewHolder, int i)
        {
            if(!(viewHolder instanceof SchoolChatMembersAdapter.MemberItemViewHolder)) return;

            final User member = ((SchoolChatMembersAdapter.MemberItemViewHolder)viewHolder).getMember();

            AlertBoxUtility.showConfirmDialog((BaseActivity) getActivity(), R.string.title_please_confirm,
                    getString(R.string.template_do_you_want_to_exclude_from_chat, member.getUsername()),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Removes the member from both the panel list and the icon strip
                            // before the server call; excludeMember gets no callback, so its
                            // result is not checked.
                            chatMembersAdapter.removeMember(member);
                            chatMembersIconsAdapter.removeItem(member);

                            /* Persist changes */
                            ChatServiceHandler.getInstance(telviVioApplication)
                                    .excludeMember(telviVioApplication.getUserSession(),
                                            chat.getChatId(),
                                            member.getUserId(), null);

                            dialog.dismiss();
                        }
                    }
            );

            chatMembersAdapter.restoreMemberView(member);
        }

        /**
         * Uses the scaled density, which includes the user's font scale, not the plain screen
         * density.
         */
        @Override
        public float getDencity() {
            return getResources().getDisplayMetrics().scaledDensity;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Back presses arrive through the event bus; isInForeground stops a hidden instance from
     * navigating.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPressed(BackButtonEvent event)
    {
            if(isInForeground) {
                transitToPreviousFragment();
            }
    }

    /**
     * Runs on a background thread; it only starts a new request, and the views are updated in the
     * server callback.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageReceived(PubNubSubscribeEvent event)
    {
        getStudentChatData();
    }

    /**
     * Always requests the first page of at most 20 messages (Skip 0, Limit 20); every value is
     * sent as a string, including the numeric chat ID.
     */
    private void getStudentChatData()
    {
        Map<String, String> req = new HashMap<>();
        req.put("SessionID", getSessionId());
        req.put("ChatID", String.valueOf(chat.getChatId()));
        req.put("Skip","0");
        req.put("Limit", "20");

        ChatServiceHandler.getInstance(telviVioApplication).getStudentChats(req, chatServiceCallbackListener);
    }

    /**
     * Server callback
     */
    ServerCallbackListener chatServiceCallbackListener = new ServerCallbackListener(this)
    {
        @Override
        public void onSuccess(JsonObject data) {

            // Drops the response if the fragment is no longer attached to an activity.
            BaseActivity activityRef = (BaseActivity)getActivity();
            if(activityRef != null)
            {
                hideLoading();

                if(fragmentView != null)
                {
                    telviVioApplication.setUnReadMessageCount(0);

                    // Clears the list and installs a new bottom-anchored layout manager on every
                    // response, so the list is rebuilt from scratch each time.
                    chatData.clear();
                    RecyclerView recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recyclerView);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activityRef);
                    linearLayoutManager.setStackFromEnd(true);
                    recyclerView.setLayoutManager(linearLayoutManager);

                    JsonArray chatMessages = data.getAsJsonArray("Messages");
                    int nMessage = chatMessages.size();
                    JsonObject singleMessageObject = null;

                    for (int i = 0; i < nMessage; i++)
                    {
                        singleMessageObject = chatMessages.get(i).getAsJsonObject();
                        Message singleMessage = CommonFunction.getObjectFromJSON(singleMessageObject, Message.class);

                        // Marks a message as mine when its numeric sender ID equals the current
                        // user's ID; the sender ID must parse as an integer.
                        if(Integer.parseInt(singleMessage.getSenderID()) == getUserId())
                        {
                            singleMessage.setMine(true);
                        }
                        else
                        {
                            singleMessage.setMine(false);
                        }
                        chatData.add(singleMessage);
                    }

                    JsonArray members = data.getAsJsonArray("Members");
                    List<User> membersPhoto = CommonFunction.getListFromJSONArray(members, User.class);

                    // First response only: rebuilds chat from the whole response, which gives the
                    // student list used below, and sets up the title, adapters and exclusion
                    // rights.
                    if(chatMembers == null)
                    {
                        Gson gson = new Gson();
                        chat = gson.fromJson(data, ChatInfo.class);
                        chatMembers = membersPhoto;

                        /* Load members data - Title for the toolbar */
                        StringBuilder avatar = new StringBuilder();
                        for (User u: chatMembers)
                        {
                            avatar.append(u.getUsername());
                            avatar.append(",");
                        }
                        // Drops the trailing comma and then adds a space after each comma. For
                        // example, members Ann and Bob give "Ann,Bob," then "Ann,Bob" and finally
                        // "Ann, Bob". At least one member is needed, because an empty builder
                        // would make the substring end at -1.
                        String members2 = avatar.substring(0, avatar.length() - 1);
                        title = members2.replace(",", ", ");
                        ((BaseActivity)getActivity()).setActivityTitleNormal(title);

                        chatMembersAdapter = new SchoolChatMembersAdapter((BaseActivity)getActivity());

                        // The icon strip is given chatMembers itself, the list that updateMembers
                        // later grows.
                        chatMembersIconsAdapter = new ChatMembersAdapter((BaseActivity)getActivity(), chatMembers, R.layout.custom_photo_list_item);
                        chatMembersIconsAdapter.setOnMemberClickListener(onMemberClickListener);

                        chatStudentsIconsAdapter = new StudentsAdapter((BaseActivity)getActivity(), chat.getStudents(), R.layout.custom_photo_list_item);
                        chatStudentsIconsAdapter.setStudentClickListener(onStudentClickListener);
                        ((RecyclerView) fragmentView.findViewById(R.id.student_photos)).setAdapter(chatStudentsIconsAdapter);

                        /* Check if current user can exclude members */
                        for (User member: chatMembers)
                        {
                            // Exclusion is allowed only when the current user's own entry has
                            // isParent equal to 1; any other member's flag is ignored.
                            if(member.getUserId() == getUserId() && member.getIsParent() == 1)
                            {
                                canExclude = true;
                                break;
                            }
                        }

                        /* Prepare members panels */
                        StickyHeaderLayoutManager layoutManager = new StickyHeaderLayoutManager();
                        RecyclerView membersPanel = (RecyclerView) fragmentView.findViewById(R.id.members_list);
                        membersPanel.setLayoutManager(layoutManager);
                        membersPanel.setAdapter(chatMembersAdapter);

                        LinearLayoutManager linearLayoutManagerPhotos = new LinearLayoutManager(getActivity());
                        linearLayoutManagerPhotos.setStackFromEnd(false);
                        linearLayoutManagerPhotos.setOrientation(LinearLayoutManager.HORIZONTAL);
                        RecyclerView memberPhotoPanel = (RecyclerView) fragmentView.findViewById(R.id.parent_photos);
                        memberPhotoPanel.setLayoutManager(linearLayoutManagerPhotos);
                        memberPhotoPanel.setAdapter(chatMembersIconsAdapter);

                    }

                    /* Add more members if any */
                    updateMembers(membersPhoto);
                    // The members panel is rebuilt from the raw JSON arrays, with students in
                    // section 0 and members in section 1.
                    updateChatMembersPanelData(data.getAsJsonArray("Students"), data.getAsJsonArray("Members"));
                    chatMembersIconsAdapter.notifyDataSetChanged();

                    // Reverses the received order, so the first entry from the server ends up
                    // last, at the bottom where the list scrolls to.
                    Collections.reverse(chatData);
                    recyclerView.setAdapter(messageAdapter);
                    recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                }

                // Resets the unread count again outside the view check, so it is cleared even when
                // the response arrives while no view exists.
                telviVioApplication.setUnReadMessageCount(0);
            }
        }

        @Override
        public void onFailure(String err) {
            showMessageBar(err, SnackbarUtility.MessageType.ERROR);
        }
    };

    private void sendMessage()
    {
        try
        {
            // Blank or whitespace-only input sets an error on the field and sends nothing.
            if (messageBox.getText().toString().trim().isEmpty())
            {
                messageBox.setError(getString(R.string.error_msg_message_is_required));
                return;
            }

            CommonFunction.hideKeyBoard((BaseActivity) getActivity());

            String msg = messageBox.getText().toString().trim();

            Message newMessage = new Message();
            newMessage.setMessage(msg);
            // The local copy gets the device's current time in yyyy-MM-dd HH:mm:ss so it can be
            // shown before the server stores it.
            newMessage.setMsgDate(CommonFunction.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            newMessage.setPhoto(getUser().getPhoto());
            newMessage.setUserID(getUserId());
            newMessage.setMine(true);
            newMessage.setUsername(getUser().getUsername());
            newMessage.setChatID(chat.getChatId());
            // The message is shown at once; the next load replaces it with the server's version.
            chatData.add(newMessage);

            notifyNewMessageAdded();

            // Clearing the input filed once message was sent
            ((TextView) fragmentView.findViewById(R.id.text_message_box)).setText("");

            if(msg != null && !"".equalsIgnoreCase(msg))
            {
                // Sent with a null callback, so a failed send gives no feedback and the local copy
                // stays until the next load.
                ChatServiceHandler.getInstance(telviVioApplication).send(getSessionId(), chat.getChatId(), msg, null);
            }
        }
        catch(Exception ex)
        {
            // Any exception in building or sending shows its message in the snackbar.
            showMessageBar(ex.getMessage(), SnackbarUtility.MessageType.ERROR);
        }

    }

    private void notifyNewMessageAdded()
    {
        // The new message was appended, so its index is size minus one; scrolling to the last
        // position keeps it in view.
        messageAdapter.notifyItemInserted(chatData.size() - 1);
        ((RecyclerView) fragmentView.findViewById(R.id.recyclerView)).scrollToPosition(messageAdapter.getItemCount() - 1);
    }


    /**
     * Server callback handler for Delay message
     */
    ServerCallbackListener delayMessageResponseHandler = new ServerCallbackListener(this)
    {
        @Override
        public void onSuccess(JsonObject data)
        {
            // The response can arrive after the fragment is detached, so both branches check
            // isAdded before using resources or views.
            if(isAdded())
            {
                showMessageBar(getString(R.string.msg_message_sent_to_school), SnackbarUtility.MessageType.INFO);
                // Reloading also hides the loading indicator started by MessageViewClickListener,
                // because the load's success callback calls hideLoading.
                getStudentChatData();
            }
        }

        @Override
        public void onFailure(String s) {
            if(isAdded())
            {
                showMessageBar(s, SnackbarUtility.MessageType.ERROR);
            }
        }
    };

    /**
     * Handles the sendMessage button click event
     */
    View.OnClickListener sendButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            sendMessage();
        }
    };

    /**
     * Implements IME(keypad) button click action for sending message
     */
    TextView.OnEditorActionListener sendButtonActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // Consumes only the keyboard's Send action; returning false lets other actions keep
            // their default handling.
            if (actionId == EditorInfo.IME_ACTION_SEND)
            {
                sendMessage();
                return true;
            }

            return false;
        }
    };

    /**
     * The messageType argument is ignored; the message to request is read from the clicked view's
     * tag, which must be set.
     */
    class MessageViewClickListener implements  View.OnClickListener
    {
        public MessageViewClickListener(TelviVioConstants.ChatMessageType messageType)
        {

        }

        @Override
        public void onClick(View v)
        {
            showLoading(LoadingIndicator.IndicatorType.CENTER);
            ChatServiceHandler.getInstance(telviVioApplication).automatedMessage(getSessionId(), String.valueOf(chat.getChatId()), v.getTag().toString(), delayMessageResponseHandler);
        }
    }

    /**
     * Message text box change handler: enables the send button only for non-blank text
     */
    TextWatcher messageBoxTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            if(s.toString().trim().isEmpty())
            {
                sendButton.setEnabled(false);
                // The disabled state also grays the text; the enabled state switches it to the
                // purple colour.
                sendButton.setTextColor(getResources().getColor(R.color.app_dark_middle_gray));
            }
            else
            {
                sendButton.setEnabled(true);
                sendButton.setTextColor(getResources().getColor(R.color.app_purple));
            }
        }
    };

    private void updateChatMembersPanelData(JsonArray students, JsonArray membersPhoto)
    {
        // Clears the sections before adding them, so repeated loads replace the two sections
        // instead of adding more.
        chatMembersAdapter.clearSections();
        StickyHeaderModel firstSection = new StickyHeaderModel(getString(R.string.lbl_chat_students), 0, students);
        chatMembersAdapter.addSection(firstSection);
        StickyHeaderModel secondSection = new StickyHeaderModel(getString(R.string.lbl_chat_members), 1, membersPhoto);
        chatMembersAdapter.addSection(secondSection);

        chatMembersAdapter.notifyAllSectionsDataSetChanged();
    }

    /**
     * Merges by userId: a new entry is added only if no existing member has the same ID, so
     * repeated loads add no duplicates. The check is a linear scan for each new member.
     */
    public void updateMembers(List<User> newMembers)
    {
        for (User newMember: newMembers)
        {
            boolean isMemberPresent = false;
            for (int i = 0; i < chatMembers.size(); i++)
            {
                if (chatMembers.get(i).getUserId() == newMember.getUserId())
                {
                    isMemberPresent = true;
                    break;
                }
            }

            if(!isMemberPresent)
            {
                chatMembers.add(newMember);
            }
        }
    }

    private void showMembersPanel()
    {
        ((HomeActivity)getActivity()).setCustomBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                hideMembersPanel();
            }
        });

        // Both slides use the current view width, so the members form comes in from the right
        // while the chat form leaves to the left over 500 ms.
        TranslateAnimation ta1 = new TranslateAnimation(fragmentView.getWidth(), 0,0,0);
        ta1.setDuration(500);
        // fillAfter is false, so each view returns to its layout position when its animation ends;
        // visibility is what keeps the chat form hidden.
        ta1.setFillAfter(false);

        TranslateAnimation ta2 = new TranslateAnimation(0,-fragmentView.getWidth(),0,0);
        ta2.setDuration(500);
        ta2.setFillAfter(false);

        ta1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The chat form is hidden when the incoming members animation ends, since the
                // outgoing animation has no listener.
                chatForm.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        CommonFunction.hideKeyBoard((BaseActivity) getActivity());
        chatForm.startAnimation(ta2);
        membersForm.startAnimation(ta1);
        // Made visible right after its animation starts, so it is drawn while it slides in.
        membersForm.setVisibility(View.VISIBLE);

    }

    private void hideMembersPanel()
    {
        // Can run from the custom back action after detachment, so it does nothing without an
        // activity.
        if(getActivity() != null)
        {
            ((HomeActivity) getActivity()).setCustomBackAction(null);

            TranslateAnimation ta1 = new TranslateAnimation(0, fragmentView.getWidth(), 0, 0);
            ta1.setDuration(500);
            ta1.setFillAfter(false);

            ta1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The members form is hidden only after it has slid out to the right.
                    membersForm.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            TranslateAnimation ta2 = new TranslateAnimation(-fragmentView.getWidth(), 0, 0, 0);
            ta2.setDuration(500);
            ta2.setFillAfter(false);

            membersForm.startAnimation(ta1);
            // The chat form is made visible before it slides back in from the left, so both forms
            // are on screen during the 500 ms swap.
            chatForm.setVisibility(View.VISIBLE);
            chatForm.startAnimation(ta2);
        }
    }


}
