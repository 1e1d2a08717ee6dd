/*
 * Shows school announcements in a WebView and keeps the loading indicator up until the page has
 * finished loading. A parent user gets the announcement URL for all of their stored school ids
 * joined with commas. Any other user gets it for the single selected school. onCreate stores the
 * application object before onCreateView uses it to build the URL.
 */
package com.telvivio.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.bus.BackButtonEvent;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.google.gson.JsonArray;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SchoolAnnouncementsFragment extends BaseFragment {


    private WebView webView;
    private TelviVioApplication telviVioApplication;
    public static final String TAG = SchoolAnnouncementsFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_aboutus_view, container, false);
        webView = (WebView) view.findViewById(R.id.webview);
        String anouncementURL = null;

        // For parents, the stored schools array is reduced to ids and joined, so ids 3 and 7
        // become "3,7".
        if (getUserType() == TelviVioConstants.UserType.PARENT) {
            JsonArray array = TelviVioPreferences.getInstance(getActivity()).getArray("PREFERENCES_USER_SCHOOLS");
            List<Integer> idList = CommonFunction.getSchoolsIdsFromJsonArray(array);
            String ids = TextUtils.join(",", idList);
            anouncementURL = telviVioApplication.getAnnouncementURL(ids);
        } else {
            // Non-parent users see only the school saved as the current selection.
            String schoolId = TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_SELECTED_SCHOOL");
            anouncementURL = telviVioApplication.getAnnouncementURL(schoolId);
        }

        loadAnnouncement(anouncementURL);
        return view;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the indicator that the WebViewClient's onPageFinished hides; the application
        // object must be stored here because onCreateView uses it next.
        showLoading(LoadingIndicator.IndicatorType.CENTER);
        resetToolBar();
        telviVioApplication = (TelviVioApplication) getActivity().getApplication();
    }

    /**
     * The URL load starts before the client is set, but the client is in place in the same call,
     * so onPageFinished still reaches it and hides the indicator.
     */
    public void loadAnnouncement(String anouncementURL) {
        webView.loadUrl(anouncementURL);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setActivityTitle(R.string.title_announcement_screen);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the registration in onResume, so back events are handled
        // only while the fragment is resumed.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onPopBackStack() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackButtonEvent(final BackButtonEvent prmEvent) {

        // A back press finishes the host activity rather than popping this fragment.
        getActivity().finish();
    }
}
