/*
 * Overrides three hooks of HierarchicalMessagesFragment: the title, how chats are fetched and how
 * they are shown. getChats requests the school's chats with the session id and chatsListener.
 * showChats keeps the JSON result in a field and refreshes a two-page ViewPager2 whose pages each
 * build their list adapter from that field. The same call subscribes to a channel named from the
 * result's SchoolID and the saved server, so the subscription is requested again with each new
 * result.
 */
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
import com.telvivio.databinding.HierarchicalSchoolMessagesFragmentBinding;
import com.telvivio.databinding.SchoolAspMessagesFragmentBinding;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.services.webservice.handlers.ChatServiceHandler;
import com.telvivio.utilities.ui.adapters.SchoolChatsAdapter;
import com.google.gson.JsonObject;

import java.util.Collections;


/**
 * The school user's Chats by Student, in two tabs: by grade and class, and by after-school
 * program, each row with its unread count. The screen listens on the school's chat channel, so a
 * new message reloads the counts; a tap on a student's chat opens it.
 */
public class HierarchicalSchoolMessagesFragment extends HierarchicalMessagesFragment {

    /**
     * The fully qualified class name, the same string that FragmentFactory uses as the transaction
     * tag.
     */
    public static final String TAG = HierarchicalSchoolMessagesFragment.class.getName();

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private HierarchicalSchoolMessagesFragmentBinding binding = null;
    /**
     * The latest server answer; it is null until the first one arrives, and pages bound before
     * then stay empty.
     */
    private JsonObject chats = null;
    /**
     * One adapter per fragment instance, kept across view recreation and set on each new
     * ViewPager.
     */
    private PagesAdapter pagesAdapter = new PagesAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = HierarchicalSchoolMessagesFragmentBinding.inflate(inflater, container, false);
        binding.viewPager.setAdapter(pagesAdapter);
        // The mediator makes one tab per page, labelling page 0 by class and any other page by
        // program.
        new TabLayoutMediator(binding.tabLayout, binding.viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(position == 0 ? R.string.tab_chats_by_class : R.string.tab_chats_by_program);
            }
        }).attach();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Drops the binding so the destroyed views are not held while the fragment itself lives
        // on.
        binding = null;
        super.onDestroyView();
    }

    @Override
    protected String title() {
        // The same text as the drawer label that FragmentFactory maps to this screen.
        return "Chats by Student";
    }

    @Override
    protected void getChats() {
        ChatServiceHandler.getInstance(telviVioApplication).getSchoolChats(getSessionId(), chatsListener);
    }

    @Override
    protected void showChats(JsonObject result) {
        chats = result;
        // Rebinds both pages so that their lists are rebuilt from the new result.
        pagesAdapter.notifyDataSetChanged();

        String server = TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_SERVER");
        // The result must carry SchoolID: Gson's get returns null for a missing member, and
        // getAsInt on that throws.
        subscribe(Collections.singletonList(TelviVioPreferences.createChannelName("SchoolChatNotifications_", result.get("SchoolID").getAsInt(), server)));
    }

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
            // A page bound before any result stays blank until notifyDataSetChanged binds it
            // again.
            if (chats == null) {
                return;
            }
            // Each bind makes a new layout manager and list adapter, so a refresh replaces the
            // list outright instead of updating it.
            holder.binding.listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            holder.binding.listView.setAdapter(position == 0
                    ? new SchoolChatsAdapter((BaseActivity) getActivity(), chats.getAsJsonArray("Grades"), SchoolChatsAdapter.LEVEL_GRADE, onChatClickListener)
                    : new SchoolChatsAdapter((BaseActivity) getActivity(), chats.getAsJsonArray("Asps"), SchoolChatsAdapter.LEVEL_ASP, onChatClickListener));
        }

        @Override
        public int getItemCount() {
            // Fixed at two pages, matching the two tab labels.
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
