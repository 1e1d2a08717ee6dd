/*
 * Maps a fixed set of drawer labels to new fragment instances and swaps them into the activity's
 * fragment container. getFragment builds the screen, attaches any arguments and records the label
 * in TelviVioPreferences. replaceFragment then commits the screen under its class-name tag and
 * tells the application which fragment is active. clearStack empties the back stack, so a caller
 * can reset navigation before showing a top-level screen.
 */
package com.telvivio.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.activities.HomeActivity;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.main.TelviVioPreferences;

/**
 * Builds the screen that a drawer label names and shows it in HomeActivity's fragment container.
 */
public class FragmentFactory {

    /**
     * A label that names no screen gives null. The label of a screen that is built is kept as the
     * last active one, so a reopening within minutes can bring it back.
     */
    public static Fragment getFragment(String label, Bundle args, HomeActivity activity, TelviVioConstants.UserType userType) {
        Fragment fragment;
        // Labels must match exactly, case included; a null label makes the string switch throw
        // NullPointerException.
        switch (label) {
            case "Help":
                fragment = new HelpFragment();
                break;
            case "Settings":
                fragment = new SettingsFragment();
                break;
            case "Notifications":
                fragment = new NotificationListFragment();
                break;
            case "Change School":
                fragment = new ChangeSchoolFragment();
                break;
            case "School Announcements":
                fragment = new SchoolAnnouncementsFragment();
                break;
            case "Student Lists":
                fragment = new StudentListsFragment();
                break;
            case "Attendance/Drop Offs":
                fragment = new DropOffSchoolUserFragment();
                break;
            case "Schedules":
                fragment = new SchedulesFragment();
                break;
            case "School Chats":
                fragment = new HierarchicalMessagesFragment();
                break;
            case "Chats by Student":
                // This screen is the school-user variant of the School Chats screen above; it
                // changes how chats are fetched and laid out.
                fragment = new HierarchicalSchoolMessagesFragment();
                break;
            case "My Profile":
                fragment = new MyProfileFragment();
                break;
            case "Adult Profiles":
                fragment = new AdultListFragment();
                break;
            case "Vehicle Profiles":
                fragment = new VehicleListFragment();
                break;
            case "Pickups Arriving":
                fragment = new PickupsArrivingListFragment();
                break;
            case "Search Students":
                fragment = new SearchStudentsFragment();
                break;
            case "Dashboard":
                fragment = new DashboardFragment();
                break;
            case "Drop Off":
                fragment = new DropOffFragment();
                break;
            default:
                // Returns before preferences are touched, so an unknown label leaves the stored
                // last active label unchanged.
                return null;
        }
        // Without args the fragment has no argument bundle at all, so screens that read
        // getArguments must handle null.
        if (args != null) {
            fragment.setArguments(args);
        }
        // Stored as soon as the fragment is built, whether or not it is ever shown.
        TelviVioPreferences.getInstance(activity).setString("LAST_ACTIVE_FRAGMENT", label);
        return fragment;
    }

    /**
     * Nothing happens for a null fragment. The shown fragment's class name becomes the
     * application's active fragment, which the list screens compare with their own tags.
     */
    public static void replaceFragment(BaseActivity activity, Fragment fragment, boolean addToBackStack) {
        if (fragment == null) {
            return;
        }
        // The fully qualified class name serves as both the transaction tag and the back-stack
        // name, so every instance of one screen type shares one tag.
        String tag = fragment.getClass().getName();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, tag);
        if (addToBackStack) {
            // With the back stack, pressing back brings the previous screen back; without it the
            // replaced fragment is removed outright.
            transaction.addToBackStack(tag);
        }
        // Lets the swap go through even after the activity has saved its state; in that case the
        // change is not part of the saved state.
        transaction.commitAllowingStateLoss();
        // Set right away, although the transaction itself runs later on the main thread.
        activity.getTelviVioApplication().setActiveFragment(tag);
    }

    public static void clearStack(BaseActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // popBackStackImmediate throws once state is saved, so the clear is skipped then and the
        // stack is left as it is.
        if (!fragmentManager.isStateSaved()) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the stack.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
