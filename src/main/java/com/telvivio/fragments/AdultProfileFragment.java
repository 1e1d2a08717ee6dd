/*
 * Shows one adult's profile from a serialized record passed in the arguments: name, email,
 * formatted mobile number and photo. Tapping the email opens a mail link and tapping the number
 * opens the dialer, both using values cached in fields when the view is built. While resumed, the
 * fragment is registered with the default EventBus, and it sets its activity title at that point.
 */
package com.telvivio.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.entity.adult.RecordItem;
import com.telvivio.utilities.ui.common.SnackbarUtility;

import org.greenrobot.eventbus.EventBus;

public class AdultProfileFragment extends BaseFragment {

    public final static String TAG = MyProfileFragment.class.getName();

    private View fragmentView = null;
    private String email;
    private String phone;
    String countryCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        resetToolBar();

        fragmentView = inflater.inflate(R.layout.adult_profile, container, false);
        TelviVioApplication application = (TelviVioApplication) getActivity().getApplication();

        // The arguments must hold a record under ADULT, or the calls below throw. Email, phone and
        // country code are copied to fields so the click listeners can read them later.
        final RecordItem adult = (RecordItem) getArguments().getSerializable("ADULT");

        email = adult.getEmail();
        phone = adult.getUserMobile();
        countryCode = adult.getCountryCode();

        ((TextView) fragmentView.findViewById(R.id.name)).setText(adult.getUsername());
        ((TextView) fragmentView.findViewById(R.id.email)).setText(adult.getEmail());
        ((TextView) fragmentView.findViewById(R.id.email)).setOnClickListener(sendEmailListener);
        ((TextView) fragmentView.findViewById(R.id.mobile)).setText(CommonFunction.formatUserMobile(adult.getUserMobile(), false, adult.getCountryCode()));
        ((TextView) fragmentView.findViewById(R.id.mobile)).setOnClickListener(callAdultListener);
        // The thumbnail path is the parent image base URL plus the thumb_90/ folder. The username
        // is passed along with the photo name and the target view.
        loadProfilePhoto(application.getParentImgURL() + "thumb_90/", adult.getPhoto(), adult.getUsername(), (ImageView)fragmentView.findViewById(R.id.profile_pic));

        return fragmentView;
    }

    /**
     * @Inherit
     */
    @Override
    public void onPopBackStack() {
    }

    /**
     * @Inherit
     */
    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setActivityTitle(R.string.title_adult_profile);
        // Registering here and unregistering in onPause keeps the two calls paired, so the
        // fragment is not registered twice when it resumes again.
        EventBus.getDefault().register(this);
    }

    /**
     * @Inherit
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Send email to adult
     */
    View.OnClickListener sendEmailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null email makes the tap do nothing.
            if (email != null) {
                Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                // A mailto link in an ACTION_VIEW intent opens a mail app with this address filled
                // in.
                emailIntent.setData(Uri.parse("mailto:" + email));
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException ex) {
                    // No app on the device handles mail links; the tap does nothing.
                }
            }
        }
    };

    /**
     * Call adult
     */
    View.OnClickListener callAdultListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null phone makes the tap do nothing.
            if (phone != null) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // The number is formatted with the flag set to true, unlike the displayed form,
                // and parsed straight into the data URI. ACTION_DIAL only fills in the dialer; it
                // does not place the call.
                callIntent.setData(Uri.parse(CommonFunction.formatUserMobile(phone, true, countryCode)));
                try {
                    startActivity(callIntent);
                } catch (ActivityNotFoundException ex) {
                    // Shown when no app on the device can handle the dial intent.
                    showMessageBar(getString(R.string.error_msg_unable_to_make_a_call), SnackbarUtility.MessageType.ERROR);
                }
            }
        }
    };

}
