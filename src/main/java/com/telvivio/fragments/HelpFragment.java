/*
 * Shows the main help carousel, whose pages depend on the user's school and on whether drop-off is
 * enabled in preferences. onCreateView reads the skip mode, inflates the layout and picks the page
 * set. It also adds one to a stored pickup counter if that counter already exists. onResume
 * attaches swipe handling and places the buttons over the scaled image. schoolDetailsListener can
 * rebuild the page set from a server response and falls back to the default sets on errors. Paging
 * changes imageIndex, slides two stacked panels, and at the end refreshes the first panel and the
 * skip and next buttons.
 */
package com.telvivio.fragments;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivio.R;
import com.telvivio.activities.HomeActivity;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.entity.School;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.utilities.ui.common.OnSwipeTouchListener;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.Calendar;
import java.util.List;

public class HelpFragment extends BaseFragment{
    private final float IMAGE_WIDTH = 620f;
    private final float IMAGE_HEIGHT = 1105f;

    float initialX;
    float initialY;
    ImageView firstImage = null;
    ImageView secondImage = null;
    TextView skipButton = null;
    ImageView nextButton = null;
    ProgressBar progressBar = null;
    int imageIndex = 0;
    int[] idsArray;
    View rootLayout = null;
    OnSwipeTouchListener swipeTouchListener = null;
    boolean backOnSkip = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if(bundle != null) {
            // backOnSkip is set only for the exact value HELP_SKIP_ACTION_BACK; without it SkipIt
            // chooses the next screen itself.
            if("HELP_SKIP_ACTION_BACK".equals(bundle.getString("HELP_SKIP_ACTION"))) {
                backOnSkip = true;
            }
        }
        // Right swipes page back and left swipes page forward; the listener is attached to
        // firstImage only, in onResume.
        swipeTouchListener = new OnSwipeTouchListener(getActivity()) {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
            public void onSwipeRight() {
                prevHelpScreen();
            }
            public void onSwipeLeft() {
                nextHelpScreen();
            }
        };

        rootLayout = inflater.inflate(R.layout.fragment_help, container, false);

        firstImage = (ImageView)rootLayout.findViewById(R.id.first_panel_image);
        secondImage = (ImageView)rootLayout.findViewById(R.id.second_panel_image);
        skipButton = (TextView)rootLayout.findViewById(R.id.skip_button);
        nextButton = (ImageView)rootLayout.findViewById(R.id.next_screen_image);


        skipButton.setOnClickListener(skipClick);
        nextButton.setOnClickListener(nextClick);

        progressBar = (ProgressBar) rootLayout.findViewById(R.id.progressBar);

        initHelpImages();

        // The pickup counter goes up only if the key already exists, so this code never creates
        // it; a stored 2 becomes 3.
        if (TelviVioPreferences.getInstance(getActivity()).contains("PICKUP_HELP_SHOWN_THIS_TIMES"))
            TelviVioPreferences.getInstance(getActivity()).setInt("PICKUP_HELP_SHOWN_THIS_TIMES", 1 + TelviVioPreferences.getInstance(getActivity()).getInt("PICKUP_HELP_SHOWN_THIS_TIMES"));

        return rootLayout;
    }

    private void initHelpImages() {
        // The stored selected school ID is used as is. The first stored school is the fallback
        // only when no ID is stored and the list has entries; with no ID and an empty list, null
        // is passed on and the default sets apply.
        List<School> schoolList = TelviVioPreferences.getInstance(getActivity()).getUserSchools();
        final String selectedSchoolID = TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_SELECTED_SCHOOL");
        if(selectedSchoolID == null && schoolList.size() > 0) {

            // No school selected yet: fall back to the user's first school
            final String scid = String.valueOf(schoolList.get(0).getSchoolID());
            initHelpImagesBySchool(scid);
        } else {
            initHelpImagesBySchool(selectedSchoolID);
        }
    }

    /**
     * Replaces idsArray and shows the set's first page in the first panel. It runs on creation and
     * again from schoolDetailsListener, so the set can change after the view exists.
     */
    private void initHelpImagesBySchool(String schoolID) {
        // Only the exact ID string 14 selects the thirteen help_vn pages; every other value, null
        // included, goes to the drop-off check below.
        if(schoolID != null && schoolID.equals("14")) {
            idsArray = new int[]{ R.drawable.help_vn_1,
                                  R.drawable.help_vn_2,
                                  R.drawable.help_vn_3,
                                  R.drawable.help_vn_4,
                                  R.drawable.help_vn_5,
                                  R.drawable.help_vn_6,
                                  R.drawable.help_vn_7,
                                  R.drawable.help_vn_8,
                                  R.drawable.help_vn_9,
                                  R.drawable.help_vn_10,
                                  R.drawable.help_vn_11,
                                  R.drawable.help_vn_12,
                                  R.drawable.help_vn_13};

            firstImage.setImageResource(R.drawable.help_vn_1);
        } else {
            // With drop-off enabled, the eleven general pages are followed by the three drop-off
            // pages, fourteen in all. The drop-off counter goes up by one each time this set is
            // built.
            if (TelviVioPreferences.getInstance(getActivity()).getBoolean("PREFERENCES_DROP_OFF_ENABLED"))
            {
                idsArray = new int[]{ R.drawable.help_1,
                                      R.drawable.help_2,
                                      R.drawable.help_3,
                                      R.drawable.help_4,
                                      R.drawable.help_5,
                                      R.drawable.help_6,
                                      R.drawable.help_7,
                                      R.drawable.help_8,
                                      R.drawable.help_9,
                                      R.drawable .help_10,
                                      R.drawable.help_11,
                                      R.drawable.help_dropoff_1,
                                      R.drawable.help_dropoff_2,
                                      R.drawable.help_dropoff_3};

                TelviVioPreferences.getInstance(getActivity()).setInt("DROPOFF_HELP_SHOWN_THIS_TIMES", 1 + TelviVioPreferences.getInstance(getActivity()).getInt("DROPOFF_HELP_SHOWN_THIS_TIMES"));
            }
            else
            {
                // Without drop-off only the eleven general pages are used; the trailing comma adds
                // no element.
                idsArray = new int[]{ R.drawable.help_1,
                        R.drawable.help_2,
                        R.drawable.help_3,
                        R.drawable.help_4,
                        R.drawable.help_5,
                        R.drawable.help_6,
                        R.drawable.help_7,
                        R.drawable.help_8,
                        R.drawable.help_9,
                        R.drawable .help_10,
                        R.drawable.help_11,};
            }
            firstImage.setImageResource(R.drawable.help_1);
        }

        progressBar.setVisibility(View.GONE);
        skipButton.setVisibility(View.VISIBLE);
    }

    ServerCallbackListener schoolDetailsListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject result) {
            // Drops the response when the fragment is detached or being removed, so no views or
            // string resources are touched without a host.
            if(!isAdded() || isRemoving()) {
                return;
            }
            try {
                // Only the ID of the School member of the response is used, to choose the pages.
                School sc = CommonFunction.getObjectFromJSON((JsonObject)result.get("School"), School.class);
                final String scid = String.valueOf(sc.getSchoolID());
                initHelpImagesBySchool(scid);
            } catch (JsonSyntaxException jsonSyntaxException) {
                showMessageBar(getString(R.string.error_msg_network_error), SnackbarUtility.MessageType.ERROR);
                initHelpImagesBySchool(null);
            } catch (ClassCastException classCastException) {
                showMessageBar(getString(R.string.error_msg_network_error), SnackbarUtility.MessageType.ERROR);
                initHelpImagesBySchool(null);
            }
        }
        @Override
        public void onFailure(String message) {
            // The server's own message is shown, then the same null fallback runs.
            showMessageBar(message, SnackbarUtility.MessageType.ERROR);
            initHelpImagesBySchool(null);
        }
    };


    View.OnClickListener skipClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SkipIt();
        }
    };

    View.OnClickListener nextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            nextHelpScreen();
        }
    };

    /**
     * With drop-off disabled, leaving always opens Dashboard. With it enabled the hour decides:
     * 9:30 opens Drop Off and 14:05 opens Dashboard. Both paths cast the host to HomeActivity.
     */
    public void SkipIt(){
        if(backOnSkip) {
            transitToPreviousFragment();
        } else {
            if (TelviVioPreferences.getInstance(getActivity()).getBoolean("PREFERENCES_DROP_OFF_ENABLED")) {
                Calendar calendar = Calendar.getInstance();
                if (calendar.get(Calendar.HOUR_OF_DAY) >= 12) {
                    ((HomeActivity) getActivity()).switchFragmentTo("Dashboard");
                    ((HomeActivity) getActivity()).setActivityTitle(getString(R.string.title_activity_dashboard));
                } else {
                    ((HomeActivity) getActivity()).switchFragmentTo("Drop Off");
                    ((HomeActivity) getActivity()).setActivityTitle(getString(R.string.title_activity_dropoff));
                }
            }else{
                ((HomeActivity) getActivity()).switchFragmentTo("Dashboard");
                ((HomeActivity) getActivity()).setActivityTitle(getString(R.string.title_activity_dashboard));
            }
        }
    }

    private void prevHelpScreen() {
        if(imageIndex > 0) {
            imageIndex--;
            // The page being left goes into the second panel, which slides out right while the
            // first panel, already showing the earlier page, slides in from the left.
            secondImage.setImageResource(idsArray[imageIndex + 1]);
            firstImage.setImageResource(idsArray[imageIndex]);
            animateRight();
        }
    }

    private void visualizeSkip() {
        // Only the vn server changes the skip text color, dark middle gray on the last page and
        // plain gray elsewhere; other servers leave the color as it is.
        switch (TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_SERVER")){
            case "vn":                                              if(imageIndex == idsArray.length-1){
                                                                        skipButton.setTextColor(getResources().getColor(R.color.app_dark_middle_gray));
                                                                    }else {
                                                                        skipButton.setTextColor(getResources().getColor(R.color.app_gray));
                                                                    }
                                                                    break;
        }
        // On the last page skip reads close and the next arrow hides, matching nextHelpScreen,
        // which calls SkipIt from there.
        if(imageIndex == idsArray.length-1){
            skipButton.setText(R.string.lbl_close);
            nextButton.setVisibility(View.GONE);
        }else {
            skipButton.setText(R.string.lbl_skip);
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    private void nextHelpScreen() {
        // Beyond the last page forward paging leaves through SkipIt. Otherwise the new page goes
        // into the second panel, which slides in from the right as the first slides out left.
        if(imageIndex < idsArray.length-1) {
            imageIndex++;
            secondImage.setImageResource(idsArray[imageIndex]);
            animateLeft();
        }else {
            SkipIt();
        }
    }

    private void animateRight(){
        animateHorizontal(-rootLayout.getWidth(), 0, 0, rootLayout.getWidth());
    }

    private void animateLeft(){
        animateHorizontal(0, -rootLayout.getWidth(), rootLayout.getWidth(), 0);
    }

    /**
     * Both panels move horizontally for 500 ms, each by one pair of pixel deltas. With no
     * fill-after they snap back to their laid-out places at the end, where the listener hides the
     * second panel and copies the current page into the first.
     */
    private void animateHorizontal(int fromXDelta1, int toXDelta1, int fromXDelta2, int toXDelta2){
        final View firstPanel = rootLayout.findViewById(R.id.first_panel);
        final View secondPanel = rootLayout.findViewById(R.id.second_panel);

        TranslateAnimation anim = new TranslateAnimation(fromXDelta1, toXDelta1, 0, 0);
        anim.setDuration(500);
        anim.setFillAfter(false);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                secondPanel.setVisibility(View.GONE);
                // imageIndex is read when the slide ends, so the latest page shows even if a swipe
                // came mid-animation.
                firstImage.setImageResource(idsArray[imageIndex]);
                visualizeSkip();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        TranslateAnimation anim2 = new TranslateAnimation(fromXDelta2, toXDelta2, 0, 0);
        anim2.setDuration(500);
        anim2.setFillAfter(false);

        firstPanel.startAnimation(anim);
        secondPanel.setVisibility(View.VISIBLE);
        secondPanel.startAnimation(anim2);
    }

    public void onResume() {
        super.onResume();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        firstImage.setOnTouchListener(swipeTouchListener);
        float density  = getResources().getDisplayMetrics().density;
        // Place the buttons relative to the letterboxed area of the scaled help image
        float scaleY = outMetrics.heightPixels / IMAGE_HEIGHT;
        float scaleX = outMetrics.widthPixels / IMAGE_WIDTH;
        // Example for a 1200 by 1920 screen: scaleY ≈ 1.738 and scaleX ≈ 1.935, so scale ≈ 1.738,
        // filledWidth ≈ 1077.3, padX ≈ 61.35 and padY = 0. That gives a top margin of 50 and a
        // right margin base of 100 + 61 = 161 pixels.
        float scale = Math.min(scaleY, scaleX);
        float filledWidth = IMAGE_WIDTH * scale;
        float filledHeight = IMAGE_HEIGHT * scale;
        float padX = (outMetrics.widthPixels  - filledWidth) / 2;
        float padY = (outMetrics.heightPixels - filledHeight) / 2;

        int newTopMargin = 50+(int)padY;
        int newRightMargin = 100+(int)padX;
        RelativeLayout topRightLayout = (RelativeLayout) rootLayout.findViewById(R.id.skip_button_wrapper);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topRightLayout.getLayoutParams();
        params.topMargin = newTopMargin;
        // Adding the button width moves the wrapper further from the right edge; until the button
        // is measured getWidth is 0 and only the computed margin counts.
        params.rightMargin = newRightMargin + skipButton.getWidth();
        topRightLayout.setLayoutParams(params);

        RelativeLayout bottomRightLayout = (RelativeLayout) rootLayout.findViewById(R.id.next_screen_image_wrapper);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) bottomRightLayout.getLayoutParams();
        // The next button sits as far above the bottom edge as skip sits below the top.
        params2.bottomMargin = newTopMargin;
        params2.rightMargin = newRightMargin+nextButton.getWidth();
        bottomRightLayout.setLayoutParams(params2);
    }

    @Override
    public void onPopBackStack() {

    }
}
