/*
 * Hosts the signed-in user's main screen: a navigation drawer whose entries swap fragments into
 * the content area, plus the badge counts shown on those entries. On creation it builds the drawer
 * from the user type and then picks a first fragment from a stored message id, a recently visited
 * screen, the user's schools, the ride status, help-screen counters or the time of day. EventBus
 * subscriptions live between onResume and onPause, and they carry incoming chat and broadcast
 * messages into the badge counts. Fragments use the public back-button and drawer-state methods to
 * swap the toolbar between the hamburger and an up arrow.
 */
package com.telvivio.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.telvivio.R;
import com.telvivio.bus.BackButtonEvent;
import com.telvivio.bus.BroadcastEvent;
import com.telvivio.bus.PubNubSubscribeEvent;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.fragments.FragmentFactory;
import com.telvivio.fragments.HelpDropoffFragment;
import com.telvivio.fragments.HelpFragment;
import com.telvivio.fragments.WhatsNewBottomSheetDialogFragment;
import com.telvivio.handlers.BackButtonHandler;
import com.telvivio.handlers.CustomDialogClickListener;
import com.telvivio.handlers.PubNubSubscribeTask;
import com.telvivio.logic.BadgeController;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.common.DrawerModel;
import com.telvivio.models.entity.School;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.ChatServiceHandler;
import com.telvivio.utilities.ui.adapters.DrawerAdapter;
import com.telvivio.utilities.ui.common.AlertBoxUtility;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity {

    public static final String TAG = "com.telvivio.activities.HomeActivity";

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_home_screen;
    }

    /**
     * Drawer root; it also anchors the toolbar toggle and is invalidated after badge changes so
     * new counts are redrawn.
     */
    private DrawerLayout mDrawerLayout;

    /**
     * Drawer entries for the current user type; the click listeners index into it by position, and
     * the badge helpers search it by label, so it must match what the adapter shows.
     */
    public List<DrawerModel> drawerListData = null;

    private ActionBarDrawerToggle mDrawerToggle;

    private ExpandableListView drawerListView;

    private DrawerAdapter drawerAdapter = null;

    private TelviVioApplication telviVioApplication = null;

    /**
     * One-shot back action: the toolbar navigation click from enableBackButtonState runs it once
     * and then clears it.
     */
    private View.OnClickListener customBackListener;

    private String currentFragment = "";

    /**
     * Names shown in the pending-approval dialog, alongside approvalRequired, the number of
     * pending approvals; both come from the launching intent.
     */
    private String approvalChildNames;

    private int approvalRequired;

    /**
     * Version string passed in by the launcher; onResume compares it with a fixed value to decide
     * whether to ask for an update.
     */
    private String systemVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a stored profile the session is treated as expired: the user is logged out and
        // the return skips all drawer and fragment setup.
        if (getProfile().isEmpty()) {
            String messageId = getIntent().getStringExtra("messageId");
            logout(getString(R.string.lbl_session_expired, "0x300001"), messageId);
            return;
        }
        // A message id from a notification is stored in preferences so that navigateToFragment can
        // open the matching screen and then clear it.
        String messageId = getIntent().getStringExtra("messageId");
        if (messageId != null) {
            TelviVioPreferences.getInstance(this).setString("messageId", messageId);
        }
        approvalRequired = getIntent().getIntExtra("APPROVAL_REQUIRED", 0);
        approvalChildNames = getIntent().getStringExtra("APPROVAL_CHILD_NAMES");
        systemVersion = getIntent().getStringExtra("SystemVersion");
        telviVioApplication = (TelviVioApplication) getApplication();
        mDrawerLayout = findViewById(R.id.root_layout);


        // A transparent scrim leaves the content undimmed while the drawer is open.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerListView = findViewById(R.id.left_drawer);

        // The first drawer entry supplies the initial title, so getDrawerList must return at least
        // one item or get(0) throws.
        drawerListData = CommonFunction.getDrawerList(getUserType(), HomeActivity.this);
        setActivityTitle(drawerListData.get(0).getLabel());
        drawerAdapter = new DrawerAdapter(this, drawerListData);
        drawerListView.setAdapter(drawerAdapter);
        drawerListView.setOnGroupClickListener(groupClickListener);
        drawerListView.setOnChildClickListener(childClickListener);

        final HomeActivity activity = this;

        // The toggle ties the hamburger icon on the toolbar to the drawer; toolbar comes from the
        // base activity.
        mDrawerToggle = new ActionBarDrawerToggle(HomeActivity.this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {

                // Each time the drawer opens, the keyboard is hidden and every badge is
                // recomputed, so counts that changed while it was closed show up.
                CommonFunction.hideKeyBoard(activity);
                updateMessagesCount();
                super.onDrawerOpened(drawerView);
            }

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };

        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // syncState aligns the toggle icon with the drawer's current open or closed state once the
        // listener is attached.
        mDrawerToggle.syncState();
        // Navigation runs only after the drawer and toggle exist, because the chosen paths set
        // titles and may open dialogs.
        navigateToFragment();
        // The unread count arrives asynchronously and is only stored in the application; the
        // drawer shows it the next time updateMessagesCount runs.
        ChatServiceHandler.getInstance(telviVioApplication).getUnReadMessageCount(getSessionId(), unReadMessageCountHandler);
        checkForUpdate();
    }

    /**
     * Rebuilds the drawer for the current user type with a new adapter and reattaches both
     * listeners; later badge updates apply to the new list held in drawerListData.
     */
    public void refreshDrawerList() {
        drawerListData = CommonFunction.getDrawerList(getUserType(), HomeActivity.this);
        drawerAdapter = new DrawerAdapter(this, drawerListData);
        drawerListView.setAdapter(drawerAdapter);
        drawerListView.setOnGroupClickListener(groupClickListener);
        drawerListView.setOnChildClickListener(childClickListener);
        drawerAdapter.notifyDataSetChanged();
    }

    /**
     * Picks the first screen in priority order: a pending notification message id, then a screen
     * visited within the last five minutes, then rules that depend on the user type. Parent users
     * are also subscribed to their notification channels here.
     */
    private void navigateToFragment() {

        final TelviVioPreferences preferences = TelviVioPreferences.getInstance(this);

        String messageId = preferences.getString("messageId");
        // The stored id is cleared only when a screen was opened; for a school user with one of
        // the parent-only ids it stays stored and navigation falls through to the rules below.
        if (messageId != null && (showFragmentByMessageId(messageId))) {
            preferences.setString("messageId", null);
            return;
        }

        // Integer division truncates the elapsed time: if LAST_ACTIVE_TIME, which onPause saves,
        // was 299999 ms ago, that gives 299 s and then 4 min, which is under 5, so the last
        // fragment is restored; at 300000 ms it gives 5 and is not.
        long milliseconds = preferences.getLong("LAST_ACTIVE_TIME");
        String lastFragment = preferences.getString("LAST_ACTIVE_FRAGMENT");

        if (!getLoggedInUser().isParentLogin()) {
            //Switch fragment to last visited with in 5 minutes
            if (((new Date().getTime() - milliseconds) / 1000) / 60 < 5 && lastFragment != null && !"".equals(lastFragment))
                switchFragmentTo(lastFragment);
            else {
                //If the user has multiple schools then let them change school
                List<School> schoolList = preferences.getUserSchools();
                // A user with two or more schools is sent to the school picker before anything
                // else.
                if (schoolList != null && schoolList.size() > 1) {
                    switchFragmentTo("Change School");
                } else {
                    // if school admin is login in standard mode and show about is true open there
                    String showAboutSchool = preferences.getString("PREFERENCES_SELECTED_SCHOOL");
                    boolean enableAlert = false;
                    // The announcements screen opens only if the school id stored as selected
                    // matches a school whose show-about flag is set.
                    if (schoolList != null && showAboutSchool != null) {
                        for (School info : schoolList) {
                            if (showAboutSchool.equals(String.valueOf(info.getSchoolID())) && info.isShowAbout()) {
                                enableAlert = true;
                                break;
                            }
                        }
                    }
                    if (enableAlert) {
                        showSchoolAnnouncements();
                    } else {
                        switchFragmentTo("Pickups Arriving");
                    }
                }
            }

        } else {
            // Parent users subscribe to two channels, one built from their own user id and one
            // from their school binding, both tagged with the server name, on a background task.
            List<String> channelNameList = new ArrayList<>();

            String server = preferences.getString("PREFERENCES_SERVER");
            String channelName = TelviVioPreferences.createChannelName("Notify_V2_", getFkUserId(), server);
            channelNameList.add(channelName);
            String broadcastChannelName = TelviVioPreferences.createChannelName("BroadcastNotification_", getLoggedInUser().getSchoolBinding(), server);
            channelNameList.add(broadcastChannelName);
            PubNubSubscribeTask asyncTask = new PubNubSubscribeTask(telviVioApplication);
            asyncTask.execute(channelNameList);

            // An ongoing ride, when the user's drive mode is also "2", goes straight to the
            // dashboard, ahead of the recent-fragment rule.
            if ("PREFERENCES_RIDE_STARTED".equals(getUserPreferences().getString("PREFERENCES_RIDE_STATUS"))
                    && "2".equals(getLoggedInUser().getStartDrive())) {
                switchFragmentTo("Dashboard");
            } else if (((new Date().getTime() - milliseconds) / 1000) / 60 < 5 && lastFragment != null && !"".equals(lastFragment)) {
                switchFragmentTo(lastFragment);
            } else {
                // The approval dialog does not stop navigation: the steps below still choose a
                // screen, and only a Yes answer then switches to Schedules. A count of 1 uses the
                // singular string and any larger count the plural one.
                if (approvalRequired > 0) {
                    AlertBoxUtility.showConfirmDialog(this, R.string.dialog_button_label_yes, R.string.dialog_button_label_later, R.string.lbl_schedule_approval_required,
                            approvalRequired == 1 ? String.format(getString(R.string.lbl_pending_approval), approvalRequired, approvalChildNames) :
                                    String.format(getString(R.string.lbl_pending_approvals), approvalRequired, approvalChildNames),
                            new CustomDialogClickListener() {
                                @Override
                                public void onButtonClick(DialogInterface dialog, int item, boolean success) {
                                    if (success) {
                                        switchFragmentTo("Schedules");
                                    }
                                }
                            });
                }
                // The stored ride status is cleared here, so the ride rule above does not fire
                // again on the next launch.
                getUserPreferences().setString("PREFERENCES_RIDE_STATUS", "");
                // isFirstLogin flips a stored flag, so it is true only on the first call; that run
                // seeds the pickup help counter at 0 and shows the help screen.
                if (isFirstLogin()) {
                    if (!preferences.contains("PICKUP_HELP_SHOWN_THIS_TIMES"))
                        preferences.setInt("PICKUP_HELP_SHOWN_THIS_TIMES", 0);
                    showHelpScreen();
                } else {
                    // show help screen first three times only
                    if (preferences.contains("PICKUP_HELP_SHOWN_THIS_TIMES") &&
                            preferences.getInt("PICKUP_HELP_SHOWN_THIS_TIMES") < 3) {
                        // The pickup help counter is not incremented in this class, so this branch
                        // keeps showing help until something else raises the counter to 3.
                        showHelpScreen();
                    } else {
                        // show drop-off help screen first three times only
                        if (preferences.getBoolean("PREFERENCES_DROP_OFF_ENABLED")) {
                            // The drop-off help counter is raised each time it is shown: a value
                            // of 2 shows the screen and stores 3, and the next launch skips it.
                            // The return keeps announcements or the dashboard from replacing the
                            // help screen.
                            if (!preferences.contains("DROPOFF_HELP_SHOWN_THIS_TIMES"))
                                preferences.setInt("DROPOFF_HELP_SHOWN_THIS_TIMES", 0);
                            if (preferences.getInt("DROPOFF_HELP_SHOWN_THIS_TIMES") <
                                    3) {
                                showDropoffHelpScreen();
                                preferences.setInt("DROPOFF_HELP_SHOWN_THIS_TIMES",
                                        preferences.getInt("DROPOFF_HELP_SHOWN_THIS_TIMES") + 1);
                                return;
                            }
                        }
                        // Unlike the school-user rule, parents get announcements if any of their
                        // schools has show-about set, whichever school is selected.
                        boolean enabled = false;
                        List<School> schools = preferences.getUserSchools();
                        if (schools != null) {
                            for (School school : schools) {
                                if (school.isShowAbout()) {
                                    enabled = true;
                                    break;
                                }
                            }
                        }
                        // if any school has the about widget enabled open the announcements
                        if (enabled) {
                            showSchoolAnnouncements();
                        } else {
                            // afternoon opens the dashboard, morning opens drop off
                            Calendar calendar = Calendar.getInstance();
                            // Uses the device's local hour: 13:00 gives hour 13, which is 12 or
                            // more, so Dashboard opens; 09:00 gives 9, so Drop Off opens.
                            if (calendar.get(Calendar.HOUR_OF_DAY) >= 12) {
                                switchFragmentTo("Dashboard");
                            } else {
                                switchFragmentTo("Drop Off");
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Maps a notification message id to a screen and returns whether it switched. School users get
     * false for the ids listed here, while any other id, for any user, opens Notifications and
     * returns true.
     */
    public boolean showFragmentByMessageId(String messageId) {
        TelviVioConstants.UserType userType = getLoggedInUser().getUsertype();
        switch (messageId) {
            case "116":
            case "129":// just chain to next case to show dashboard for parents
                if (userType == TelviVioConstants.UserType.SCHOOL) return false;
                switchFragmentTo("Dashboard");// show dashboard
                return true;
            case "106":
            case "127":
            case "130":
                if (userType == TelviVioConstants.UserType.SCHOOL) return false;
                switchFragmentTo("Schedules");// show schedules
                return true;
            case "103":
                if (userType == TelviVioConstants.UserType.SCHOOL) return false;
                switchFragmentTo("Adult Profiles");// show adult profile
                return true;
            default:
                // any other messageId leads to the notifications fragment
                switchFragmentTo("Notifications");
                return true;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // When auto-logout fires, both the EventBus registration and the update check are skipped.
        if (checkAutoLogout()) {
            return;
        }
        EventBus.getDefault().register(this);
        // The update alert is shown on each resume while the launcher's version string is present
        // and differs from the fixed expected value.
        if (!"2018-04-21".equals(systemVersion) && systemVersion != null)
            AlertBoxUtility.showAlertBox(this, getString(R.string.lbl_please_update), null);
    }


    @Override
    public void onBackPressed() {

        /* Send back button event to all attached fragments */

        BackButtonEvent backButtonEvent = new BackButtonEvent();

        // super.onBackPressed is never called, so what the back key does is left entirely to the
        // subscribers of BackButtonEvent.
        EventBus.getDefault().post(backButtonEvent);

    }


    public void switchFragmentTo(String fragment_name) {

        switchFragmentTo(fragment_name, null);

    }


    /**
     * Logs a select_content analytics event naming the screen, then asks FragmentFactory to build
     * the fragment for the name and user type and swap it in. Switching to the same name twice
     * creates a new fragment each time.
     */
    public void switchFragmentTo(String fragment_name, Bundle args) {
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "switchFragmentTo");
        bundle.putString("content_type", "String");
        bundle.putString("content", fragment_name);
        mFirebaseAnalytics.logEvent("select_content", bundle);

        Fragment fragment = FragmentFactory.getFragment(fragment_name, args, this, getUserType());

        FragmentFactory.replaceFragment(this, fragment, true);

        // Records the name of the last screen requested through this method; the help screens
        // shown directly do not update it.
        currentFragment = fragment_name;

    }

    /**
     * Saves the time the activity was last active, which navigateToFragment uses to decide whether
     * to restore the last screen within five minutes.
     */
    @Override
    public void onPause() {

        Date date = new Date();

        /* Save the Event Time */

        TelviVioPreferences.getInstance(this).setLong("LAST_ACTIVE_TIME", date.getTime());

        // Unregistering here pairs with the registration in onResume, so bus events reach this
        // activity only while it is in the foreground.
        EventBus.getDefault().unregister(this);

        super.onPause();

    }

    /*** Event Bus Message Subscription Notification Handlers ***/

    // This method will be called when a PubNubSubscribeEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceived(PubNubSubscribeEvent messageEvent) {

        // Incoming chat messages refresh every drawer badge on the main thread; the same
        // subscription style is used for broadcasts, which raise only the alerts counter.
        updateMessagesCount();

    }

    // This method will be called when a BroadcastEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationReceived(BroadcastEvent notificationEvent) {

        // Increase Alert badge count

        updateAlertsCount();


    }

    /**
     * Sets the stored alerts counter to zero, copies it onto the Notifications entry and then
     * redraws the drawer.
     */
    public void resetAlerts() {
        BadgeController.getInstance(this).setBadge("ALERTS_COUNTER", 0);
        updateDrawerItemBadgeCount("Notifications", BadgeController.getInstance(this).getValue("ALERTS_COUNTER"));

        mDrawerLayout.invalidate();

        drawerAdapter.notifyDataSetChanged();
    }

    /**
     * Raises the stored alerts counter by one, then copies the stored value, not a local count,
     * onto the Notifications entry before redrawing.
     */
    private void updateAlertsCount() {
        BadgeController.getInstance(this).increaseBadge("ALERTS_COUNTER");

        updateDrawerItemBadgeCount("Notifications", BadgeController.getInstance(this).getValue("ALERTS_COUNTER"));

        mDrawerLayout.invalidate();

        drawerAdapter.notifyDataSetChanged();
    }

    /*ExpandableListView.OnGroupClickListener*/

    ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
            // Returning false lets ExpandableListView expand or collapse a group that has
            // subitems; a group without subitems navigates, and the click is consumed.
            if (drawerListData.get(groupPosition).getSubitems().size() != 0) {
                return false;
            } else {
                processDrawerClick(drawerListData.get(groupPosition).getLabel());
            }
            return true;
        }

    };

    ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            // The child's label becomes the title here, and processDrawerClick sets it again
            // unless it returns early.
            setActivityTitle(drawerListData.get(groupPosition).getSubitems().get(childPosition).getLabel());

            processDrawerClick(drawerListData.get(groupPosition).getSubitems().get(childPosition).getLabel());

            return true;
        }
    };

    /**
     * Handles the unread-count request from onCreate: on success the "Count" field is stored in
     * the application, and on failure the error is shown in a message bar.
     */
    ServerCallbackListener unReadMessageCountHandler = new ServerCallbackListener(null) {
        @Override
        public void onSuccess(JsonObject result) {
            telviVioApplication.setUnReadMessageCount(CommonFunction.getIntValue(result, "Count"));
        }

        @Override
        public void onFailure(String error) {
            showMessageBar(error, SnackbarUtility.MessageType.ERROR);
        }
    };

    /**
     * The drawer closes before any action. Share does nothing, and Sign Out logs out yet still
     * falls through to set the title. Change School passes a flag saying a school is already
     * selected. School Announcements checks show-about first and returns early with an alert when
     * it is off.
     */
    private void processDrawerClick(String menuLabel) {

        mDrawerLayout.closeDrawer(Gravity.START);

        if (menuLabel.equals("Share")) {
            // nothing to open for share
        } else if (menuLabel.equals("Sign Out")) {
            logout(null);
        } else if (menuLabel.equals("Change School")) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("EXTRA_IS_SCHOOL_ALREADY_SELECTED", true);
            switchFragmentTo(menuLabel, bundle);
        } else if (menuLabel.equals("School Announcements")) {
            boolean enableAlert = false;
            // Parents qualify if any school has show-about set, while other users need the
            // selected school itself to have it, matching the two rules in navigateToFragment.
            if (getLoggedInUser().getUsertype().equals(TelviVioConstants.UserType.PARENT)) {
                List<School> schoolList = TelviVioPreferences.getInstance(this).getUserSchools();
                if (schoolList != null) {
                    for (School info : schoolList) {
                        if (info.isShowAbout()) {
                            enableAlert = true;
                            break;
                        }
                    }
                }
            } else {
                String showAboutSchool = TelviVioPreferences.getInstance(this).getString("PREFERENCES_SELECTED_SCHOOL");
                List<School> schoolList = TelviVioPreferences.getInstance(this).getUserSchools();
                if (schoolList != null && showAboutSchool != null) {
                    // if school admin is login in standard mode and show about is true open there
                    for (School info : schoolList) {
                        if (showAboutSchool.equals(String.valueOf(info.getSchoolID())) && info.isShowAbout()) {
                            enableAlert = true;
                            break;
                        }
                    }
                }
            }
            if (!enableAlert) {
                AlertBoxUtility.showAlertBox(this, getString(R.string.alert_school_announcements_disabled),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                return;
            } else {
                switchFragmentTo(menuLabel);
            }
        } else {
            switchFragmentTo(menuLabel);
        }

        setActivityTitle(menuLabel);

    }

    public void openMenu() {
        mDrawerLayout.openDrawer(Gravity.START);
    }


    /**
     * Builds a send intent addressed to the default support mailbox, with a subject chosen by
     * whether a parent is logged in, and shows a chooser.
     */
    private void contactUsClicked() {

        final Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.setType("plain/text");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getTelviVioApplication().getDefaultSupportMail()});

        if (!getLoggedInUser().isParentLogin())
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.msg_subject_school));
        else
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.msg_subject_parent));

        startActivity(Intent.createChooser(emailIntent, "Send mail..."));

    }

    private void showSchoolAnnouncements() {
        switchFragmentTo("School Announcements");
    }

    /**
     * Help screens go through replaceFragment with false instead of switchFragmentTo, so they do
     * not change currentFragment and log no analytics event.
     */
    private void showHelpScreen() {
        Fragment fragment = new HelpFragment();
        setActivityTitle(getString(R.string.lbl_help));
        FragmentFactory.replaceFragment(this, fragment, false);
    }

    /**
     * The bottom sheet is shown only while no SHOW_WHATS_NEW key is stored.
     */
    private void showWhatsNew() {
        TelviVioPreferences preferences = TelviVioPreferences.getInstance(this);
        if (!preferences.contains("SHOW_WHATS_NEW")) {
            WhatsNewBottomSheetDialogFragment whatsNewBottomSheetDialogFragment = new WhatsNewBottomSheetDialogFragment();
            whatsNewBottomSheetDialogFragment.show(getSupportFragmentManager(), null);
        }
    }

    private void showDropoffHelpScreen() {
        Fragment fragment = new HelpDropoffFragment();
        setActivityTitle(getString(R.string.lbl_dropoff_help_screens));
        FragmentFactory.replaceFragment(this, fragment, false);
    }


    /**
     * Swaps the hamburger for an up arrow. A toolbar navigation click first uses a pending custom
     * back action once, clearing it, and otherwise pops the back stack through the handler.
     */
    public void enableBackButtonState(final BackButtonHandler handler) {

        mDrawerToggle.setDrawerIndicatorEnabled(false);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customBackListener != null) {
                    customBackListener.onClick(v);
                    customBackListener = null;
                } else {
                    transitToPreviousFragment(handler);
                }
            }

        });

    }

    /**
     * Parents and other users show the unread chat count on differently labelled entries; a label
     * missing from the current drawer is ignored. The count is also copied into the messages badge
     * counter before the redraw.
     */
    private void updateMessagesCount() {
        if (getLoggedInUser().isParentLogin()) {
            updateDrawerItemBadgeCount("School Chats", telviVioApplication.getUnReadMessageCount());
            updateDrawerItemBadgeCount("Profiles", BadgeController.getInstance(this).getValue("PROFILES_COUNTER"));
            updateDrawerItemBadgeCount("Adult Profiles", BadgeController.getInstance(this).getValue("PROFILES_COUNTER"));
        } else {
            updateDrawerItemBadgeCount("Chats by Student", telviVioApplication.getUnReadMessageCount());
        }
        updateDrawerItemBadgeCount("Notifications", BadgeController.getInstance(this).getValue("ALERTS_COUNTER"));
        BadgeController.getInstance(this).setBadge("MESSAGES_COUNTER", Integer.parseInt(String.valueOf(telviVioApplication.getUnReadMessageCount())));
        mDrawerLayout.invalidate();
        drawerAdapter.notifyDataSetChanged();
    }

    public void updateDrawerItemBadgeCount(String drawerLabel, int count) {

        DrawerModel drawerModel = getDrawerItem(drawerLabel);

        if (drawerModel != null) drawerModel.setUnReadMessages(count);

    }

    /**
     * Searches top-level labels first and then the subitems of each group, returning the first
     * match or null. A group is searched for subitems only when it has more than one.
     */
    public DrawerModel getDrawerItem(String drawerLabel) {

        DrawerModel drawerItem = null;


        for (int index = 0; index < drawerListData.size(); index++) {


            if (drawerListData.get(index).getLabel().equals(drawerLabel)) {
                drawerItem = drawerListData.get(index);
                return drawerItem;
            } else {
                if (drawerListData.get(index).getSubitems().size() > 1) {
                    for (int innerIndex = 0; innerIndex < drawerListData.get(index).getSubitems().size(); innerIndex++) {
                        if (drawerListData.get(index).getSubitems().get(innerIndex).getLabel().equals(drawerLabel)) {
                            drawerItem = drawerListData.get(index).getSubitems().get(innerIndex);
                            return drawerItem;
                        }
                    }
                }
            }

        }

        return drawerItem;

    }

    /**
     * Restores the hamburger before popping the back stack, then notifies the handler, which must
     * not be null.
     */
    public void transitToPreviousFragment(final BackButtonHandler handler) {

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(false);

        mDrawerToggle.setDrawerIndicatorEnabled(true);

        getSupportFragmentManager().popBackStack();

        handler.onBackOperationDone();

    }

    /**
     * Replaces the toolbar navigation listener outright, so the one-shot custom back action is not
     * consulted on this path. The null checks allow calls before onCreate has built the toggle.
     */
    public void setupCustomBackButtonHandler(final View.OnClickListener handler) {

        if (mDrawerToggle != null) mDrawerToggle.setDrawerIndicatorEnabled(false);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        if (mDrawerToggle != null) mDrawerToggle.setToolbarNavigationClickListener(handler);

    }

    /**
     * Both this method and enableHamburger re-enable the drawer indicator; they differ only in
     * whether home-as-up is turned off here or on there.
     */
    public void enableHomeButton() {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(false);

        if (mDrawerToggle != null) mDrawerToggle.setDrawerIndicatorEnabled(true);

    }

    public void enableHamburger() {

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        if (mDrawerToggle != null) mDrawerToggle.setDrawerIndicatorEnabled(true);
    }

    /**
     * Stores the action that the next up-arrow click runs once, when enableBackButtonState
     * installed the listener.
     */
    public void setCustomBackAction(View.OnClickListener backAction) {
        this.customBackListener = backAction;
    }

    /**
     * Reading this has a side effect: the first call stores the flag and returns true, and every
     * later call returns false.
     */
    public boolean isFirstLogin() {
        TelviVioPreferences preferences = TelviVioPreferences.getInstance(this);
        if (!preferences.getFirstLogin()) {
            preferences.setFirstLogin(true);
            return true;
        }
        return false;
    }

    /**
     * Locked closed blocks swipe-open and hides the hamburger; unlocked restores both. syncState
     * then redraws the toggle icon to match.
     */
    public void setDrawerState(boolean isEnabled) {
        if (isEnabled) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mDrawerToggle.onDrawerStateChanged(DrawerLayout.LOCK_MODE_UNLOCKED);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerToggle.syncState();
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            mDrawerToggle.onDrawerStateChanged(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            mDrawerToggle.setDrawerIndicatorEnabled(false);
            mDrawerToggle.syncState();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
