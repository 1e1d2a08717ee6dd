/*
 * Lets the user pick a school from the list stored in preferences, but builds that list only after
 * the first school's logo has loaded or failed to load, so the logo and the list appear together.
 * Tapping a school writes its id and flags to preferences and sends a set-school request. The
 * server reply then sets the chat, drop-off and ASP-only flags, refreshes the drawer, clears the
 * arrivals manager and switches the hosting HomeActivity to School Announcements or Pickups
 * Arriving. shouldShowSchoolAnnouncements carries the tapped school's showAbout value from the
 * click to that reply. While resumed, the fragment listens on the default EventBus for back button
 * events.
 */
package com.telvivio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.activities.HomeActivity;
import com.telvivio.bus.BackButtonEvent;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.entity.School;
import com.telvivio.services.webservice.common.LoadImageCallbackListener;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.UserServiceHandler;
import com.telvivio.utilities.ui.adapters.ChangeSchoolAdapter;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.google.gson.JsonObject;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeSchoolFragment extends BaseFragment {

    public static final String TAG = ChangeSchoolFragment.class.getName();
    /**
     * Argument key read in onCreate. When true, onCreateView enables the menu and uses the
     * change-school title; otherwise it disables the menu and uses the select-school title.
     */
    public static final String EXTRA_IS_SCHOOL_ALREADY_SELECTED = "EXTRA_IS_SCHOOL_ALREADY_SELECTED";

    private View fragmentView;
    private TelviVioApplication telviVioApplication;
    private ImageView logoImageView;
    private RecyclerView recyclerView;
    private ChangeSchoolAdapter adapter;
    private boolean isSchoolAlreadySelected = false;
    private boolean shouldShowSchoolAnnouncements = false;
    private ChangeSchoolAdapter.OnSchoolClickListener onSchoolClickListener = new ChangeSchoolAdapter.OnSchoolClickListener() {
        @Override
        public void onSchoolClick(School school) {

            if (school == null) {
                return;
            }

            TelviVioPreferences preferences = TelviVioPreferences.getInstance(getActivity());
            showLoading(LoadingIndicator.IndicatorType.CENTER);

            // Kept in a field because the reply handler, not this click, picks the next screen
            // from this value.
            shouldShowSchoolAnnouncements = school.isShowAbout();

            // These preferences are written before the request is sent, so they already hold the
            // tapped school even if the request then fails.
            preferences.setString("PREFERENCES_SELECTED_SCHOOL", String.valueOf(school.getSchoolID()));
            preferences.setSchoolAspEnabled(school.getAspEnabled());
            preferences.saveCarlineSortingEnabled(String.valueOf(school.getCarLineSortingEnabled()));

            UserServiceHandler userServiceHandler = UserServiceHandler.getInstance(telviVioApplication);
            userServiceHandler.setSchool(getSessionId(), school.getSchoolID(), setSchoolCallbackListener);

        }
    };

    private LoadImageCallbackListener.OnLoadListener schoolLogoOnLoadListener = new LoadImageCallbackListener.OnLoadListener() {
        // Success and error both build the list, so a logo that fails to load still shows the
        // schools.
        @Override
        public void onSuccess() {
            initChangeSchoolAdapter();
            hideLoading();
        }

        @Override
        public void onError() {
            initChangeSchoolAdapter();
            hideLoading();
        }
    };

    private ServerCallbackListener setSchoolCallbackListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject result) {
            // The reply can arrive after the fragment has left its activity; returning here keeps
            // the code below from calling getActivity or requireContext on a detached fragment.
            if (!isAdded() || isRemoving() ||
                    getActivity() == null)
                return;

            // only proceed when hosted by HomeActivity
            if (getActivity() != null && getActivity() instanceof HomeActivity) {

                // Chat starts enabled and is turned off only when fRole is present and nonzero and
                // the school's showChats is not 1. For example, fRole 2 with showChats 0 gives
                // false, and fRole 0 leaves it true.
                TelviVioPreferences.getInstance(getActivity()).setBoolean("PREFERENCES_CHAT_ENABLED", true);
                if (result.has("fRole") && result.get("fRole").getAsInt() != 0 &&
                        result.getAsJsonObject("School").get("showChats").getAsInt() != 1) {
                    TelviVioPreferences.getInstance(getActivity()).setBoolean("PREFERENCES_CHAT_ENABLED", false);
                }

                // Drop-off starts disabled and becomes true only when useDropOffs and
                // DropOffEnabled are both 1.
                TelviVioPreferences.getInstance(getActivity()).setBoolean("PREFERENCES_DROP_OFF_ENABLED", false);
                if (result.getAsJsonObject("School").get("useDropOffs").getAsInt() == 1 &&
                        result.getAsJsonObject("School").get("DropOffEnabled").getAsInt() == 1)
                    TelviVioPreferences.getInstance(getActivity()).setBoolean("PREFERENCES_DROP_OFF_ENABLED", true);

                refreshDrawerList();

                hideLoading();
                enableMenu();

                telviVioApplication.clearArrivalsManager();

                HomeActivity activity = (HomeActivity) getActivity();

                TelviVioPreferences.getInstance(requireContext())
                        .setCurrentSchoolId(result.getAsJsonObject("School")
                                .get("SchoolID")
                                .getAsString());

                JsonObject schoolJsonObject = result.getAsJsonObject("School")
                        .getAsJsonObject();

                // A missing pickupsForASPOnly key stores "0".
                if (schoolJsonObject.has("pickupsForASPOnly"))
                    TelviVioPreferences.getInstance(requireContext())
                            .setOnlyAspSchool(schoolJsonObject.get("pickupsForASPOnly")
                                    .getAsString());
                else
                    TelviVioPreferences.getInstance(requireContext())
                            .setOnlyAspSchool("0");

                // if the selected school's "showAbout" is TRUE,
                // redirect to the School Announcements screen.
                if (shouldShowSchoolAnnouncements) {
                    activity.switchFragmentTo("School Announcements");
                } else {
                    activity.switchFragmentTo("Pickups Arriving");
                }
            }
        }

        @Override
        public void onFailure(String errorMessage) {
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.fragment_change_school, container, false);

        resetToolBar();

        // This relies on onCreate having already read the argument, which runs before
        // onCreateView.
        if (isSchoolAlreadySelected) {
            enableMenu();
            setActivityTitle(R.string.title_change_school);
        } else {
            disableMenu();
            setActivityTitle(R.string.title_select_school);
        }

        showLoading(LoadingIndicator.IndicatorType.CENTER);

        logoImageView = fragmentView.findViewById(R.id.image_view_school_logo);

        // Getting list of all schools.
        TelviVioPreferences preferences = TelviVioPreferences.getInstance(getActivity());
        // Only the first school's logo is used. A null or empty list, or a null or empty logo,
        // skips Glide and builds the list at once.
        List<School> schools = preferences.getUserSchools();

        // Load the first school's logo, then show the school list once it has loaded.
        if (schools != null && schools.size() > 0 &&
                schools.get(0).getLogo() != null && schools.get(0).getLogo().length() > 0) {
            // The listener routes both outcomes of the image load to schoolLogoOnLoadListener,
            // which then builds the adapter and hides the loading indicator.
            Glide.with(getActivity())
                    .asBitmap()
                    .load(telviVioApplication.getChangeSchoolImgURL(schools.get(0).getLogo()))
                    .listener(new LoadImageCallbackListener<>((BaseActivity) getActivity(),
                            schoolLogoOnLoadListener))
                    .into(logoImageView);
        } else {
            initChangeSchoolAdapter();
            hideLoading();
        }

        return fragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast assumes the host activity is a BaseActivity; the application object comes from
        // it and is used for image URLs and the arrivals manager.
        telviVioApplication = ((BaseActivity) getActivity()).getTelviVioApplication();

        Bundle bundle = getArguments();
        if (bundle != null) {
            isSchoolAlreadySelected = bundle.getBoolean(EXTRA_IS_SCHOOL_ALREADY_SELECTED, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume(); // Always call the superclass method first
        // Registering here and unregistering in onPause pairs the two calls, so back button events
        // reach this fragment only while it is resumed.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Called from the logo callback, which may run after detachment, so it returns when there is
     * no activity. It reads the schools from preferences again instead of reusing the list from
     * onCreateView.
     */
    public void initChangeSchoolAdapter() {
        if (getActivity() == null)
            return;

        recyclerView = fragmentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Getting list of all schools.
        TelviVioPreferences preferences = TelviVioPreferences.getInstance(getActivity());
        List<School> schools = preferences.getUserSchools();

        adapter = new ChangeSchoolAdapter(schools);
        adapter.setOnSchoolClickListener(onSchoolClickListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPopBackStack() {

    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackButtonEvent(BackButtonEvent event) {
        ActionBar actionBar = ((HomeActivity) getActivity()).getSupportActionBar();
        // The display options must equal exactly these three flags combined; with any other value,
        // including these flags plus another, the activity is finished instead of returning to the
        // previous fragment.
        if (actionBar.getDisplayOptions() == (ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP)) {
            transitToPreviousFragment();
        } else {
            getActivity().finish();
        }
    }
}
