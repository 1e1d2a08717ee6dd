package com.telvivio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.bus.BackButtonEvent;
import com.telvivio.bus.PubNubSubscribeEvent;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.databinding.HierarchicalMessagesFragmentBinding;
import com.telvivio.handlers.PubNubSubscribeTask;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.entity.ChatInfo;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.ChatServiceHandler;
import com.telvivio.services.webservice.handlers.PubNubServiceHandler;
import com.telvivio.utilities.ui.adapters.ParentChatsAdapter;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The parent's School Chats: the students with their chats, each with its unread count. The
 * screen listens on the chats' channels, so a new message reloads the counts; a tap opens the chat.
 * The school's Chats by Student extends it with its own list, call and channel.
 */
public class HierarchicalMessagesFragment extends BaseFragment {

    public static final String TAG = HierarchicalMessagesFragment.class.getName();

    private HierarchicalMessagesFragmentBinding binding = null;
    protected TelviVioApplication telviVioApplication = null;

    ParentChatsAdapter.OnChatClickListener onChatClickListener = new ParentChatsAdapter.OnChatClickListener() {
        @Override
        public void onChatClick(JsonObject chat) {
            ChatViewFragment fragment = new ChatViewFragment();
            Bundle args = new Bundle();
            args.putSerializable("CHAT_INFO", CommonFunction.getObjectFromJSON(chat, ChatInfo.class));
            fragment.setArguments(args);
            replaceToNewFragment(fragment, R.string.title_parent_chat);
        }
    };

    @Override
    public void onPopBackStack() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        telviVioApplication = (TelviVioApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = HierarchicalMessagesFragmentBinding.inflate(inflater, container, false);
        binding.listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showLoading(LoadingIndicator.IndicatorType.CENTER);
        getChats();
    }

    @Override
    public void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setActivityTitle(title());
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackButtonEvent(BackButtonEvent event) {
        getActivity().finish();
    }

    /** A message on one of the chats: the counts are read again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceived(PubNubSubscribeEvent event) {
        getChats();
    }

    protected String title() {
        return "School Chats";
    }

    protected void getChats() {
        ChatServiceHandler.getInstance(telviVioApplication).getParentChats(getSessionId(), chatsListener);
    }

    /** Lists the chats and listens on their channels. */
    protected void showChats(JsonObject result) {
        JsonArray students = result.getAsJsonArray("Students");
        binding.listView.setAdapter(new ParentChatsAdapter((BaseActivity) getActivity(), students, onChatClickListener));

        List<String> channels = new ArrayList<>();
        String server = TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_SERVER");
        for (JsonElement student : students) {
            for (JsonElement chat : student.getAsJsonObject().getAsJsonArray("ChatList")) {
                channels.add(TelviVioPreferences.createChannelName("ChatChannelNotifications_", chat.getAsJsonObject().get("ChatID").getAsString(), server));
            }
        }
        subscribe(channels);
    }

    /**
     * Listens on the channels the app doesn't listen on yet: subscribing again on every reload
     * would restart the client's listening.
     */
    protected void subscribe(List<String> channels) {
        List<String> newChannels = new ArrayList<>();
        for (String channel : channels) {
            if (!PubNubServiceHandler.getInstance(telviVioApplication).isSubscribedTo(channel)) {
                newChannels.add(channel);
            }
        }
        if (!newChannels.isEmpty()) {
            new PubNubSubscribeTask(telviVioApplication).execute(newChannels);
        }
    }

    ServerCallbackListener chatsListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject result) {
            hideLoading();
            if (getView() == null || getActivity() == null) {
                return;
            }
            showChats(result);
        }

        @Override
        public void onFailure(String errorMessage) {
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };
}
