/*
 * Shows a student's school profile (school name, first and last name, grade, class and photo)
 * built from the Student and School objects passed in the fragment arguments. Tapping the
 * rideshare row or its image button fetches the student's pickup history from the server. The
 * click listener shows a centred loading indicator and calls PickupServiceHandler.history. Its
 * callback hides the indicator, then either shows a dialog when Count is zero or opens
 * PickupHistoryList with the pickups and the child's name. The application reference is set in
 * onCreate, which runs before any click can use it.
 */
package com.telvivio.fragments;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.activities.HomeActivity;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.common.validator.Form;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.entity.Pickup;
import com.telvivio.models.entity.School;
import com.telvivio.models.entity.Student;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.PickupServiceHandler;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.google.gson.JsonObject;

import java.util.List;

public class ChildSchoolProfileFragment extends BaseFragment {

    public final static String TAG = ChildSchoolProfileFragment.class.getName();
    private View fragmentView = null;
    private Form childprofile = new Form();
    private Uri fileURI = null;
    private boolean poppedBack = false;
    /**
     * Stays "0" when the fragment has no arguments, and the history request then sends that value
     * unchanged.
     */
    private String studentID="0";
    private String schoolName;
    private Student studentsItem;
    private String childName;
    private TelviVioApplication telviVioApplication=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_child_profile, container, false);

        Bundle bundle =this.getArguments();
        if ( bundle != null ){
            // Both the STUDENT and School.TAG entries must be present in the bundle, since
            // schoolItem and studentsItem are dereferenced below without null checks.
            studentsItem = (Student) bundle.getSerializable("STUDENT");
            School schoolItem = (School) bundle.getSerializable(School.TAG);
            TelviVioApplication application = (TelviVioApplication)getActivity().getApplication();
            this.schoolName=schoolItem.getSchoolName();
            this.studentID = String.valueOf(studentsItem.getStudentId());
            // The trim drops the separating space when one name part is empty, e.g. first "Ana"
            // and last "" gives "Ana " and then "Ana".
            this.childName=String.format("%s %s", studentsItem.getFirstName(), studentsItem.getLastName()).trim();

            ((TextView)fragmentView.findViewById(R.id.school_name)).setText(schoolName);

            ((TextView)fragmentView.findViewById(R.id.child_first_name)).setText(studentsItem.getFirstName());
            ((TextView)fragmentView.findViewById(R.id.child_last_name)).setText(studentsItem.getLastName());
            ((TextView)fragmentView.findViewById(R.id.child_grade)).setText(studentsItem.getStandardId());
            ((TextView)fragmentView.findViewById(R.id.child_class)).setText(studentsItem.getClassId());
            // The change-photo control is hidden, so the photo here can only be viewed.
            fragmentView.findViewById(R.id.change_photo_image).setVisibility(View.INVISIBLE);

            loadProfilePhoto(application.getStudentImgURL(), studentsItem.getPhoto(), studentsItem.getFullName(), (ImageView) fragmentView.findViewById(R.id.profile_pic));
        }

        ((TextView) getActivity().findViewById(R.id.lbl_action_save)).setText(R.string.lbl_text_save);
        // The activity's shared save label gets its text but is then hidden, so no save action
        // appears on this screen.
        getActivity().findViewById(R.id.lbl_action_save).setVisibility(View.GONE);

        ((RelativeLayout)fragmentView.findViewById(R.id.rideshare_pickup)).setOnClickListener(rideshareClickListener);
        ((ImageButton)fragmentView.findViewById(R.id.image_button)).setOnClickListener(rideshareClickListener);

        return fragmentView;
    }


    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        resetToolBar();
        telviVioApplication= ((BaseActivity)getActivity()).getTelviVioApplication();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onResume(){
        super.onResume();

    }

    @Override
    public void onPopBackStack(){
        // The title and back-button handler are applied only on the first pop-back after the
        // rideshare click resets the flag; later calls skip them until the next click.
        if(!poppedBack) {
            ((BaseActivity)getActivity()).setActivityTitle(R.string.title_child_profile);

            ((HomeActivity)getActivity()).enableBackButtonState(this.backButtonHandler);
        }

        poppedBack = true;
    }

    View.OnClickListener rideshareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Cleared so that returning from the history screen re-applies this fragment's title
            // and back handling.
            poppedBack = false;

            showLoading(LoadingIndicator.IndicatorType.CENTER);

            // Sends the session id and studentID with the fixed values 300, 0 and "0"; the reply
            // goes to historyLoadedCallbackListener.
            PickupServiceHandler.getInstance(telviVioApplication).history(getSessionId(), studentID, 300,
                    0,"0", historyLoadedCallbackListener);
        }
    };

    ServerCallbackListener historyLoadedCallbackListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject data) {
            hideLoading();
            // Expects a Count field in every successful reply; a zero count shows a dialog and
            // stays on this screen instead of navigating.
            if (data.get("Count").getAsInt() == 0) {
                showConfirmDialog("No rideshare pickups recorded yet.");
            }else {
                //Convert response to list
                List<Pickup> pickupList = CommonFunction.getListFromJSONArray(data.get("Pickups").getAsJsonArray(), Pickup.class);

                Bundle bundle = new Bundle();
                // The sized array gives a typed Pickup[], which putParcelableArray needs, so
                // Pickup must be Parcelable.
                bundle.putParcelableArray("BUNDLE_PICKUPS", pickupList.toArray(new Pickup[pickupList.size()]));
                bundle.putString("BUNDLE_CHILD_NAME", childName);
                PickupHistoryList pickupFragment = new PickupHistoryList();
                pickupFragment.setArguments(bundle);

                transitToNewFragment(pickupFragment, R.string.title_rideshare_pick_up_history, true);
            }
        }

        @Override
        public void onFailure(String message) {
            // Shows the server's failure message in an error snackbar.
            showMessageBar(message, SnackbarUtility.MessageType.ERROR);
        }
    };

    public void showConfirmDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(message);
        // Because the dialog is not cancelable, only the "ok" button closes it.
        builder.setCancelable(false);
        builder.setPositiveButton("ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
