/*
 * Shows a three-page drop-off help carousel. The user pages through it by swiping or tapping next,
 * and leaves it by skip, close or paging past the end. onCreateView reads the skip mode from the
 * arguments, inflates the layout and loads the first page. onResume attaches swipe handling and
 * places the skip and next buttons over the scaled image. Paging changes imageIndex first and then
 * slides two stacked panels; when the slide ends, the current page is copied into the first panel
 * and the button state is refreshed.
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
import com.telvivio.utilities.ui.common.OnSwipeTouchListener;

import java.util.Calendar;

public class HelpDropoffFragment extends BaseFragment{
    /**
     * Pixel size of the reference help image; onResume scales it to the screen to find the blank
     * space around the image.
     */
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
    /**
     * When true, leaving the carousel returns to the previous fragment instead of opening a screen
     * chosen by the time of day.
     */
    boolean backOnSkip = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the exact value HELP_SKIP_ACTION_BACK under key HELP_SKIP_ACTION turns on
        // backOnSkip; a missing bundle, a missing key or any other value keeps false.
        Bundle bundle = getArguments();
        if(bundle != null) {
            if("HELP_SKIP_ACTION_BACK".equals(bundle.getString("HELP_SKIP_ACTION"))) {
                backOnSkip = true;
            }
        }
        // Touches go straight to the listener's gesture detector. A right swipe pages back and a
        // left swipe pages forward like the next button; the listener is attached to firstImage
        // only, in onResume.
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
        return rootLayout;
    }

    private void initHelpImages() {
        idsArray = new int[]{ R.drawable.help_dropoff_1,
                              R.drawable.help_dropoff_2,
                              R.drawable.help_dropoff_3};

        firstImage.setImageResource(R.drawable.help_dropoff_1);

        progressBar.setVisibility(View.GONE);
        skipButton.setVisibility(View.VISIBLE);
    }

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
     * Runs from the skip button and from forward paging on the last page. The host must be a
     * HomeActivity for the casts below. Without backOnSkip the device's local hour decides: 11:59
     * gives hour 11 and opens Drop Off, while 12:00 gives hour 12 and opens Dashboard.
     */
    public void SkipIt(){
        if(backOnSkip) {
            transitToPreviousFragment();
        } else {
            Calendar calendar = Calendar.getInstance();
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 12) {
                ((HomeActivity) getActivity()).switchFragmentTo("Dashboard");
                ((HomeActivity) getActivity()).setActivityTitle(getString(R.string.title_activity_dashboard));
            }else{
                ((HomeActivity) getActivity()).switchFragmentTo("Drop Off");
                ((HomeActivity) getActivity()).setActivityTitle(getString(R.string.title_activity_dropoff));
            }
        }
    }

    private void prevHelpScreen() {
        if(imageIndex > 0) {
            imageIndex--;
            // The page being left goes into the second panel, which slides out to the right, while
            // the first panel, already showing the earlier page, slides in from the left.
            secondImage.setImageResource(idsArray[imageIndex + 1]);
            firstImage.setImageResource(idsArray[imageIndex]);
            animateRight();
        }
    }

    private void visualizeSkip() {
        // On the last page skip reads close and the next arrow hides, because nextHelpScreen would
        // only call SkipIt from there.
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
        // into the second panel, which slides in from the right as the first slides out to the
        // left.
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
     * Each panel moves by one pair of pixel deltas over 500 ms. With no fill-after, both panels
     * return to their laid-out places at the end, where the listener hides the second panel and
     * copies the current page into the first, so nothing visibly jumps.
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
                // imageIndex is read when the slide ends, so the latest page is shown even if
                // another swipe came during the animation.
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
        // Example for a 1080 by 1920 screen: scaleY = 1920 / 1105 ≈ 1.738 and scaleX = 1080 / 620
        // ≈ 1.742, so scale ≈ 1.738, filledWidth ≈ 1077.3, filledHeight = 1920, padX ≈ 1.35 and
        // padY = 0.
        float scale = Math.min(scaleY, scaleX);
        float filledWidth = IMAGE_WIDTH * scale;
        float filledHeight = IMAGE_HEIGHT * scale;
        float padX = (outMetrics.widthPixels  - filledWidth) / 2;
        float padY = (outMetrics.heightPixels - filledHeight) / 2;

        // With those numbers the casts truncate the padding, giving a top margin of 50 and a right
        // margin base of 101 pixels.
        int newTopMargin = 50+(int)padY;
        int newRightMargin = 100+(int)padX;
        RelativeLayout topRightLayout = (RelativeLayout) rootLayout.findViewById(R.id.skip_button_wrapper);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topRightLayout.getLayoutParams();
        params.topMargin = newTopMargin;
        // The button's own width is added to the margin; until the button has been measured
        // getWidth returns 0 and only the computed margin applies.
        params.rightMargin = newRightMargin + skipButton.getWidth();
        topRightLayout.setLayoutParams(params);

        RelativeLayout bottomRightLayout = (RelativeLayout) rootLayout.findViewById(R.id.next_screen_image_wrapper);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) bottomRightLayout.getLayoutParams();
        params2.bottomMargin = newTopMargin;
        params2.rightMargin = newRightMargin+nextButton.getWidth();
        bottomRightLayout.setLayoutParams(params2);
    }

    @Override
    public void onPopBackStack() {

    }
}
