/*
 * Shows and edits the user profile returned by getProfile. onCreateView fills the name, email, a
 * country-code picker with the mobile number, the profile photo and the driver's license image,
 * and registers the form validators. A picked or captured image goes through onActivityResult,
 * which shrinks it, checks its size and starts a crop; handleCropResult then stores the cropped
 * Uri in fileURI or fileURIDriversLicense. Those two Uris are the shared record of unsaved image
 * changes: the back-button handler, the save prompt and saveProfileFunction all read them, and
 * only a successful update clears them. The activity's last action item is hidden on load, shown
 * after edits, wired to save in onResume, and hidden again after a successful save.
 */
package com.telvivio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.activities.FullScreenImageActivity;
import com.telvivio.bus.BackButtonEvent;
import com.telvivio.bus.PermissionsEvent;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.common.validator.Field;
import com.telvivio.common.validator.Form;
import com.telvivio.common.validator.PhoneValidator;
import com.telvivio.common.validator.RequiredValidator;
import com.telvivio.logic.ProfileController;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.common.BaseResponse;
import com.telvivio.models.entity.Profile;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.UserServiceHandler;
import com.telvivio.utilities.ui.common.FileUtils;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.telvivio.utilities.ui.transformations.CircleTransform;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.yalantis.ucrop.UCrop;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyProfileFragment extends BaseFragment {
    /**
     * Log tag used by handleCropError.
     */
    public static final String TAG = "com.telvivio.fragments.MyProfileFragment";
    /**
     * Handle to fragment view
     */
    private View fragmentView = null;
    /**
     * Fetch kids application context
     */
    private TelviVioApplication telviVioApplication = null;
    /**
     * Handle to profile form
     */
    private final Form profileForm = new Form();
    /**
     * Uri of selected image
     */
    private Uri fileURI = null;
    /**
     * Cropped driver's license image waiting for upload, or null when there is no new one.
     * handleCropResult sets it for request 201 and a successful save clears it. While it is set,
     * the full-screen viewer shows it instead of the server copy.
     */
    private Uri fileURIDriversLicense = null;

    /**
     * Handle to user service operations
     */
    private UserServiceHandler userServiceHandler = null;

    private AlertDialog dialog;
    /**
     * Picker bound to mobileEditText in onCreateView; setFullNumber and the PhoneValidator field
     * both depend on it.
     */
    private CountryCodePicker ccp;
    private EditText mobileEditText;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public MyProfileFragment() {
        //empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        fragmentView = inflater.inflate(R.layout.fragment_myprofile_view, container, false);
        mobileEditText = fragmentView.findViewById(R.id.mobile);
        // This local shadows the field set in onCreate, and it is the one the image loads and the
        // full-screen click handler below read.
        TelviVioApplication telviVioApplication = (TelviVioApplication) getActivity().getApplication();
        Profile profile = getProfile();
        TextView name = ((TextView) fragmentView.findViewById(R.id.name));
        // The text is set before the watcher is attached, so filling in the stored name does not
        // reveal the save action.
        name.setText(profile.getUser().getUsername());
        ((EditText) fragmentView.findViewById(R.id.name)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips callbacks that arrive after the fragment is detached or being removed,
                // when getActivity may be null.
                if (!isAdded() || isRemoving())
                    return;

                Activity activity = getActivity();
                if (activity == null)
                    return;

                // Reveals the activity's save icon and label, which the end of onCreateView hides,
                // on any change to the name.
                activity.findViewById(R.id.icon_action_last).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.lbl_action_last).setVisibility(View.VISIBLE);
            }
        });
        TextView email = ((TextView) fragmentView.findViewById(R.id.email));
        email.setText(profile.getUser().getEmail());


        String countrySymbolicCode = "";
        ccp = (CountryCodePicker) fragmentView.findViewById(R.id.ccp);
        // Links the picker to the edit text so the picker and the PhoneValidator field can read
        // the typed carrier number.
        ccp.registerCarrierNumberEditText(mobileEditText);

        //Load UserMobile
        String ccCode = "";
        countrySymbolicCode = profile.getUser().getCountrySymbolicCode();
        ccCode = profile.getUser().getCountryCode();

        // With no stored symbolic code, it is looked up in the CountryCodes array. Each entry is
        // split on commas, with the dialling code at index 0 and the symbolic code at index 1. The
        // first match wins, and with no match the value stays null or empty.
        if (countrySymbolicCode == null || countrySymbolicCode.equals("")) {
            String[] arrayCountry = getResources().getStringArray(R.array.CountryCodes);
            for (int i = 0; i < arrayCountry.length; i++) {
                String[] s = arrayCountry[i].split(",");
                if (s[0].equals(ccCode)) {//finds the country in the array and takes its symbolic code
                    countrySymbolicCode = s[1];
                    break;
                }
            }
        }

        // Without a stored country code, the number is formatted by the one-argument helper and
        // passed whole to the picker.
        if (profile.getUser().getCountryCode() == null || profile.getUser().getCountryCode().equals("")) {
            String formattedUserMobile = CommonFunction.formatUserMobile(profile.getUser().getUserMobile());
            setFullNumber(formattedUserMobile, countrySymbolicCode);
        } else {
            String formattedUserMobile = CommonFunction.formatUserMobile(profile.getUser().getUserMobile(), false, profile.getUser().getCountryCode());
            // For the two country name codes held in string resources, spaces and dashes are
            // stripped and the first five characters dropped: "12 34-56" becomes "123456", then
            // "6". A stripped number under five characters would throw. The picker country comes
            // from the stored code minus its first character, which must parse as an integer.
            if (countrySymbolicCode != null && (countrySymbolicCode.equalsIgnoreCase(getString(R.string.puerto_rico_country_name_code)) || countrySymbolicCode.equalsIgnoreCase(getString(R.string.trinidad_tobago_country_name_code)))) {
                mobileEditText.setText(formattedUserMobile.replaceAll("[ -]*", "").substring(5));
                ccp.setCountryForPhoneCode(Integer.parseInt(profile.getUser().getCountryCode().substring(1)));

            } else {
                setFullNumber(formattedUserMobile, countrySymbolicCode);
            }
        }

        // Attached only after the number is filled in, so the initial fill does not show the save
        // action.
        mobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isAdded() || isRemoving())
                    return;
                Activity activity = getActivity();
                if (activity == null)
                    return;
                // Any edit to the mobile number shows the save action, just as the name watcher
                // does.
                activity.findViewById(R.id.icon_action_last).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.lbl_action_last).setVisibility(View.VISIBLE);
            }
        });

        Log.d("TAG", "onCreateView: ");
        //Load profile picture
        loadProfilePhoto(telviVioApplication.getParentImgURL(), profile.getUser().getPhoto(),
                profile.getUser().getUsername(), (ImageView) fragmentView.findViewById(R.id.profile_pic));

        // The license views start in the has-image state. The check below switches to the hint and
        // add button when the stored file name is null, empty or the literal text "null".
        fragmentView.findViewById(R.id.imageview_drivers_license).setVisibility(View.VISIBLE);
        fragmentView.findViewById(R.id.change_drivers_license_image).setVisibility(View.VISIBLE);
        fragmentView.findViewById(R.id.textview_hint_drivers_license).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.image_button_drivers_license).setVisibility(View.GONE);
        if (profile.getUser().getDriversLicenseImage() == null || profile.getUser().getDriversLicenseImage().isEmpty() || profile.getUser().getDriversLicenseImage().equals("null")) {
            fragmentView.findViewById(R.id.imageview_drivers_license).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.change_drivers_license_image).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.textview_hint_drivers_license).setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.image_button_drivers_license).setVisibility(View.VISIBLE);
        } else {
            // The image address is the application's license base URL followed by the stored file
            // name.
            loadDriversLicenseImage(telviVioApplication.getDriversLicenseImgURL(), profile.getUser().getDriversLicenseImage(),
                    (ImageView) fragmentView.findViewById(R.id.imageview_drivers_license));
        }
        //Set listener for image change
        fragmentView.findViewById(R.id.change_photo_image).setOnClickListener(photoEditClickListener);
        // The change icon and the picture itself both open the photo picker; the two license
        // controls below share their own listener.
        fragmentView.findViewById(R.id.profile_pic).setOnClickListener(photoEditClickListener);
        fragmentView.findViewById(R.id.change_drivers_license_image).setOnClickListener(driversLicenseImageButtonClickListener);
        fragmentView.findViewById(R.id.image_button_drivers_license).setOnClickListener(driversLicenseImageButtonClickListener);
        // When a new license crop is pending, the viewer gets its local Uri under "imageUri";
        // otherwise it gets the server address under "imageUrl".
        fragmentView.findViewById(R.id.imageview_drivers_license).setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), FullScreenImageActivity.class);
            Bundle extras = new Bundle();
            if (fileURIDriversLicense == null)
                extras.putString("imageUrl", telviVioApplication.getDriversLicenseImgURL() + profile.getUser().getDriversLicenseImage());
            else
                extras.putParcelable("imageUri", fileURIDriversLicense);

            i.putExtras(extras);
            startActivity(i);
        });

        //Add fields for validation
        profileForm.addField(new Field((TextView) fragmentView.findViewById(R.id.name), new RequiredValidator(),
                getResources().getString(R.string.error_msg_name_required)));
        // The mobile field is validated twice: first for presence, then by PhoneValidator against
        // the picker's selected country, which is given a null message.
        profileForm.addField(new Field((TextView) fragmentView.findViewById(R.id.mobile), new RequiredValidator(),
                getResources().getString(R.string.error_msg_mobile_required)));
        profileForm.addField(new Field(ccp, (TextView) fragmentView.findViewById(R.id.mobile),
                new PhoneValidator(), null));

        // Hidden on first show; the text watchers and handleCropResult reveal it again.
        getActivity().findViewById(R.id.icon_action_last).setVisibility(View.GONE);
        getActivity().findViewById(R.id.lbl_action_last).setVisibility(View.GONE);
        return fragmentView;
    }
    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setActivityTitle(R.string.title_my_profile);

        //Set bottom menu (Save)
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The setup runs 200 ms after resume, so it checks again that the fragment is
                // still attached and has an activity.
                if (!isAdded() || isRemoving())
                    return;
                enableHomeButton();
                Activity activity = getActivity();
                if (activity == null)
                    return;
                // Turns the last action into Save: the icon and label use
                // bubbleToParentClickListener, while their container ll_action_last runs
                // saveProfileClickListener.
                activity.findViewById(R.id.icon_action_last).setBackgroundResource(R.drawable.icon_save);
                activity.findViewById(R.id.icon_action_last).setOnClickListener(bubbleToParentClickListener);
                ((TextView) activity.findViewById(R.id.lbl_action_last)).setText(getActivity().getString(R.string.lbl_text_save));
                activity.findViewById(R.id.lbl_action_last).setOnClickListener(bubbleToParentClickListener);
                activity.findViewById(R.id.ll_action_last).setOnClickListener(saveProfileClickListener);
            }
        }, 200);
    }

    @Override
    public void onStop() {
        // Pairs with the register call in onStart, so back-button and permission events stop
        // arriving while the fragment is stopped.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * This method is being used to save the parent profile details
     */
    View.OnClickListener saveProfileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same save path as the Yes button in askToSaveProfile.
            saveProfileFunction();
        }
    };

    /**
     * Handle back button clicks
     *
     * @param backButtonEvent {@link BackButtonEvent}
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackButtonEvent(BackButtonEvent backButtonEvent) {
        // Only pending cropped images count as unsaved. Edits to the name or mobile alone finish
        // the activity without a prompt. No finishes, while Yes saves and leaves the screen open.
        if (fileURI != null || fileURIDriversLicense != null) {
            askToSaveProfile((dialog, which) -> getActivity().finish());
        } else {
            getActivity().finish();
        }
    }

    /**
     * Yes always calls saveProfileFunction. No runs the supplied listener; when handleCropResult
     * passes null, No only closes the dialog and the pending Uri stays.
     */
    public void askToSaveProfile(DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.message_dialog_ask_to_save_profile)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        saveProfileFunction();
                    }
                })
                .setNegativeButton(android.R.string.no, listener).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetToolBar();
        // Both the application and the service handler are needed before any save can run.
        telviVioApplication = ((BaseActivity) getActivity()).getTelviVioApplication();
        userServiceHandler = UserServiceHandler.getInstance(telviVioApplication);
        Log.d("TAG", "onCreate: ");

    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        // Arguments may carry a one-time result: Result 0 shows Message as an error, and any other
        // value shows it as info. Clearing the bundle stops the bar from reappearing on the next
        // start.
        if (bundle != null && bundle.containsKey("Result") && bundle.containsKey("Message")) {
            showMessageBar(bundle.getString("Message"), bundle.getInt("Result") == 0 ?
                    SnackbarUtility.MessageType.ERROR : SnackbarUtility.MessageType.INFO);
            bundle.clear();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * on activity result listener to handle image capture and select
     *
     * @param requestCode (values used -
     *                    11 - take drivers license image from camera to crop
     *                    101 - select drivers license image to crop
     *                    10 - take image from camera to crop
     *                    100 - select image to crop
     *                    200, 201 - for crop result
     * @param resultCode  result code to check whether the operation is ok
     * @param result      intent result which would contain uri of selected image
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only RESULT_OK results are routed here; the crop library's RESULT_ERROR is checked
        // separately below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // For gallery picks, the image is shrunk and a crop starts only if it passes the
                // upload-size check. The crop request code, 201 for the license or 200 for the
                // photo, records which image it is.
                case 101: {
                    Uri selectedUri = result.getData();
                    Log.d("selectedUri:::", "" + selectedUri);
                    if (selectedUri != null) {
                        selectedUri = FileUtils.reduceImageSize(getActivity(), selectedUri);
                        if (FileUtils.checkMaxUploadSize(getActivity(), selectedUri)) {
                            startCropActivity(selectedUri, 201);
                        }
                    } else {
                        // Reached when the result intent carries no data Uri.
                        Toast.makeText(getActivity(), "Cannot retrieve selected image", Toast.LENGTH_SHORT).show();
                    }
                    break;

                }
                case 100: {
                    Uri selectedUri = result.getData();
                    Log.d("selectedUri:::", "" + selectedUri);
                    if (selectedUri != null) {
                        selectedUri = FileUtils.reduceImageSize(getActivity(), selectedUri);
                        if (FileUtils.checkMaxUploadSize(getActivity(), selectedUri)) {
                            startCropActivity(selectedUri, 200);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Cannot retrieve selected image", Toast.LENGTH_SHORT).show();
                    }
                    break;

                }
                // Camera captures (11 for the license, 10 for the photo) read baseFragmentUri
                // instead of the result intent. If it is null, nothing happens and no message is
                // shown.
                case 11: {
                    Log.d("baseFragmentUri::", "" + baseFragmentUri);
                    if (baseFragmentUri != null) {
                        Uri resultUri = FileUtils.reduceImageSize(getActivity(), baseFragmentUri);
                        if (FileUtils.checkMaxUploadSize(getActivity(), resultUri)) {
                            startCropActivity(resultUri, 201);
                        }
                    }
                    break;
                }
                case 10: {
                    Log.d("baseFragmentUri::", "" + baseFragmentUri);
                    if (baseFragmentUri != null) {
                        Uri resultUri = FileUtils.reduceImageSize(getActivity(), baseFragmentUri);
                        if (FileUtils.checkMaxUploadSize(getActivity(), resultUri)) {
                            startCropActivity(resultUri, 200);
                        }
                    }
                    break;
                }
                // Both crop codes share one handler, which uses the code to decide which field
                // receives the output.
                case 200:
                case 201:
                    handleCropResult(result, requestCode);
                    break;
            }

        }
        // Checked independently of the switch, because a crop failure does not return RESULT_OK.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(result);
        }

    }


    /**
     * Each crop code writes only its own field, so cropping the photo never overwrites a pending
     * license image, and the other way round.
     */
    private void handleCropResult(Intent result, int requestCode) {
        if (requestCode == 200)
            fileURI = UCrop.getOutput(result);
        if (requestCode == 201)
            fileURIDriversLicense = UCrop.getOutput(result);

        Log.d("baseFragmentUri::", "" + fileURI);

        // The check covers both fields. If a license crop returns null while a photo is still
        // pending, there is no toast and no preview change, yet the save action and the prompt
        // still appear.
        if (fileURI == null && fileURIDriversLicense == null) {
            Toast.makeText(getActivity(), "cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
        } else {
            if (fileURI != null && requestCode == 200) {
                // Only the image for the current request code is redrawn; the profile picture is
                // center-cropped and made circular.
                Glide.with(getActivity()).load(fileURI).centerCrop().transform(new CircleTransform(100, false, false)).into((ImageView) fragmentView.findViewById(R.id.profile_pic));
            }
            if (fileURIDriversLicense != null && requestCode == 201) {
                Glide.with(getActivity()).load(fileURIDriversLicense).into((ImageView) fragmentView.findViewById(R.id.imageview_drivers_license));
                // The license preview replaces the empty-state hint and the add button.
                fragmentView.findViewById(R.id.imageview_drivers_license).setVisibility(View.VISIBLE);
                fragmentView.findViewById(R.id.image_button_drivers_license).setVisibility(View.GONE);
                fragmentView.findViewById(R.id.textview_hint_drivers_license).setVisibility(View.GONE);
            }
            getActivity().findViewById(R.id.icon_action_last).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.lbl_action_last).setVisibility(View.VISIBLE);
            // Prompts to save right away. A null listener means No simply keeps the pending image
            // for a later save.
            askToSaveProfile(null);
        }


    }
    private void handleCropError(Intent result) {
        // UCrop.getError can return null, which falls back to a generic message.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(TAG, "handleCropError: ", cropError);
            Toast.makeText(getActivity(), cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "unexpected error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPopBackStack() {

    }

    /**
     * Save parent profile with new changes
     */
    public void saveProfileFunction() {
        //Validate profile form and update server if it is valid
        if (profileForm.validate()) {
            // Nothing is sent and no loading indicator appears unless every registered field
            // validates.
            showLoading(LoadingIndicator.IndicatorType.CENTER);
            //Taking photo for upload
            MultipartBody.Part photo = null;
            MultipartBody.Part driversLicenseImage = null;
            Log.d("", "");
            // Each pending Uri becomes a multipart part under the server field names Photo and
            // DriversLicenseImage; a null Uri leaves its part null.
            if (fileURI != null) {
                photo = CommonFunction.prepareFilePart((BaseActivity) getActivity(), "Photo", fileURI);
            }
            if (fileURIDriversLicense != null) {
                driversLicenseImage = CommonFunction.prepareFilePart((BaseActivity) getActivity(), "DriversLicenseImage", fileURIDriversLicense);
            }
            //Setting parameters for update profile
            Map<String, String> params = new HashMap<>();
            params.put("SessionID", getSessionId());
            params.put("Username", ((TextView) fragmentView.findViewById(R.id.name)).getText().toString());
            // The mobile number is sent as typed, and the country data is read from the picker at
            // save time rather than from the stored profile.
            String mobile = ((EditText) fragmentView.findViewById(R.id.mobile)).getText().toString();
            // The dialling code is taken with its plus sign, alongside the picker's country name
            // code.
            String ccp = ((CountryCodePicker) fragmentView.findViewById(R.id.ccp)).getSelectedCountryCodeWithPlus();
            String countrySymbolicCode = ((CountryCodePicker) fragmentView.findViewById(R.id.ccp)).getSelectedCountryNameCode();
            params.put("UserMobile", mobile);
            params.put("CountryCode", ccp);
            // The call below uses the text-only overload when neither image part exists. Otherwise
            // it uses the multipart overload and passes both parts, one of which may be null.
            params.put("CountrySymbolicCode", countrySymbolicCode);

            //API call to UpdateProfile

            if (photo == null && driversLicenseImage == null)
                userServiceHandler.updateProfile(params, userProfileServerCallbackListener);
            else
                userServiceHandler.updateProfile(params, photo, driversLicenseImage, userProfileServerCallbackListener);
        }

    }

    /**
     * Result handler for user profile (parent profile) update operations. On Success, intimate and refresh UI
     */
    ServerCallbackListener userProfileServerCallbackListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject response) {

            // Only the username is written back into the cached profile JSON and saved again;
            // mobile and country are left to the ProfileController.loadProfile call below.
            Profile profile = CommonFunction.getObjectFromJSON(((BaseActivity) getActivity())
                    .getUserPreferences().getObject("PREFERENCES_USER_DATA"), Profile.class);
            if (profile != null) {
                profile.getUser().setUsername(((TextView) fragmentView.findViewById(R.id.name)).getText().toString());
                ((BaseActivity) getActivity()).getUserPreferences()
                        .setObject("PREFERENCES_USER_DATA", new
                                Gson().toJson(profile));
                ((BaseActivity) getActivity()).getUserPreferences().saveUserProfile(profile);
            }
            // The server's message is shown as an info bar before the reload starts.
            BaseResponse baseResponse = CommonFunction.getObjectFromJSON(response,
                    BaseResponse.class);

            //Displaying success response to user
            showMessageBar(baseResponse.getMessage(), SnackbarUtility.MessageType.INFO);
            //Reloading profile
            new ProfileController((BaseActivity) getActivity(), R.id.root_layout,
                    false).loadProfile(getSessionId());

            //Updating UI
            if (!isAdded() || isRemoving())
                return;
            // The reset only happens while the fragment is attached; if it is detached, the
            // pending Uris are kept.
            Activity activity = getActivity();
            if (activity != null) {
                activity.findViewById(R.id.icon_action_last).setVisibility(View.GONE);
                activity.findViewById(R.id.lbl_action_last).setVisibility(View.GONE);
                // Clearing the Uris marks the images as saved. A later back press then finishes
                // without a prompt, and the license viewer falls back to the server address.
                fileURI = null;
                fileURIDriversLicense = null;
            }
        }

        @Override
        public void onFailure(String errorMessage) {
            // On failure the pending Uris and the visible save action remain, so the user can
            // press Save again.
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };

    /**
     * Handle camera and storage permission results
     *
     * @param permissionsEvent {@link PermissionsEvent}
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraAndStoragePermissionsGranted(PermissionsEvent permissionsEvent) {

        // The selector reopens in the afterCheckPermissionPhotoSelectorMode mode only for request
        // code 3 with result code 0; every other event is ignored.
        if (permissionsEvent.getPermissionsRequestCode() == 3) {
            if (permissionsEvent.getPermissionsResultCode() == 0) {
                openPhotoSelector(afterCheckPermissionPhotoSelectorMode);
            }
        }
    }

    /**
     * The full number is applied first and the name code second, so the name code's country is the
     * one the picker ends on.
     */
    private void setFullNumber(String formattedUserMobile, String countrySymbolicCode) {
        ccp.setFullNumber(formattedUserMobile);
        ccp.setCountryForNameCode(countrySymbolicCode);
    }


}
