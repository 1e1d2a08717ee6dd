package com.telvivio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.bus.BackButtonEvent;
import com.telvivio.bus.PubNubSubscribeEvent;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.databinding.HierarchicalSchoolMessagesFragmentBinding;
import com.telvivio.databinding.SchoolAspMessagesFragmentBinding;
import com.telvivio.handlers.PubNubSubscribeTask;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.entity.ChatInfo;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.ChatServiceHandler;
import com.telvivio.services.webservice.handlers.PubNubServiceHandler;
import com.telvivio.utilities.ui.adapters.ParentChatsAdapter;
import com.telvivio.utilities.ui.adapters.SchoolChatsAdapter;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.google.gson.JsonObject;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The school user's Chats by Student, in two tabs: by grade and class, and by after-school
 * program, each row with its unread count. The screen listens on the school's chat channel, so a
 * new message reloads the counts; a tap on a student's chat opens it.
 */
public class HierarchicalSchoolMessagesFragment extends BaseFragment {

    public static final String TAG = HierarchicalSchoolMessagesFragment.class.getName();

    private HierarchicalSchoolMessagesFragmentBinding binding = null;
    private TelviVioApplication telviVioApplication = null;
    private JsonObject chats = null;
    private PagesAdapter pagesAdapter = new PagesAdapter();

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
        binding = HierarchicalSchoolMessagesFragmentBinding.inflate(inflater, container, false);
        binding.viewPager.setAdapter(pagesAdapter);
        new TabLayoutMediator(binding.tabLayout, binding.viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(position == 0 ? R.string.tab_chats_by_class : R.string.tab_chats_by_program);
            }
        }).attach();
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
        ((BaseActivity) getActivity()).setActivityTitle("Chats by Student");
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

    /** A message on one of the school's chats: the counts are read again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceived(PubNubSubscribeEvent event) {
        getChats();
    }

    private void getChats() {
        ChatServiceHandler.getInstance(telviVioApplication).getSchoolChats(getSessionId(), chatsListener);
    }

    ServerCallbackListener chatsListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject result) {
            hideLoading();
            if (binding == null || getActivity() == null) {
                return;
            }
            chats = result;
            pagesAdapter.notifyDataSetChanged();

            String server = TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_SERVER");
            String channel = TelviVioPreferences.createChannelName("SchoolChatNotifications_", result.get("SchoolID").getAsInt(), server);
            // Subscribing again on every reload would restart the client's listening.
            if (!PubNubServiceHandler.getInstance(telviVioApplication).isSubscribedTo(channel)) {
                new PubNubSubscribeTask(telviVioApplication).execute(Collections.singletonList(channel));
            }
        }

        @Override
        public void onFailure(String errorMessage) {
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };

    /**
     * The two tabs, each a list (school_asp_messages_fragment): grades with their classes, and
     * after-school programs.
     */
    class PagesAdapter extends RecyclerView.Adapter<PagesAdapter.PageViewHolder> {

        @NonNull
        @Override
        public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PageViewHolder(SchoolAspMessagesFragmentBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
            if (chats == null) {
                return;
            }
            holder.binding.listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            holder.binding.listView.setAdapter(position == 0
                    ? new SchoolChatsAdapter((BaseActivity) getActivity(), chats.getAsJsonArray("Grades"), SchoolChatsAdapter.LEVEL_GRADE, onChatClickListener)
                    : new SchoolChatsAdapter((BaseActivity) getActivity(), chats.getAsJsonArray("Asps"), SchoolChatsAdapter.LEVEL_ASP, onChatClickListener));
        }

        @Override
        public int getItemCount() {
            return 2;
        }

        class PageViewHolder extends RecyclerView.ViewHolder {
            SchoolAspMessagesFragmentBinding binding;

            PageViewHolder(SchoolAspMessagesFragmentBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
