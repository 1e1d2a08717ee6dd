/*
 * Shared behaviour for the app's fragments. It resets the activity toolbar, switches fragments
 * through the hosting activity, picks photos from the gallery or camera and crops them with uCrop,
 * loads images with Glide, and drives a signature panel that lives in the activity layout. On
 * creation it restores the profile, subscribes parent users to drop-off channels, and finds the
 * panel. On each resume it reads pending-signature JSON from preferences, showing today's pickup
 * first and otherwise a past pickup or drop-off. Each signature listener sends the signature to a
 * service handler and removes the handled entry from preferences. Most getters delegate to the
 * activity and return defaults when no activity is attached.
 */
package com.telvivio.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.activities.HomeActivity;
import com.telvivio.bus.DropOffSignatureRequiredEvent;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.handlers.BackButtonHandler;
import com.telvivio.handlers.PubNubSubscribeTask;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPermissions;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.entity.Profile;
import com.telvivio.models.entity.School;
import com.telvivio.models.entity.User;
import com.telvivio.services.webservice.common.LoadImageCallbackListener;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.DropoffHistoryServiceHandler;
import com.telvivio.services.webservice.handlers.MorningAttendanceServiceHandler;
import com.telvivio.services.webservice.handlers.PickupServiceHandler;
import com.telvivio.services.webservice.handlers.PubNubServiceHandler;
import com.telvivio.services.webservice.handlers.StudentServiceHandler;
import com.telvivio.utilities.ui.common.InitialsDrawableGenerator;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.telvivio.utilities.ui.components.CustomSignaturePanel;
import com.telvivio.utilities.ui.transformations.CircleTransform;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base implementation for all custom fragments
 */
public abstract class BaseFragment extends Fragment
        implements ServerCallbackListener.DuplicateLoginHandler {

    public static final String TAG = BaseFragment.class.getName();
    /**
     * Set by createImageFile to the temp file the camera writes into, and returned by getImage. It
     * stays null until the camera path has run once, and later runs overwrite it.
     */
    private File image = null;

    /**
     * Becomes true at the end of onResume and false in onStop. onDropOffSignatureRequired drops
     * events while it is false, so a live drop-off prompt is only shown by a fragment that has
     * resumed and not yet stopped.
     */
    public boolean isInForeground = false;

    /**
     * Forwards a click on a child view to its parent, so small child views can share the parent's
     * click handling. The cast assumes the direct parent is a View.
     */
    protected View.OnClickListener bubbleToParentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((View) v.getParent()).performClick();
        }

    };
    /**
     * Passed to HomeActivity on every transition and on transitToPreviousFragment. When the
     * activity reports the back operation as done, the subclass's onPopBackStack cleanup runs
     * first, and then the keyboard is hidden through the activity.
     */
    BackButtonHandler backButtonHandler = new BackButtonHandler() {
        @Override
        public void onBackOperationDone() {
            onPopBackStack();
            CommonFunction.hideKeyBoard((BaseActivity) getActivity());
        }
    };
    /**
     * Absolute path of the latest camera temp file. It is assigned together with image in
     * createImageFile.
     */
    String currentPhotoPath;

    /**
     * One panel is shared by every signature flow in this class. Each flow first swaps in its own
     * listener, ids, label and type, then shows the panel. onPause hides it again.
     */
    CustomSignaturePanel signaturePanel;
    /**
     * The subclasses should override this callback to do the necessary clean up
     * in the transition from this fragment to a new one.
     */
    public abstract void onPopBackStack();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before this fragment has a view, so only the activity's shared toolbar
        // views are touched.
        this.resetToolBar();
        // Restored before getUserType is read on the next line, so the user type comes from the
        // profile saved in preferences.
        this.restoreUserProfileFromSharedPref();
        // Only parent users get the drop-off channel subscription. Any other user type skips it.
        if (this.getUserType() == TelviVioConstants.UserType.PARENT) {
            subscribeToPubNubChannels();
        }
        // The panel sits in the activity layout, not in this fragment's view, so it is looked up
        // through the activity.
        signaturePanel = getActivity().findViewById(R.id.custom_signature_panel);
    }

    /**
     * Transit to a new fragment (Adding the current one to the back stack)
     *
     * @param fragment        The fragment to be add to the activity
     * @param titleResourseId The title to set for the new fragment.
     */
    protected void replaceToNewFragment(BaseFragment fragment, int titleResourseId) {
        // Always adds the current fragment to the back stack. It then sets the title and registers
        // backButtonHandler so a later back press runs onPopBackStack. The cast to HomeActivity
        // assumes that activity is the host.
        FragmentFactory.replaceFragment((BaseActivity) getActivity(), fragment, true);
        ((BaseActivity) getActivity()).setActivityTitle(titleResourseId);
        ((HomeActivity) getActivity()).enableBackButtonState(backButtonHandler);
    }

    /**
     * Transit to a new fragment (Not adding the current one to the back stack by default)
     *
     * @param fragment        The fragment to be add to the activity
     * @param titleResourseId The title to set for the new fragment.
     */
    protected void transitToNewFragment(BaseFragment fragment, int titleResourseId) {
        // Same as replaceToNewFragment, except the current fragment is not kept on the back stack.
        transitToNewFragment(fragment, titleResourseId, false);

    }

    /**
     * Transit to a new fragment
     *
     * @param fragment        The fragment to be add to the activity
     * @param titleResourseId The title to set for the new fragment.
     * @param isAddToBackStack Adding the current fragment to the back stack
     */
    protected void transitToNewFragment(BaseFragment fragment, int titleResourseId, boolean isAddToBackStack) {
        // The caller's flag decides whether the current fragment can be returned to. The title and
        // back handler are set the same way in both cases.
        FragmentFactory.replaceFragment((BaseActivity) getActivity(), fragment, isAddToBackStack);
        ((BaseActivity) getActivity()).setActivityTitle(titleResourseId);
        ((HomeActivity) getActivity()).enableBackButtonState(backButtonHandler);
    }

    /**
     * Default transition to the previous fragment (On the back stack)
     */
    protected void transitToPreviousFragment() {
        ((HomeActivity) getActivity()).transitToPreviousFragment(backButtonHandler);
        Log.d("TAG", "transitToPreviousFragment: called.");
    }

    /**
     * Reset and clear the tool bar elements
     */
    protected void resetToolBar() {
        // Every group below is guarded by a null activity check and by one marker view. Inside a
        // group the sibling views are assumed to exist as well. Click listeners are cleared so
        // handlers set by a previous fragment do not stay on the reused toolbar views.
        BaseActivity activity = (BaseActivity) getActivity();

        if (activity != null && activity.findViewById(R.id.activity_toolbar_spinner) != null) {
            activity.findViewById(R.id.activity_toolbar_spinner).setVisibility(View.GONE);
        }
        if (activity != null && activity.findViewById(R.id.navigation_cover) != null) {
            getActivity().findViewById(R.id.navigation_cover).setVisibility(View.GONE);
        }
        if (activity != null && activity.findViewById(R.id.icon_action_first) != null) {
            getActivity().findViewById(R.id.activity_title_second).setVisibility(View.GONE);
        }
        if (activity != null && activity.findViewById(R.id.icon_action_first) != null) {
            activity.findViewById(R.id.icon_action_first).setVisibility(View.GONE);
            activity.findViewById(R.id.icon_action_first).setOnClickListener(null);
            activity.findViewById(R.id.icon_action_first_2).setVisibility(View.GONE);
            activity.findViewById(R.id.icon_action_first_2).setOnClickListener(null);
            activity.findViewById(R.id.lbl_action_first).setVisibility(View.GONE);
            activity.findViewById(R.id.lbl_action_first).setOnClickListener(null);
        }
        if (activity != null && activity.findViewById(R.id.lbl_action_save) != null) {
            ((TextView) activity.findViewById(R.id.lbl_action_save)).setText("");
            // Unlike the other groups, the save label is left visible with empty text, and only
            // its icon is hidden.
            activity.findViewById(R.id.lbl_action_save).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.lbl_action_save).setOnClickListener(null);
            activity.findViewById(R.id.icon_action_save).setVisibility(View.GONE);
        }

        if (activity != null && activity.findViewById(R.id.icon_action_middle) != null) {
            activity.findViewById(R.id.icon_action_middle).setVisibility(View.GONE);
            activity.findViewById(R.id.icon_action_middle).setOnClickListener(null);
            activity.findViewById(R.id.icon_action_middle_2).setVisibility(View.GONE);
            activity.findViewById(R.id.icon_action_middle_2).setOnClickListener(null);
            activity.findViewById(R.id.lbl_action_middle).setVisibility(View.GONE);
            activity.findViewById(R.id.lbl_action_middle).setOnClickListener(null);
        }
        if (activity != null && activity.findViewById(R.id.icon_action_last) != null) {
            activity.findViewById(R.id.icon_action_last).setVisibility(View.GONE);
            activity.findViewById(R.id.icon_action_last).setOnClickListener(null);
            activity.findViewById(R.id.icon_action_last_2).setVisibility(View.GONE);
            activity.findViewById(R.id.icon_action_last_2).setOnClickListener(null);
            activity.findViewById(R.id.lbl_action_last).setVisibility(View.GONE);
            activity.findViewById(R.id.lbl_action_last).setOnClickListener(null);
        }
    }

    /**
     * Returns the image file of the attached image.
     *
     * @return image file of the attached image.
     */
    public File getImage() {
        // Returns null until openCamera has created a file. After that it returns the file from
        // the most recent camera launch.
        return image;
    }

    /**
     * Show the message box to the user and hide the loading panel
     *
     * @param message     The message to show to the user
     * @param messageType The type of the message
     */
    public void showMessageBar(String message, SnackbarUtility.MessageType messageType) {
        // The isAdded and null checks let late server callbacks call this after the fragment has
        // detached without touching a missing activity. The activity's loading indicator is hidden
        // before the message appears, so a spinner never stays up under an error.
        if (isAdded()) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                activity.hideLoading();
                SnackbarUtility.showMessageBox(activity, R.id.root_layout, message, messageType);
            }
        }
    }

    /**
     * Hands the listener to HomeActivity so it replaces the default back-button behaviour. Nothing
     * happens while the fragment is not added.
     */
    public void setupCustomBackButtonHandling(View.OnClickListener clickListener) {
        if (isAdded()) {
            HomeActivity activity = (HomeActivity) getActivity();
            if (activity != null) {
                activity.setupCustomBackButtonHandler(clickListener);
            }
        }
    }

    /**
     * Calls the enableHomeButton from the HomeActivity if it is available
     */
    public void enableHomeButton() {
        // Only acts while the fragment is added. The cast assumes HomeActivity is the host.
        if (isAdded()) {
            HomeActivity activity = (HomeActivity) getActivity();
            if (activity != null) {
                activity.enableHomeButton();
            }
        }
    }

    /**
     * Profile photo mode is 1000. The mode is stored before the permission check so that it is
     * kept even when the check returns false and the selector is not opened here.
     */
    View.OnClickListener photoEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // profile photo mode
            afterCheckPermissionPhotoSelectorMode = 1000;
            if (TelviVioPermissions.checkCameraStorageAccessPermission((BaseActivity) getActivity())) {
                openPhotoSelector(1000);
            }
        }
    };

    /**
     * Driver's license mode is 1001. As with the profile listener, the mode is recorded first, and
     * the selector opens only when the permission check returns true.
     */
    View.OnClickListener driversLicenseImageButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // drivers license mode
            afterCheckPermissionPhotoSelectorMode = 1001;
            if (TelviVioPermissions.checkCameraStorageAccessPermission((BaseActivity) getActivity())) {
                openPhotoSelector(1001);
            }
        }
    };

    /**
     * The last selector mode asked for by one of the two click listeners, defaulting to profile
     * mode 1000. It is public so other classes can read it.
     */
    public int afterCheckPermissionPhotoSelectorMode = 1000;

    /**
     * Open the camera or the gallery for selecting image
     */
    public void openPhotoSelector() {
        // Defaults to profile photo mode 1000.
        openPhotoSelector(1000);
    }

    /**
     * Open the camera or the gallery for selecting image
     *
     * @param photoSelectorMode 1000 for the profile photo, 1001 for the drivers license
     */
    public void openPhotoSelector(final int photoSelectorMode) {
        // Shows a two-item dialog where index 0 is the gallery and index 1 is the camera. Request
        // codes follow from the mode. Mode 1000 uses gallery 100 or camera 10. Mode 1001 uses
        // gallery 101 or camera 11. Any other mode shows the dialog, but a choice starts nothing.
        // Results return to this fragment because the fragment's own startActivityForResult is
        // used.
        final AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
        alertBox.setTitle(getString(R.string.choose_image_Source));
        alertBox.setItems(new CharSequence[]{getString(R.string.gallery), getString(R.string.Camera)},

                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // gallery
                            case 0:
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");
                                String[] mimeTypes = {"image/jpeg", "image/png"};
                                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                // Wrapping the intent in a chooser always asks the user which app
                                // to use, even when one app is the default.
                                Intent chooser = Intent.createChooser(intent, getString(R.string.select_picture));

                                if (photoSelectorMode == 1000) {
                                    startActivityForResult(chooser, 100);
                                }
                                if (photoSelectorMode == 1001) {
                                    startActivityForResult(chooser, 101);
                                }
                                break;

                            // camera
                            case 1:
                                if (photoSelectorMode == 1000) {
                                    openCamera(10);
                                }
                                if (photoSelectorMode == 1001) {
                                    openCamera(11);
                                }
                                break;
                        }
                    }
                }

        );
        alertBox.show();
    }

    /**
     * Start the crop activity
     *
     * @param sourceUri The original Uri of the image
     */
    protected void startCropActivity(Uri sourceUri) {
        // Uses uCrop's default request code, so the square crop path below is taken.
        startCropActivity(sourceUri, UCrop.REQUEST_CROP);
    }

    /**
     * Start the crop activity
     *
     * @param sourceUri   The original Uri of the image
     * @param requestCode The request code
     */
    protected void startCropActivity(Uri sourceUri, int requestCode) {
        // The source MIME type picks both the output extension and, in advancedConfig, the
        // compression format. It may be null for some Uris, which falls through to .jpg and JPEG.
        String imageType = getActivity().getContentResolver().getType(sourceUri);

        String imageFileNamePrefix = "CROP_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        // For example, "image/png" gives a name like CROP_<time>_<random digits>.png. Any other
        // type, including null, gives .jpg.
        String imageFileNameSuffix = "image/png".equals(imageType) ? ".png" : ".jpg";
        File storageDir = getActivity().getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File destinationFile = null;
        try {
            // createTempFile reserves a unique name in the app's external pictures directory. If
            // that directory is null, Java places the file in the default temp directory.
            destinationFile = File.createTempFile(imageFileNamePrefix, imageFileNameSuffix, storageDir);

        } catch (IOException e) {
            // Error occurred while creating the File
            e.printStackTrace();
        }
        if (destinationFile != null) {
            if (destinationFile.exists()) {
                // The reserved file is deleted so uCrop writes a fresh output at that path. Only
                // the unique name is needed.
                destinationFile.delete();
            }

            UCrop crop = UCrop.of(sourceUri, Uri.fromFile(destinationFile));
            crop = basisConfig(crop);
            UCrop finalCrop = advancedConfig(crop, imageType);

            // Request code 201 keeps the source image's aspect ratio, replacing the 1:1 ratio set
            // by basisConfig. Every other code starts a square crop. Both results return to this
            // fragment.
            if (requestCode == 201) { // drivers license
                finalCrop = finalCrop.useSourceImageAspectRatio();
                finalCrop.start(getActivity(), this, requestCode);
            } else { // photo
                finalCrop.start(getActivity(), this, requestCode);
            }
        } else {
            // Reached only when creating the temp file threw an IOException.
            showMessageBar(getString(R.string.error_msg_access_storage), SnackbarUtility.MessageType.ERROR);
        }
    }

    /**
     * Get the basic uCrop options.
     *
     * @param uCrop The cropping object.
     * @return UCrop
     */
    protected UCrop basisConfig(UCrop uCrop) {
        // Forces a square 1:1 crop. It is protected so subclasses can override the crop shape.
        uCrop = uCrop.withAspectRatio(1, 1);
        return uCrop;
    }

    /**
     * Get the advanced uCrop options.
     *
     * @param uCrop The cropping object.
     * @return UCrop
     */
    protected UCrop advancedConfig(UCrop uCrop, String imageType) {
        // JPEG is the default for any type other than PNG. A null type is mapped to "" because
        // switching on a null String throws a NullPointerException. For example, "image/png" gives
        // PNG, while "image/webp" or null gives JPEG.
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

        switch (imageType == null ? "" : imageType) {
            case "image/jpeg":
                compressFormat = Bitmap.CompressFormat.JPEG;
                break;
            case "image/png":
                compressFormat = Bitmap.CompressFormat.PNG;
                break;
        }

        // Applies the compression format and the app's colours to the uCrop screen.
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(compressFormat);
        options.setToolbarColor(getResources().getColor(R.color.app_purple));
        options.setDimmedLayerColor(getResources().getColor(R.color.app_white));
        options.setStatusBarColor(getResources().getColor(R.color.app_purple));

        return uCrop.withOptions(options);
    }


    /**
     * The class instance which can handle the OnDuplicateLoginError event
     *
     * @param errorMessage The errorMessage of the event.
     */
    @Override
    public void OnDuplicateLoginError(String errorMessage) {
        // Logs out through the activity using the server's message. The call is ignored when the
        // fragment is detached.
        if (isAdded()) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                activity.logout(errorMessage);
            }
        }
    }

    /**
     * Get the session id from the activity.
     *
     * @return session id
     */
    public String getSessionId() {
        // Returns an empty string when no activity is attached.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            return activity.getSessionId();
        } else {
            return "";
        }
    }

    /**
     * Get the user id from the activity.
     *
     * @return user id
     */
    public int getUserId() {
        // Returns 0 when no activity is attached.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            return activity.getFkUserId();
        } else {
            return 0;
        }
    }

    /**
     * Get the user type from the activity.
     *
     * @return TelviVioConstants.UserType user type
     */
    public TelviVioConstants.UserType getUserType() {
        // Falls back to PARENT when no activity is attached.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            return activity.getUserType();
        } else {
            return TelviVioConstants.UserType.PARENT;
        }
    }

    /**
     * Get called upon fragment gets to the foreground state
     */
    @Override
    public void onResume() {
        super.onResume();
        // Restored on every resume, so a profile saved while this fragment was in the background
        // is picked up.
        this.restoreUserProfileFromSharedPref();
        // Only one prompt appears per resume. A past pickup or drop-off is checked only when no
        // today pickup was shown.
        if (!checkForTodaySignaturesRequired()) {
            checkForPastSignaturesRequired();
        }
        // Set after the checks. A drop-off event that arrives during them is still ignored until
        // this line runs.
        this.isInForeground = true;
    }

    /**
     * Get called upon fragment gets to the background state
     */
    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag here stops live drop-off prompts while the fragment is not visible.
        this.isInForeground = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any open prompt. If its entry is still in preferences, the next onResume rebuilds
        // it.
        signaturePanel.setVisibility(View.GONE);
    }

    /**
     * Hide the loading indicator of the activity.
     */
    public void hideLoading() {
        // Delegates to the activity and does nothing when the activity is null.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.hideLoading();
        }
    }

    /**
     * Refreshes the drawer list menu of the main activity.
     */
    public void refreshDrawerList() {
        // Only null is checked. The cast assumes the host is HomeActivity.
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null) {
            activity.refreshDrawerList();
        }
    }

    /**
     * Shows the loading indicator of the activity.
     */
    public void showLoading(LoadingIndicator.IndicatorType indicatorType) {
        // Delegates to the activity's indicator using the requested type, and does nothing when
        // detached.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.showLoading(indicatorType);
        }
    }

    /**
     * Restore the user profile from the shared preferences
     */
    public void restoreUserProfileFromSharedPref() {
        // Delegates to the activity. onCreate and onResume call it before they read user data.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.restoreUserProfileFromSharedPref();
        }
    }

    /**
     * Enabling the access to the drawer menu
     */
    public void enableMenu() {
        BaseActivity activity = (BaseActivity) getActivity();
        // The instanceof test also rejects null, so nothing happens when detached or when hosted
        // by a BaseActivity other than HomeActivity.
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).setDrawerState(true);
        }
    }

    /**
     * Disabling the access to the drawer menu
     */
    public void disableMenu() {
        BaseActivity activity = (BaseActivity) getActivity();
        // Uses the same instanceof guard as enableMenu, passing false to lock the drawer.
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).setDrawerState(false);
        }
    }

    /**
     * Update the text of the activity title
     *
     * @param titleStringResourceId string resources for toolbar text
     */
    public void setActivityTitle(int titleStringResourceId) {
        // Delegates to the activity and is skipped when detached.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.setActivityTitle(titleStringResourceId);
        }
    }

    /**
     * Loads the drivers license photo into the target {ImageView imageView}
     *
     * @param tempPhotoStoragePath The base path of the photo
     * @param fileName   The file name of the photo
     * @param imageView  The photo will be loaded into this ImageView
     */
    public void loadDriversLicenseImage(String tempPhotoStoragePath, String fileName, ImageView imageView) {
        // A null, empty or literal "null" name returns without showing a loader or changing any
        // views, so the layout keeps its empty state.
        if (fileName == null || fileName.isEmpty() || fileName.equals("null")) {
            return;
        }

        Drawable placeholder = getResources().getDrawable(R.drawable.icon_empty);
        // Shown before Glide starts. The error message and listener are passed to
        // LoadImageCallbackListener.
        showLoading(LoadingIndicator.IndicatorType.CENTER);
        // The URL is the base path and name joined with no separator, so the base must end with
        // one. For example, "/photos/" plus "a.jpg" gives "/photos/a.jpg". Disk and memory caching
        // are both off, so a replaced image with the same name is fetched again.
        Glide.with(getActivity()).load(tempPhotoStoragePath + fileName).placeholder(placeholder).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(placeholder).listener(new LoadImageCallbackListener((BaseActivity) getActivity(), getString(R.string.error_msg_load_drivers_license_image), true,
                new LoadImageCallbackListener.OnLoadListener() {
                    @Override
                    public void onSuccess() {
                        // On success the image and its change button are shown, while the hint
                        // text and the add button are hidden. These ids are looked up in the
                        // activity, not in this fragment's view.
                        getActivity().findViewById(R.id.imageview_drivers_license).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.change_drivers_license_image).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.textview_hint_drivers_license).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.image_button_drivers_license).setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                })).into(imageView);
    }

    /**
     * Loads the profile photo into the target {ImageView imageView}
     *
     * @param tempPhotoStoragePath The base path of the photo
     * @param fileName   The file name of the photo
     * @param drawable   The default drawable to show while loading
     * @param imageView  The photo will be loaded into this ImageView
     */
    public void loadProfilePhoto(String tempPhotoStoragePath, String fileName, Drawable drawable, ImageView imageView) {
        // Without a file name the fallback drawable is set directly, with no loader and no
        // request. Otherwise the same drawable serves as placeholder and error image.
        if (fileName == null || fileName.isEmpty() || fileName.equals("null")) {
            imageView.setImageDrawable(drawable);
        } else {
            showLoading(LoadingIndicator.IndicatorType.CENTER);
            // The image is center-cropped, then shaped by CircleTransform. Caching is off, as for
            // the license image, so a changed photo under the same name is reloaded.
            Glide.with(getActivity()).load(tempPhotoStoragePath + fileName).placeholder(drawable).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(drawable).centerCrop().transform(new CircleTransform(100, false, false)).listener(new LoadImageCallbackListener((BaseActivity) getActivity(), getString(R.string.error_msg_load_profile_photo), true)).into(imageView);
        }
    }

    /**
     * Loads the profile photo into the target {ImageView imageView}
     *
     * @param tempPhotoStoragePath The base path of the photo
     * @param fileName   The file name of the photo
     * @param fullName   The user full name to be used for creating the background
     * @param imageView  The photo will be loaded into this ImageView
     */
    public void loadProfilePhoto(String tempPhotoStoragePath, String fileName, String fullName, ImageView imageView) {
        // Builds a fallback from the user's initials drawn over the icon_40x40 background, then
        // uses the Drawable overload.
        int backgroundDrawableId = R.drawable.icon_40x40;
        Drawable initialsImage = InitialsDrawableGenerator.getDrawable(getActivity(), backgroundDrawableId, InitialsDrawableGenerator.getInitials(fullName));
        loadProfilePhoto(tempPhotoStoragePath, fileName, initialsImage, imageView);
    }

    /**
     * Loads the profile photo into the target {ImageView imageView}
     *
     * @param tempPhotoStoragePath The base path of the photo
     * @param fileName   The file name of the photo
     * @param drawableResourseId   The default drawable resourse id to show while loading
     * @param imageView  The photo will be loaded into this ImageView
     */
    public void loadProfilePhoto(String tempPhotoStoragePath, String fileName, int drawableResourseId, ImageView imageView) {
        // Resolves the resource id to a Drawable, then delegates to the Drawable overload.
        Drawable drawable = getResources().getDrawable(drawableResourseId);
        loadProfilePhoto(tempPhotoStoragePath, fileName, drawable, imageView);
    }

    /**
     * Get the user profile
     *
     * @return the user profile
     */
    public Profile getProfile() {
        // Returns a new empty Profile when detached, not null.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            return activity.getProfile();
        } else {
            return new Profile();
        }
    }

    /**
     * Get the user object
     *
     * @return the user object
     */
    public User getUser() {
        // Returns a new empty User when detached, not null.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            return activity.getLoggedInUser();
        } else {
            return new User();
        }
    }

    /**
     * Open the camera for taking image
     */
    public void openCamera() {
        // Defaults to request code 10, the profile photo camera code used by openPhotoSelector.
        openCamera(10);
    }

    /**
     * Open the camera for taking image
     */
    public void openCamera(int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // resolveActivity returns null when no installed app handles image capture. In that case
        // an error bar is shown instead of launching.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File imageFile = null;
            try {
                // On an IOException imageFile stays null, and the storage error branch below runs.
                imageFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (imageFile != null) {
                // The file is exposed as a content Uri through the FileProvider authority from
                // resources. It is stored in a public field because, with EXTRA_OUTPUT set, the
                // camera writes the photo to this Uri instead of returning it in the result
                // intent.
                baseFragmentUri = FileProvider.getUriForFile(getActivity(), getString(R.string.file_provider_authorities), imageFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, baseFragmentUri);
                startActivityForResult(takePictureIntent, requestCode);
            } else {
                showMessageBar(getString(R.string.error_msg_access_storage), SnackbarUtility.MessageType.ERROR);
            }
        } else {
            showMessageBar(getString(R.string.error_msg_no_camera_app), SnackbarUtility.MessageType.ERROR);
        }
    }

    /**
     * Content Uri of the latest camera output file. It is replaced on each successful openCamera
     * call.
     */
    public Uri baseFragmentUri;

    /**
     * Create image file to save the taken photo
     *
     * @return the image file
     * @throws IOException
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp has second precision only. Uniqueness comes from the random digits that
        // createTempFile adds after the prefix.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Also assigns the image field, so getImage returns this same file.
        image = File.createTempFile(imageFileName, ".jpg", storageDir);

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Subscribes to the drop-off PubNub channels of the user's schools
     */
    private void subscribeToPubNubChannels() {
        // Gathers new drop-off channels for the user's schools and subscribes to them all with one
        // task.
        TelviVioApplication application = (TelviVioApplication) getActivity().getApplication();
        PubNubServiceHandler pubNubServiceHandler = PubNubServiceHandler.getInstance(application);
        // The user id here comes from the application's profile, not from the activity as in
        // getUserId.
        int userId = application.getProfile().getUser().getUserId();
        String serverName = TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_SERVER");
        List<String> pubNubChannelsToSubscribeTo = new ArrayList<>();
        // The schools are read from the JSON array stored in preferences, not fetched from the
        // server.
        List<School> schools = CommonFunction.getListFromJSONArray(TelviVioPreferences.getInstance(getActivity()).getArray("PREFERENCES_USER_SCHOOLS"), School.class);

        for (School school : schools) {

            // checkDropOffs decides which schools are included. By default, only schools that need
            // a drop-off signature.
            if (checkDropOffs(school)) {
                // For school 7 and user 42, the middle part is "7_42". The prefix and the server
                // name are combined with it by createChannelName.
                String channelName = TelviVioPreferences.createChannelName(
                        "DropOffs_",
                        school.getSchoolID() + "_" + userId,
                        serverName);
                // Channels already subscribed are skipped, so repeated onCreate calls do not
                // subscribe twice.
                if (!pubNubServiceHandler.isSubscribedTo(channelName)) {
                    pubNubChannelsToSubscribeTo.add(channelName);
                }
            }
        }

        // No task is started when every channel is already subscribed or no school qualifies.
        if (!pubNubChannelsToSubscribeTo.isEmpty()) {
            new PubNubSubscribeTask(application).execute(pubNubChannelsToSubscribeTo);
        }
    }

    /**
     * Callback method for when a new dropoff signature is required
     *
     * @param event DropOffSignatureRequired event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDropOffSignatureRequired(DropOffSignatureRequiredEvent event) {
        // The annotation delivers the event on the main thread, so the panel can be changed
        // directly. Events are dropped while the fragment is not in the foreground.
        if (!this.isInForeground) {
            return;
        }
        showSignaturePanel(event);
    }

    protected boolean checkDropOffs(School school) {
        // Protected so subclasses can change which schools get a drop-off channel.
        return school.isDropOffSignatureRequired();
    }

    /**
     * Expects an object with optional "Pickup" and "DropoffHistory" arrays. Only the first entry
     * of a non-empty array is shown, and a pending pickup takes precedence over a drop-off. A
     * JSONException or ParseException ends the method quietly.
     */
    private void checkForPastSignaturesRequired() {
        String pastSignatureRequired = TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_PAST_SIGNATURE_REQUIRED");
        try {
            if (pastSignatureRequired == null || pastSignatureRequired.isEmpty()) {
                return;
            }

            JSONObject pastSignatureRequiredObj = new JSONObject(pastSignatureRequired);
            if (pastSignatureRequiredObj.has("Pickup")) {
                JSONArray array = pastSignatureRequiredObj.getJSONArray("Pickup");
                if (array.length() > 0) {
                    JSONObject pastPickup = array.getJSONObject(0);
                    // The listener is set before the panel becomes visible, so a signature from
                    // this prompt reaches the past-pickup handler.
                    signaturePanel.setSignatureReadyListener(pastPickupSignatureReadyCallbackListener);
                    signaturePanel.clear();
                    signaturePanel.setVisibility(View.VISIBLE);
                    signaturePanel.setPickupId(pastPickup.getInt("PickupID"));
                    String pickupTime = pastPickup.getString("PickupTime");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The pickup time must match "yyyy-MM-dd HH:mm:ss". Otherwise a ParseException
                    // ends the method.
                    Date pickupTimeObj = sdf.parse(pickupTime);
                    // The label takes the student's full name, the month abbreviation and the
                    // lowercased "dd, yyyy" text.
                    signaturePanel.setLabelText(getString(R.string.lbl_signature_required_to_confirm_past_pickup,
                            pastPickup.getString("StudentFirstName") + " " + pastPickup.getString("StudentLastName"),
                            CommonFunction.formatDate(pickupTimeObj, "MMM"),
                            CommonFunction.formatDate(pickupTimeObj, "dd, yyyy").toLowerCase()));
                    signaturePanel.setSignatureType(CustomSignaturePanel.SignatureType.PICKUP);
                    signaturePanel.setCloseMessageResourseId(R.string.msg_signature_panel_close_for_past_pickup);
                    // Reset to 0 first. It becomes 1 only when this pickup's id appears in the
                    // separate early-pickup-reason preference.
                    signaturePanel.setRequestEarlyPickupReason(0);
                    String pastEarlyPickupReasonRequired = TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_PAST_EARLY_PICKUP_REASON_REQUIRED");
                    if (pastEarlyPickupReasonRequired == null || pastEarlyPickupReasonRequired.isEmpty()) {
                        // With no early-reason preference, the prompt stays shown with the reason
                        // flag left at 0.
                        return;
                    }

                    JSONObject pastEarlyPickupReasonRequiredObj = new JSONObject(pastEarlyPickupReasonRequired);
                    if (pastEarlyPickupReasonRequiredObj.has("Pickup")) {
                        JSONArray earlyReasonArray = pastEarlyPickupReasonRequiredObj.getJSONArray("Pickup");
                        if (earlyReasonArray.length() > 0) {
                            // The first entry whose PickupID matches sets the flag, and the loop
                            // stops.
                            for (int i = 0; i < earlyReasonArray.length(); i++) {
                                JSONObject earlyReasonObj = earlyReasonArray.getJSONObject(i);
                                if (earlyReasonObj.getInt("PickupID") == pastPickup.getInt("PickupID")) {
                                    signaturePanel.setRequestEarlyPickupReason(1);
                                    break;
                                }
                            }
                        }
                    }
                    // Returns so a pending drop-off does not replace the pickup prompt on the same
                    // resume.
                    return;
                }
            }
            // Reached only when "Pickup" is missing or empty.
            if (pastSignatureRequiredObj.has("DropoffHistory")) {
                JSONArray array = pastSignatureRequiredObj.getJSONArray("DropoffHistory");
                if (array.length() > 0) {
                    JSONObject pastDropoff = array.getJSONObject(0);
                    signaturePanel.setSignatureReadyListener(pastDropoffSignatureReadyCallbackListener);
                    signaturePanel.clear();
                    signaturePanel.setVisibility(View.VISIBLE);
                    // The drop-off history id is stored as the attendance id. The past drop-off
                    // listener receives it back as dropoffId.
                    signaturePanel.setAttendanceId(pastDropoff.getInt("DropOffHistoryID"));
                    String dropoffDate = pastDropoff.getString("DropOffStartTime");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date dropoffDateObj = sdf.parse(dropoffDate);
                    signaturePanel.setLabelText(getString(R.string.lbl_signature_required_to_confirm_past_drop_off,
                            pastDropoff.getString("StudentFirstName") + " " + pastDropoff.getString("StudentLastName"),
                            CommonFunction.formatDate(dropoffDateObj, "MMM"),
                            CommonFunction.formatDate(dropoffDateObj, "dd, yyyy").toLowerCase()));
                    // ATTENDANCE type with no early-reason step, since the reason flag is always 0
                    // here.
                    signaturePanel.setSignatureType(CustomSignaturePanel.SignatureType.ATTENDANCE);
                    signaturePanel.setCloseMessageResourseId(R.string.msg_signature_panel_close_for_past_drop_off);
                    signaturePanel.setRequestEarlyPickupReason(0);
                }
            }
        } catch (JSONException | ParseException e) {
        }
    }

    /**
     * Returns true only when a "PickupDaily" entry was shown in the panel. An empty preference, a
     * missing or empty array, or a JSON error returns false, and onResume then tries the past
     * checks.
     */
    private boolean checkForTodaySignaturesRequired() {
        String todaySignatureRequired = TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_TODAY_SIGNATURE_REQUIRED");

        try {
            if (todaySignatureRequired == null || todaySignatureRequired.isEmpty()) {
                return false;
            }

            JSONObject todaySignatureRequiredObj = new JSONObject(todaySignatureRequired);
            if (todaySignatureRequiredObj.has("PickupDaily")) {
                JSONArray array = todaySignatureRequiredObj.getJSONArray("PickupDaily");
                if (array.length() > 0) {
                    JSONObject todayPickup = array.getJSONObject(0);
                    // prepare the student ids
                    JSONArray todayPickupStudents = todayPickup.getJSONArray("Students");
                    StringBuilder studentIds = new StringBuilder();
                    // The student ids are joined with commas. For example, Students
                    // [{"StudentID":"3"},{"StudentID":"8"}] gives "3,8".
                    for (int i = 0, size = todayPickupStudents.length(); i < size; i++) {
                        if (i > 0) {
                            studentIds.append(",");
                        }
                        studentIds.append(todayPickupStudents.getJSONObject(i).getString("StudentID"));
                    }
                    // Stored for todayPickupSignatureReadyCallbackListener, which sends these ids
                    // with the signature.
                    this.pickupSelectedStudentsIds = studentIds.toString();
                    // setup the signature panel
                    signaturePanel.setSignatureReadyListener(todayPickupSignatureReadyCallbackListener);
                    signaturePanel.clear();
                    signaturePanel.setVisibility(View.VISIBLE);
                    signaturePanel.setPickupId(todayPickup.getInt("PickupID"));
                    signaturePanel.setLabelText(getString(R.string.lbl_signature_required_to_confirm_pickup));
                    signaturePanel.setSignatureType(CustomSignaturePanel.SignatureType.PICKUP);
                    signaturePanel.setRequestEarlyPickupReason(0);
                    String todayEarlyPickupReasonRequired = TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_TODAY_EARLY_PICKUP_REASON_REQUIRED");
                    if (todayEarlyPickupReasonRequired == null || todayEarlyPickupReasonRequired.isEmpty()) {
                        // Still true, because the panel is already visible.
                        return true;
                    }

                    JSONObject todayEarlyPickupReasonRequiredObj = new JSONObject(todayEarlyPickupReasonRequired);
                    if (todayEarlyPickupReasonRequiredObj.has("PickupDaily")) {
                        JSONArray earlyReasonArray = todayEarlyPickupReasonRequiredObj.getJSONArray("PickupDaily");
                        if (earlyReasonArray.length() > 0) {
                            for (int i = 0; i < earlyReasonArray.length(); i++) {
                                JSONObject earlyReasonObj = earlyReasonArray.getJSONObject(i);
                                // Same matching as the past check, but against the "PickupDaily"
                                // array of the today early-reason preference.
                                if (earlyReasonObj.getInt("PickupID") == todayPickup.getInt("PickupID")) {
                                    signaturePanel.setRequestEarlyPickupReason(1);
                                    break;
                                }
                            }
                        }
                    }

                    return true;
                }
            }
        } catch (JSONException e) {
        }
        return false;
    }

    /**
     * Removes the first "PickupDaily" entry with a matching PickupID and writes the whole object
     * back. With no match, or on a JSON error, the preference is left unchanged.
     */
    private void removeHandledTodayPickupFromPreferences(int pickupId) {
        String todaySignatureRequired = TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_TODAY_SIGNATURE_REQUIRED");

        try {
            if (todaySignatureRequired == null || todaySignatureRequired.isEmpty()) {
                return;
            }

            // Parsed into a fresh object, so the write-back below keeps any other keys in the
            // stored JSON.
            JSONObject signatureRequiredObj = new JSONObject(todaySignatureRequired);
            if (signatureRequiredObj.has("PickupDaily")) {
                JSONArray array = signatureRequiredObj.getJSONArray("PickupDaily");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonGroup = array.getJSONObject(i);
                    if (jsonGroup.getInt("PickupID") == pickupId) {
                        signatureRequiredObj.getJSONArray("PickupDaily").remove(i);
                        TelviVioPreferences.getInstance(getActivity()).setString("PREFERENCES_TODAY_SIGNATURE_REQUIRED", signatureRequiredObj.toString());
                        break;
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Works like the today version, but on the "Pickup" array of the past-signature preference.
     */
    private void removeHandledPickupFromPreferences(int pickupId) {
        String pastSignatureRequired = TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_PAST_SIGNATURE_REQUIRED");

        try {
            if (pastSignatureRequired == null || pastSignatureRequired.isEmpty()) {
                return;
            }

            JSONObject signatureRequiredObj = new JSONObject(pastSignatureRequired);
            if (signatureRequiredObj.has("Pickup")) {
                JSONArray array = signatureRequiredObj.getJSONArray("Pickup");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonGroup = array.getJSONObject(i);
                    if (jsonGroup.getInt("PickupID") == pickupId) {
                        signatureRequiredObj.getJSONArray("Pickup").remove(i);
                        TelviVioPreferences.getInstance(getActivity()).setString("PREFERENCES_PAST_SIGNATURE_REQUIRED", signatureRequiredObj.toString());
                        break;
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Matches on DropOffHistoryID in the "DropoffHistory" array. Only the first match is removed
     * and written back.
     */
    private void removeHandledDropoffFromPreferences(int dropOffHistoryId) {
        String pastSignatureRequired = TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_PAST_SIGNATURE_REQUIRED");

        try {
            if (pastSignatureRequired == null || pastSignatureRequired.isEmpty()) {
                return;
            }

            JSONObject signatureRequiredObj = new JSONObject(pastSignatureRequired);
            if (signatureRequiredObj.has("DropoffHistory")) {
                JSONArray array = signatureRequiredObj.getJSONArray("DropoffHistory");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonGroup = array.getJSONObject(i);
                    if (jsonGroup.getInt("DropOffHistoryID") == dropOffHistoryId) {
                        signatureRequiredObj.getJSONArray("DropoffHistory").remove(i);
                        TelviVioPreferences.getInstance(getActivity()).setString("PREFERENCES_PAST_SIGNATURE_REQUIRED", signatureRequiredObj.toString());
                        break;
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Shows a live drop-off prompt for the event's id. It is protected so subclasses can change
     * how the prompt is shown.
     */
    protected void showSignaturePanel(DropOffSignatureRequiredEvent event) {
        signaturePanel.setSignatureReadyListener(signatureReadyCallbackListener);
        signaturePanel.clear();
        signaturePanel.setVisibility(View.VISIBLE);
        // The event's drop-off id becomes the attendance id. signatureReadyCallbackListener
        // receives it back as dropoffId.
        signaturePanel.setAttendanceId(event.getDropOffId());
        signaturePanel.setLabelText(getString(R.string.lbl_signature_required_to_confirm_drop_off));
        signaturePanel.setSignatureType(CustomSignaturePanel.SignatureType.ATTENDANCE);
        signaturePanel.setRequestEarlyPickupReason(0);
    }

    protected void onConfirmAttendanceWithSignature() {
        // Default success hook after a live drop-off is confirmed. showMessageBar also hides the
        // loader.
        showMessageBar(getString(R.string.attendance_confirmed), SnackbarUtility.MessageType.INFO);
    }

    protected void onSignatureAdded() {
        // Default success hook after a past signature is accepted. It runs just before the next
        // past entry is looked up.
        showMessageBar(getString(R.string.signature_added), SnackbarUtility.MessageType.INFO);
    }

    /**
     * Comma-joined student ids of today's pending pickup. It is null until
     * checkForTodaySignaturesRequired has shown one.
     */
    private String pickupSelectedStudentsIds = null;
    /**
     * Sends today's pickup for the stored students and the current user. The five-argument
     * overload also sends the early-pickup reason code.
     */
    private final CustomSignaturePanel.OnSignatureReady todayPickupSignatureReadyCallbackListener = new CustomSignaturePanel.OnSignatureReady() {
        @Override
        public void onSignatureReady(View view, String bitMap, int pickupId, int dropoffId, String reasonCode) {
            showLoading(LoadingIndicator.IndicatorType.CENTER);
            StudentServiceHandler.getInstance((TelviVioApplication) getActivity().getApplication()).pickup(getSessionId(),
                    BaseFragment.this.pickupSelectedStudentsIds, String.valueOf(getUserId()), null, bitMap, reasonCode, tripDoneServiceCallbackListener);
            // The entry is removed as soon as the request is sent, before any response. The prompt
            // is therefore not rebuilt from preferences on a later resume, whatever the outcome.
            removeHandledTodayPickupFromPreferences(pickupId);
        }

        @Override
        public void onSignatureReady(View view, String bitMap, int pickupId, int dropoffId) {
            showLoading(LoadingIndicator.IndicatorType.CENTER);
            StudentServiceHandler.getInstance((TelviVioApplication) getActivity().getApplication()).pickup(getSessionId(),
                    BaseFragment.this.pickupSelectedStudentsIds, String.valueOf(getUserId()), null, bitMap, tripDoneServiceCallbackListener);
            removeHandledTodayPickupFromPreferences(pickupId);
        }
    };

    /**
     * Handles the today pickup response. Success only hides the loader, and failure shows the
     * error, which also hides it. Neither case looks for further pending pickups.
     */
    ServerCallbackListener tripDoneServiceCallbackListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject result) {
            hideLoading();
        }

        @Override
        public void onFailure(String errorMessage) {
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };

    /**
     * Adds a signature to an existing past pickup. The entry is removed from preferences before
     * the request, so the re-check after success moves on to the next pending item.
     */
    private final CustomSignaturePanel.OnSignatureReady pastPickupSignatureReadyCallbackListener = new CustomSignaturePanel.OnSignatureReady() {
        @Override
        public void onSignatureReady(View view, String signature, int pickupId, int dropoffId) {
            showLoading(LoadingIndicator.IndicatorType.CENTER);
            removeHandledPickupFromPreferences(pickupId);
            PickupServiceHandler handler = PickupServiceHandler.getInstance((TelviVioApplication) getActivity().getApplication());
            handler.addSignature(getSessionId(), pickupId, signature, confirmPastSignatureListener);
        }

        @Override
        public void onSignatureReady(View view, String signature, int pickupId, int dropoffId, String reasonCode) {
            showLoading(LoadingIndicator.IndicatorType.CENTER);
            removeHandledPickupFromPreferences(pickupId);
            PickupServiceHandler handler = PickupServiceHandler.getInstance((TelviVioApplication) getActivity().getApplication());
            // Same as the four-argument overload, but also passes the early-pickup reason code.
            handler.addSignature(getSessionId(), pickupId, signature, reasonCode, confirmPastSignatureListener);
        }
    };

    /**
     * Past drop-offs are handled by the four-argument callback, which uses dropoffId, the
     * DropOffHistoryID set on the panel.
     */
    private final CustomSignaturePanel.OnSignatureReady pastDropoffSignatureReadyCallbackListener = new CustomSignaturePanel.OnSignatureReady() {
        @Override
        public void onSignatureReady(View view, String signature, int pickupId, int dropoffId) {
            showLoading(LoadingIndicator.IndicatorType.CENTER);
            removeHandledDropoffFromPreferences(dropoffId);
            DropoffHistoryServiceHandler handler = DropoffHistoryServiceHandler.getInstance((TelviVioApplication) getActivity().getApplication());
            handler.addSignature(getSessionId(), dropoffId, signature, confirmPastSignatureListener);
        }

        @Override
        public void onSignatureReady(View view, String signature, int pickupId, int dropoffId, String reasonCode) {}
    };

    /**
     * Shared by past pickup and past drop-off signatures. A non-zero "Result" counts as success.
     * It shows the success hook and then re-runs the past check, so the next remaining entry is
     * prompted straight away. A zero "Result" shows the server's "Message".
     */
    private final ServerCallbackListener confirmPastSignatureListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject result) {
            if (result.get("Result").getAsInt() != 0) {
                onSignatureAdded();
                // The handled entry was already removed from preferences, so this check finds the
                // next one, or shows nothing when none is left.
                BaseFragment.this.checkForPastSignaturesRequired();
            } else {
                hideLoading();
                String errorMessage = result.get("Message").getAsString();
                showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
            }
        }

        @Override
        public void onFailure(String errorMessage) {
            hideLoading();
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };

    /**
     * Confirms a live drop-off from the event. It uses no preference entry, so nothing is removed
     * afterwards.
     */
    private final CustomSignaturePanel.OnSignatureReady signatureReadyCallbackListener = new CustomSignaturePanel.OnSignatureReady() {
        @Override
        public void onSignatureReady(View view, String signature, int pickupId, int dropoffId) {
            showLoading(LoadingIndicator.IndicatorType.CENTER);
            MorningAttendanceServiceHandler handler = MorningAttendanceServiceHandler.getInstance((TelviVioApplication) getActivity().getApplication());
            handler.confirmAttendanceWithSignature(getSessionId(), dropoffId, signature, confirmAttendanceWithSignatureListener);
        }

        @Override
        public void onSignatureReady(View view, String signature, int pickupId, int dropoffId, String reasonCode) {}
    };

    /**
     * A non-zero "Result" calls the confirmation hook, whose default message also hides the
     * loader. A zero "Result" hides the loader and shows the server's "Message".
     */
    private final ServerCallbackListener confirmAttendanceWithSignatureListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject result) {
            if (result.get("Result").getAsInt() != 0) {
                onConfirmAttendanceWithSignature();
            } else {
                hideLoading();
                String errorMessage = result.get("Message").getAsString();
                showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
            }
        }

        @Override
        public void onFailure(String errorMessage) {
            hideLoading();
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };
}
