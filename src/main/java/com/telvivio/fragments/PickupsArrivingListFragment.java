/*
 * Shows the pickups arriving at the current school as a sorted list and lets staff act on each
 * one. A java.util.Timer polls the server, and each reply is merged into two application-held
 * maps: one keyed by student id and one keyed by pickup id. Both maps point at the same Arrival
 * objects, and every merge rebuilds the list adapter from the pickup map. EventBus subscribers,
 * active only while the fragment is registered between onResume and onPause, update locations,
 * remove completed pickups and show chat or send-to-location alerts. A row tap opens a detail
 * panel whose actions are confirm pickup, child ready, call, chat and car-line order. Rideshare
 * pickups are confirmed with a cropped camera photo sent as Base64.
 */
package com.telvivio.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.activities.FullScreenImageActivity;
import com.telvivio.activities.HomeActivity;
import com.telvivio.bus.BackButtonEvent;
import com.telvivio.bus.IncomingLocationEvent;
import com.telvivio.bus.PermissionsEvent;
import com.telvivio.bus.PickupCompletionEvent;
import com.telvivio.bus.PubNubSendChildToLocationEvent;
import com.telvivio.bus.PubNubSubscribeEvent;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.handlers.PubNubSubscribeTask;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPermissions;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.entity.Arrival;
import com.telvivio.models.entity.Location;
import com.telvivio.models.entity.Pickup;
import com.telvivio.models.entity.School;
import com.telvivio.models.entity.Schooluser;
import com.telvivio.models.entity.Student;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.PickupServiceHandler;
import com.telvivio.services.webservice.handlers.StudentServiceHandler;
import com.telvivio.services.webservice.handlers.UserServiceHandler;
import com.telvivio.utilities.ui.adapters.ArrivalsAdapter;
import com.telvivio.utilities.ui.adapters.MiniArrivalsAdapter;
import com.telvivio.utilities.ui.common.AlertBoxUtility;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.telvivio.utilities.ui.components.CustomManualPickupChildList;
import com.telvivio.utilities.ui.components.CustomPickupAdultConfirmation;
import com.telvivio.utilities.ui.components.CustomPickupInfoPanel;
import com.telvivio.utilities.ui.components.CustomSignaturePanel;
import com.telvivio.utilities.ui.state.ArrivalTimeState;
import com.telvivio.utilities.ui.state.ArrivalsManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the confirm-pickup callback so that the adult-selection bottom sheet opened from a
 * row or the detail panel can report its outcome through onPickupConfirmed.
 */
public class PickupsArrivingListFragment extends BaseFragment implements SelectAdultsBottomSheetDialogFragment.OnConfirmPickupListener {

    private School currentSchool = null;
    private Schooluser currentSchooluser = null;
    public static final String TAG = "com.telvivio.fragments.PickupsArrivingListFragment";
    /**
     * Holds the id, as a string, of the student whose rideshare photo is being taken.
     * handleCropResult compares it with the completing arrival before uploading.
     */
    private String studentID = "0";
    /**
     * Set by loadPickupsArriving and cleared by the server callbacks. It stops a timer tick or a
     * location event from starting a second pickups request while one is still pending.
     */
    private boolean loading = false;
    /**
     * Bundle key under which the student-keyed arrival map is passed to the map fragment.
     */
    public static final String SAVED_ARRIVALS = "savedArrivals";
    /**
     * Polling period in milliseconds, used only when car-line sorting is enabled; otherwise
     * startTimer uses 10000 ms.
     */
    public static final long ARRIVING_PARENTS_INTERVAL = 3000L;
    /**
     * Sentinel for pickupPosition when no pickup is being completed.
     */
    private static final int NONE = -1;
    /**
     * Upper bound enforced while typing in the car-line order dialog.
     */
    private static final int MAX_CARLINE_NUMBER = 500;

    private View fragmentView = null;
    private ListView pickupArrivingListView = null;

    private RelativeLayout pickupDetailsPanel;
    /**
     * Open confirm dialogs keyed by student id, so that a completion for any student of a pickup
     * can dismiss its dialog. Every student of a pickup maps to the same dialog, and a later
     * dialog replaces an earlier one for that student.
     */
    private HashMap<Integer, AlertDialog> pickupConfirmDialogs = new HashMap<>();
    /**
     * Students not yet picked up, as returned by the manual-pickup request and handed to the
     * add-exception sheet.
     */
    private List<Student> students = new ArrayList<>();
    private boolean isStudentsLoaded = false;

    private String schoolName = "";
    private int schoolId = 0;
    private Timer timer = null;

    /**
     * completingArrival is the arrival whose pickup the user is confirming. completedArrival is
     * set only after a rideshare photo upload starts, so that deleteInactive keeps removing its
     * students until the upload callback clears it.
     */
    private Arrival completingArrival = null;
    private Arrival completedArrival = null;
    private int pickupPosition = NONE;

    private ArrivalTimeState arrivalTimeState;
    private TelviVioApplication telviVioApplication;
    private UserServiceHandler userServiceHandler = null;
    private PickupServiceHandler pickupServiceHandler = null;

    /**
     * Both maps come from the application's ArrivalsManager in onCreate. One Arrival can be stored
     * under several student ids, and the same object under its pickup id.
     */
    private HashMap<Integer, Arrival> arrivalsByStudent;
    private HashMap<Integer, Arrival> arrivalsByPickups;
    private ArrivalsAdapter arrivalsAdapter;

    private CustomSignaturePanel signaturePanel;
    private CustomManualPickupChildList manualPickupChildList;

    /**
     * On success only refreshes the adapter, because the child-ready-to-leave handler has already
     * marked the student.
     */
    private ServerCallbackListener childReadyToLeaveServerListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject data) {
            arrivalsAdapter.notifyDataSetChanged();
            PickupsArrivingListFragment.this.showMessageBar(getString(R.string.msg_child_ready_to_leave_sent), SnackbarUtility.MessageType.INFO);
        }

        @Override
        public void onFailure(String errorMessage) {
            PickupsArrivingListFragment.this.showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
            loading = false;
        }
    };
    //region Click Listeners
    private View.OnClickListener searchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SearchStudentsFragment fragment = new SearchStudentsFragment();
            transitToNewFragment(fragment, R.string.lbl_search_students);
        }
    };
    /**
     * Opens the map view. When a school is loaded it passes the school name, the school id and the
     * whole student-keyed map as a Serializable; otherwise the bundle is empty.
     */
    private View.OnClickListener listToMapToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            if (currentSchool != null) {
                bundle.putString("SCHOOL_NAME", currentSchool.getSchoolName());
                bundle.putInt("SCHOOL_ID", currentSchool.getSchoolID());
                bundle.putSerializable(SAVED_ARRIVALS, arrivalsByStudent);
            }

            PickupsArrivingMapFragment fragment = new PickupsArrivingMapFragment();
            fragment.setArguments(bundle);

            FragmentFactory.replaceFragment((HomeActivity) getActivity(), fragment, true);
        }
    };
    //endregion

    private ArrivalsAdapter.OnRowClick rowClickListener = new ArrivalsAdapter.OnRowClick() {
        // An adult id of 0 sends the user to the adult-selection sheet. Any other value opens the
        // detail panel, tagged with the arrival's student ids; updatePickupInfoPanel and
        // hidePickupDetailsPanel later read that tag to decide whether the panel is affected.
        @Override
        public void onRowClick(Arrival arrival) {
            if (arrival.getAdultId() == 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("pickup_confirmation_type_key", SelectAdultsBottomSheetDialogFragment.CONFIRM_SEND_FOR_PICKUP);
                bundle.putInt("pickup_id_key", arrival.getPickupId());
                bundle.putInt("student_id_key", arrival.getStudentId());
                bundle.putString("student_name_key", arrival.getChildName(arrival.getStudentId()));

                SelectAdultsBottomSheetDialogFragment selectAdultsBottomSheetDialogFragment = new SelectAdultsBottomSheetDialogFragment();
                selectAdultsBottomSheetDialogFragment.setArguments(bundle);
                selectAdultsBottomSheetDialogFragment.setOnConfirmPickupListener(PickupsArrivingListFragment.this);
                selectAdultsBottomSheetDialogFragment.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), null);
            } else {
                List<Integer> ids = new ArrayList<>();
                for (Student s : arrival.getStudents()) {
                    ids.add(s.getStudentId());
                }
                // The tag must be set before the panel is shown, because a poll arriving
                // afterwards uses it to refresh this panel.
                pickupDetailsPanel.setTag(ids);
                fragmentView.findViewById(R.id.parent_panel).setVisibility(View.VISIBLE);
                fragmentView.findViewById(R.id.parent_details_list).setVisibility(View.VISIBLE);
                updatePickupInfoPanelData(arrival);
                getActivity().findViewById(R.id.btn_close_panel).setOnClickListener(hidePanelListener);
                getActivity().findViewById(R.id.parent_panel).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.btn_close_panel_layout).setVisibility(View.VISIBLE);


            }
        }
    };

    View.OnClickListener hidePanelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideBottomPanel();
        }
    };

    /**
     * Handles each polling reply. If the fragment is no longer added, or is being removed, it only
     * clears the loading flag and refreshes the empty/list views.
     */
    private ServerCallbackListener getPickupsArrivingListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject data) {

            if (!(isAdded() && !isRemoving())) {
                loading = false;
                resetUi();
                return;
            }

            // Locks the student map, as handleCropResult and onTripCompleted also do, while both
            // maps are rebuilt from the reply.
            synchronized (arrivalsByStudent) {
                Gson gson = new Gson();
                currentSchool = gson.fromJson(data.get("School"), School.class);
                schoolId = currentSchool.getSchoolID();
                schoolName = currentSchool.getSchoolName();
                // Stores the school-user JSON; onSendChildToLocationReceived reads it back to
                // decide who sees send-to-location alerts.
                TelviVioPreferences.getInstance(getActivity()).setString("PREFERENCES_ACTIVE_SCHOOL_USER", data.get("Schooluser").toString());
                List<String> channelsList = new ArrayList<>();
                String server = TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_SERVER");

                // The chat notification channel is added only when chat is enabled. The school and
                // send-to-child channels are always subscribed, and every poll re-runs the
                // subscribe task.
                if(TelviVioPreferences.getInstance(getActivity()).getBoolean("PREFERENCES_CHAT_ENABLED")){
                    channelsList.add(TelviVioPreferences.createChannelName("SchoolChatNotifications_", schoolId, server));
                }

                channelsList.add(TelviVioPreferences.createChannelName("School_V2_", schoolId, server));
                channelsList.add(TelviVioPreferences.createChannelName("SendChildToLocation_", schoolId, server));
                new PubNubSubscribeTask(telviVioApplication).execute(channelsList);
                // Standard pickups are merged before rideshare ones. Each merge prunes only its
                // own pickup type, so the two lists do not delete each other's entries.
                getPickupsArriving(data);
                loading = false;
                updateRideshare(data);
                arrivalsAdapter.notifyDataSetChanged();
                hideLoading();
            }

            resetUi();
        }

        // Clears the loading flag so the next timer tick can retry.
        @Override
        public void onFailure(String errorMessage) {
            loading = false;
            hideLoading();
        }
    };

    /**
     * Handles the complete-pickup button. An adult id of 0 opens adult selection. A matching adult
     * id shows a confirm dialog. Any other combination, or a null arrival, clears the in-progress
     * state and does nothing.
     */
    CustomPickupInfoPanel.OnPickupCompleted pickupCompletedListener = new CustomPickupInfoPanel.OnPickupCompleted() {
        @Override
        public void onPickupCompleted(View view, int adultId, int studentId, int position, Arrival arrival) {
            if (arrival != null) {

                if (adultId == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("pickup_confirmation_type_key", SelectAdultsBottomSheetDialogFragment.CONFIRM_SEND_FOR_PICKUP);
                    bundle.putInt("pickup_id_key", arrival.getPickupId());
                    bundle.putInt("student_id_key", studentId);
                    bundle.putString("student_name_key", arrival.getChildName(studentId));

                    SelectAdultsBottomSheetDialogFragment selectAdultsBottomSheetDialogFragment = new SelectAdultsBottomSheetDialogFragment();
                    selectAdultsBottomSheetDialogFragment.setArguments(bundle);
                    selectAdultsBottomSheetDialogFragment.setOnConfirmPickupListener(PickupsArrivingListFragment.this);
                    selectAdultsBottomSheetDialogFragment.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), null);
                } else if (arrival.getAdultId() == adultId) {
                    pickupPosition = position;
                    completingArrival = arrival;
                    List<Student> students = arrival.getStudents();
                    AlertDialog dialog = AlertBoxUtility.showConfirmDialog((BaseActivity) getActivity(),
                            R.string.lbl_confirm_pickup,
                            arrival.getChildNames(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // After a positive answer, a signature is needed if any
                                    // student is pre-K, or if the location matching that student's
                                    // active pickup location requires one. For example, students A
                                    // (preK 0, location without signature) and B (preK 1) give
                                    // true from B alone.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        PickupsArrivingListFragment.this.hideBottomPanel();
                                        boolean requiresSignature = false;
                                        for (int i = 0; i < students.size(); i++) {
                                            // The result is OR-accumulated, so once one student
                                            // requires a signature, later students cannot reset
                                            // it.
                                            requiresSignature |= students.get(i).getPreK() == 1 ? true : false;
                                            for (Location location : students.get(i).getLocations()) {
                                                // Only the first location whose id equals the active
                                                // pickup location id is checked; the loop breaks
                                                // there.
                                                String locationId = students.get(i).getActivePickupData().getLocationID();
                                                if (locationId != null && locationId.equals(location.getLocationID())) {
                                                    requiresSignature |= location.isPickupSignatureRequired();
                                                    break;
                                                }
                                            }
                                        }

                                        if (requiresSignature) {
                                            // Asks the server to request a signature. The school
                                            // id comes from the first student of the arrival.
                                            getSignature(adultId, students.get(0).getSchoolId());
                                        } else {
                                            dialog.dismiss();
                                            confirmPickups(arrival, students, null);
                                        }
                                    }
                                    // Runs for every button, so the dialog always closes after
                                    // this handler.
                                    dialog.cancel();

                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling rebuilds the adapter from the current maps.
                                    resetArrivalsAdater();
                                    dialog.cancel();
                                }
                            });

                    // Registers the dialog under every student of the pickup so that any of them
                    // completing can dismiss it.
                    for (Student student : students) {
                        pickupConfirmDialogs.put(student.getStudentId(), dialog);
                    }

                } else {
                    pickupPosition = NONE;
                    completingArrival = null;
                    return;
                }
            } else {
                pickupPosition = NONE;
                completingArrival = null;
                return;
            }
        }

        // Rideshare variant. A positive answer with a matching adult id stops the polling timer
        // and starts the camera flow for the license photo. onResume starts a new timer after the
        // user returns from the camera.
        @Override
        public void onRidesharePickupCompleted(View view, int adultId, int studentId, int position, Arrival arrival) {
            AlertDialog dialog = AlertBoxUtility.showConfirmDialog((BaseActivity) getActivity(),
                    R.string.lbl_confirm_pickup,
                    arrival.getChildNames(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                PickupsArrivingListFragment.this.hideBottomPanel();
                                dialog.cancel();
                                // A null arrival is treated as adult id 0, so it can match only
                                // when adultId is also 0.
                                if ((arrival != null ? arrival.getAdultId() : 0) == adultId) {
                                    timer.cancel();
                                    completingArrival = arrival;
                                    pickupPosition = position;
                                    // Opens the camera only if camera and storage permission is
                                    // already granted; otherwise
                                    // onCameraAndStoragePermissionsGranted opens it once the grant
                                    // arrives.
                                    getLicensePhoto(studentId);
                                } else {
                                    dialog.dismiss();
                                    pickupPosition = NONE;
                                    completingArrival = null;
                                }
                            }
                            dialog.cancel();

                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resetArrivalsAdater();
                            dialog.cancel();
                        }
                    });

            for (Student student : arrival.getStudents()) {
                pickupConfirmDialogs.put(student.getStudentId(), dialog);
            }
        }
    };
    ServerCallbackListener pickupRequestSignatureServerListener = new ServerCallbackListener(this) {

        @Override
        public void onSuccess(JsonObject data) {
            showMessageBar(getString(R.string.msg_signature_request_send), SnackbarUtility.MessageType.INFO);
        }

        @Override
        public void onFailure(String errorMessage) {
            showMessageBar(getString(R.string.error_msg_signature_request_send), SnackbarUtility.MessageType.ERROR);
        }
    };
    /**
     * Opens the dialer, not a direct call, with the number formatted by CommonFunction. A device
     * with no dialer app shows an error bar instead of crashing.
     */
    CustomPickupInfoPanel.OnCallParent callParentListener = new CustomPickupInfoPanel.OnCallParent() {


        @Override
        public void onCallParent(View view, String callNumber, String countryCode) {
            if (callNumber == null) return;
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(CommonFunction.formatUserMobile(callNumber, true, countryCode)));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                showMessageBar(getString(R.string.error_msg_unable_to_make_a_call), SnackbarUtility.MessageType.ERROR);
            }
        }
    };
    /**
     * On confirmation, sends child-ready for the arrival's pickup id. The arrival and its first
     * student are marked as sent, and the row icon is switched at once, without waiting for the
     * server reply.
     */
    CustomPickupInfoPanel.OnChildReady childReadyListener = new CustomPickupInfoPanel.OnChildReady() {
        @Override
        public void onChildReady(View view, int position, int childIsReadyCode, int studentId, int isReadyCode, Arrival arrival) {
            if (arrival != null) {
                AlertDialog dialog = AlertBoxUtility.showConfirmDialog((BaseActivity) getActivity(),
                        R.string.lbl_button_send, R.string.lbl_cancel,
                        R.string.lbl_confirm_child_is_ready_title,
                        getString(R.string.lbl_confirm_child_is_ready_message, arrival.getChildNames()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                StudentServiceHandler.getInstance(telviVioApplication).sendChildIsReady(
                                        telviVioApplication.getUserSession(),
                                        String.valueOf(arrival.getPickupId()),
                                        childReadyServerListener);

                                arrival.setChildReadySend(true);
                                arrival.getStudents().get(0).setChildReadySent(1);
                                ImageButton imageButtonChildReady = view.findViewById(R.id.btn_child_ready);
                                imageButtonChildReady.setImageResource(R.drawable.ic_child_is_ready_icon);
                            }
                        }
                );

                for (Student student : arrival.getStudents()) {
                    pickupConfirmDialogs.put(student.getStudentId(), dialog);
                }
            }
        }
    };

    /**
     * Sends the pickup's adult id to the send-to-location request. The first student is marked as
     * sent, and the detail panel is rebuilt from the arrival to show it.
     */
    CustomPickupInfoPanel.OnChildReadyToLeave childReadyToLeaveListener = new CustomPickupInfoPanel.OnChildReadyToLeave() {
        @Override
        public void onChildReadyToLeave(View view, int adultId, int childIsReadyToLeaveCode, int studentId, int isReadyCode, Arrival arrival) {
            if (arrival != null) {
                AlertBoxUtility.showConfirmDialog((BaseActivity) getActivity(),
                        R.string.dialog_button_label_yes, R.string.lbl_cancel,
                        R.string.lbl_confirm_child_is_ready_to_leave_title,
                        getString(R.string.lbl_confirm_child_is_ready_to_leave_message, arrival.getChildNames()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                StudentServiceHandler.getInstance(telviVioApplication).sendToLocation(
                                        telviVioApplication.getUserSession(),
                                        adultId,
                                        childReadyToLeaveServerListener
                                );

                                arrival.getStudents().get(0).setSentToPickupLocation(1);
                                updatePickupInfoPanelData(arrival);
                            }
                        }
                );

            }
        }
    };

    /**
     * Message
     */
    CustomPickupInfoPanel.OnMessage messageListener = new CustomPickupInfoPanel.OnMessage() {
        // Clears the unread counts of all students in the arrival, then opens the chat for the
        // first entry of the arrival's chat list.
        @Override
        public void onMessage(View view, Arrival arrival) {
            if (arrival != null) {
                ChatViewFragment fragment = new ChatViewFragment();
                Bundle bundle = new Bundle();
                for (Student student : arrival.getStudents()) {
                    student.setUnreadCount(0);
                }
                bundle.putSerializable("CHAT_INFO", (Serializable) arrival.getChatList().get(0));
                fragment.setArguments(bundle);
                transitToNewFragment(fragment, R.string.title_parent_chat);
                loading = false;

            }
        }
    };

    /**
     * Builds a dialog with a numeric field for a pickup's car-line position. A progress bar is
     * shown while the change is being saved.
     */
    private final CustomPickupInfoPanel.OnCarLineOrderChangeListener onCarLineOrderChangeListener = (pickupId, currentOrder) -> {
        LinearLayout container = new LinearLayout(requireContext());
        container.setOrientation(LinearLayout.VERTICAL);

        final EditText input = new EditText(requireContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint(R.string.hint_change_car_line_order);

        ProgressBar progressBar = new ProgressBar(requireContext());
        progressBar.setVisibility(View.INVISIBLE);

        container.addView(input);
        container.addView(progressBar);

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the field a canonical number. An empty field becomes "0", and "07" becomes
                // "7". Each setText re-enters the watcher, but the text is already normalized by
                // then, so it settles after one extra pass.
                if (s.length() == 0) {
                    input.setText("0");
                } else if (s.length() > 1 && s.toString().startsWith("0")) {
                    input.setText(s.toString().replaceFirst("0", ""));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end after any rewrite. Values above 500, such as 750,
                // are set to 500 with an error hint. Text that does not parse as an int, for
                // example too many digits, resets to 0.
                input.setSelection(input.getText().length());

                try {
                    int number = Integer.parseInt(s.toString());
                    if (number > MAX_CARLINE_NUMBER) {
                        input.setText(String.valueOf(MAX_CARLINE_NUMBER));
                        input.setError(getString(R.string.max_carline_error_message, MAX_CARLINE_NUMBER));
                    }
                } catch (Exception e) {
                    input.setText(String.valueOf(0));
                }
            }
        });

        AlertDialog alertDialog = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.dialog_title_change_car_line_order)
                .setMessage(R.string.dialog_message_change_car_line_order)
                .setView(container, 50, 0, 50, 0)
                .setPositiveButton(R.string.lbl_text_save, null)
                .setNegativeButton(R.string.lbl_cancel, null)
                .setCancelable(false)
                .create();

        // The positive button's click handler is replaced once the dialog is shown, so that
        // pressing Save does not auto-dismiss the dialog; it stays open during validation and the
        // request.
        alertDialog.setOnShowListener(dialogInterface -> alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(view -> {
                    String order = input.getText().toString().trim();
                    // Only a non-empty run of digits is sent; anything else shows the hint as an
                    // error.
                    if (!order.isEmpty() && order.matches("\\d+")) {
                        input.setError(null);
                        if (pickupServiceHandler != null) {
                            progressBar.setVisibility(View.VISIBLE);
                            // Inside the lambda, this is the fragment, so the callback is bound to
                            // it. On success the dialog closes and the loading flag is cleared so
                            // that the reload is not skipped.
                            pickupServiceHandler.changeCarline(getSessionId(), pickupId, order, new ServerCallbackListener(this) {
                                @Override
                                public void onSuccess(JsonObject data) {
                                    alertDialog.dismiss();
                                    loading = false;
                                    loadPickupsArriving();
                                }

                                @Override
                                public void onFailure(String errorMessage) {
                                    if (errorMessage.isEmpty())
                                        alertDialog.setMessage("Unknown error!");
                                    else
                                        alertDialog.setMessage(errorMessage);
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    } else {
                        input.setError(getString(R.string.hint_change_car_line_order));
                    }
                }));
        alertDialog.show();
    };

    /**
     * Assigned in initFragment, which needs string resources; it stays null until the fragment has
     * resumed.
     */
    ServerCallbackListener childReadyServerListener = null;

    /**
     * Rebuilds the list adapter from the pickup map. Arrivals with no students left are removed
     * from the map, and repeated values are collapsed through the set. currentSchool must already
     * be set, because it is read without a null check when the adapter is created.
     */
    private void resetArrivalsAdater() {

        List<Arrival> arrivals = new ArrayList<>();
        Set<Arrival> arrivalsSet = new HashSet<>();
        Iterator<Map.Entry<Integer, Arrival>> iterator = arrivalsByPickups.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Arrival> entry = iterator.next();
            if (entry.getValue().getStudents().size() == 0) {
                iterator.remove();
                continue;
            }
            if (!arrivalsSet.contains(entry.getValue())) {
                arrivalsSet.add(entry.getValue());
            }
        }
        arrivals.addAll(arrivalsSet);
        arrivalsAdapter = new ArrivalsAdapter(telviVioApplication, requireActivity(), arrivals,
                currentSchool.getCarLineSortingEnabled() == 1,
                currentSchool.getShowDriversLicense() == 1);
        arrivalsAdapter.sort(new Comparator<Arrival>() {
            @Override
            public int compare(Arrival o1, Arrival o2) {
                // With car-line sorting on, rows are ordered by car-line group when both groups
                // are non-zero, then by car-line order when both orders are non-zero, then by
                // students' last names when both are non-empty. Example: groups 2 and 1 put the
                // second arrival first.
                if (currentSchool != null && currentSchool.getCarLineSortingEnabled() == 1) {

                    if (!(o1.getCarLineGroup() == 0 || o2.getCarLineGroup() == 0)) {
                        if (o1.getCarLineGroup() < o2.getCarLineGroup())
                            return -1;
                        else if (o1.getCarLineGroup() > o2.getCarLineGroup())
                            return 1;
                    }

                    if (!(o1.getCarLineOrder() == 0 || o2.getCarLineOrder() == 0)) {
                        return Integer.compare(o1.getCarLineOrder(), o2.getCarLineOrder());
                    }

                    if (!(o1.getStudentsLastName().isEmpty() || o2.getStudentsLastName().isEmpty()))
                        return o1.getStudentsLastName().compareTo(o2.getStudentsLastName());
                }

                // If one is arrived and the second is not arrive
                if (o1.getPickupStatus().equals("Arrived") && !o2.getPickupStatus().equals("Arrived")) {
                    return -1;
                } else if (!o1.getPickupStatus().equals("Arrived") && o2.getPickupStatus().equals("Arrived")) {
                    return 1;
                } else {

                    // Compare based on time
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                    try {
                        Date DateO1 = sdf.parse(o1.getArrivalTime());
                        Date DateO2 = sdf.parse(o2.getArrivalTime());
                        // Return -1 if first is smaller than the second
                        if (DateO1.compareTo(DateO2) < 0)
                            return -1;
                        else if (DateO1.compareTo(DateO2) > 0)
                            return 1;
                        // Equal times fall back to the first student's name
                        else if (DateO1.compareTo(DateO2) == 0) {
                            return o1.getStudents().get(0).getFullName().compareTo(o2.getStudents().get(0).getFullName());
                        }
                    } catch (ParseException ignored) {
                    }

                    // Sort based on distance
                    if (o1.getDistance() > o2.getDistance()) {
                        return 1;
                    } else if (o1.getDistance() < o2.getDistance()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        });
        arrivalsAdapter.setOnRowClickListener(rowClickListener);
        arrivalsAdapter.setOnPickupCompletedListener(pickupCompletedListener);
        arrivalsAdapter.setOnMessageListener(messageListener);
        arrivalsAdapter.setOnChildReadyListener(childReadyListener);
        arrivalsAdapter.setOnCallParent(callParentListener);
        arrivalsAdapter.setOnCarLineOrderChangeListener(onCarLineOrderChangeListener);
        if (currentSchool != null) {
            arrivalsAdapter.setPickupArrivedDistance(currentSchool.getPickupArrivedDistance());
        }

        // The license icon is wired only when the school shows driver licenses. It opens the image
        // at the application's license base URL followed by the arrival's image name.
        if (currentSchool.getShowDriversLicense() == 1) {
            arrivalsAdapter.setOnDriversLicenseIconClickListener(new ArrivalsAdapter.OnDriversLicenseIconClick() {
                @Override
                public void onDriversLicenseIconClick(Arrival arrival) {
                    Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("imageUrl", telviVioApplication.getDriversLicenseImgURL() + arrival.getDriversLicenseImage());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        pickupArrivingListView.setAdapter(arrivalsAdapter);
    }

    /**
     * Stores the school name and id so they are available if the fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("SCHOOL_NAME", schoolName);
        outState.putInt("SCHOOL_ID", schoolId);
    }

    /**
     * Reconfigures the host activity's toolbar for this screen: the add icon starts a manual
     * pickup and the map icon switches to the map view. It runs on every resume and on a return
     * from the back stack, because other screens change the same views.
     */
    private void initFragment() {

        //region Setting up menu options
        getActivity().findViewById(R.id.navigation_cover).setVisibility(View.GONE);
        getActivity().findViewById(R.id.navigation_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePickupSlider();
            }
        });

        getActivity().findViewById(R.id.lbl_action_first).setVisibility(View.GONE);

        getActivity().findViewById(R.id.icon_action_middle_2).setBackgroundResource(R.drawable.icon_add);
        getActivity().findViewById(R.id.icon_action_middle_2).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.icon_action_middle_2).setOnClickListener(manualPickupListener);
        getActivity().findViewById(R.id.lbl_action_middle).setVisibility(View.GONE);
        getActivity().findViewById(R.id.lbl_action_save).setVisibility(View.GONE);

        getActivity().findViewById(R.id.icon_action_last_2).setBackgroundResource(R.drawable.icon_top_map_icon);
        getActivity().findViewById(R.id.icon_action_last_2).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.icon_action_last_2).setOnClickListener(listToMapToggleListener);
        getActivity().findViewById(R.id.lbl_action_last).setVisibility(View.GONE);
        //endregion

        childReadyServerListener = CommonFunction.createSimpleCallbackListener(this, getString(R.string.msg_child_ready_sent));

    }

    /**
     * Synchronized because the timer thread and main-thread events both call it. Together with the
     * loading flag, this allows only one pickups request at a time.
     */
    private synchronized void loadPickupsArriving() {
        if (!loading) {
            loading = true;
            pickupServiceHandler.getPickupsArriving(getSessionId(), getPickupsArrivingListener);
        }
    }

    /**
     * Takes the arrival-time state and both arrival maps from the application, so they are shared
     * with whatever else uses the ArrivalsManager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        arrivalTimeState = ((TelviVioApplication) getActivity().getApplication()).getArrivalTimeState();
        ArrivalsManager arrivalsManager = ((TelviVioApplication) getActivity().getApplication()).getArrivalsManager();
        arrivalsByStudent = arrivalsManager.getArrivalsByStudent();
        arrivalsByPickups = arrivalsManager.getArrivalsByParent();
    }

    /**
     * Shows a centered loading indicator and fetches the students not yet picked up; the result
     * opens the add-exception sheet.
     */
    private View.OnClickListener manualPickupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PickupsArrivingListFragment.this.showLoading(LoadingIndicator.IndicatorType.CENTER);
            StudentServiceHandler.getInstance(telviVioApplication).studentsNotPickedUp(
                    telviVioApplication.getUserSession(),
                    studentsListListener);
        }
    };

    private ServerCallbackListener studentsListListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject data) {
            isStudentsLoaded = true;
            // Replaces the cached student list with the server's "Students" array before the sheet
            // is built from it.
            students = CommonFunction.getListFromJSONArray(data.get("Students").getAsJsonArray(), Student.class);

            startAddExceptionDialogFragment();

            hideLoading();
        }

        @Override
        public void onFailure(String errorMessage) {
            loading = false;
            PickupsArrivingListFragment.this.showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };


    /**
     * Shows the child's name on the adult-confirmation view. With a non-empty driver name it hides
     * that view and registers a manual pickup; with an empty name it shows an error. In every
     * case, including a null student, the slider is hidden.
     */
    private final CustomManualPickupChildList.OnStudentSelectedListener studentSelectedListener = new CustomManualPickupChildList.OnStudentSelectedListener() {
        @Override
        public void onStudentSelected(Student student, String driverName) {

            if (student != null) {

                CustomPickupAdultConfirmation customPickupAdultConfirmation = fragmentView.findViewById(R.id.custom_pickup_adult);
                customPickupAdultConfirmation.setChildName(student.getFullName());
                fragmentView.findViewById(R.id.custom_pickup_adult).setVisibility(View.VISIBLE);

                if (!"".equals(driverName)) {
                    getActivity().findViewById(R.id.custom_pickup_adult).setVisibility(View.GONE);
                    PickupServiceHandler.getInstance(telviVioApplication).manual(
                            telviVioApplication.getUserSession(),
                            String.valueOf(student.getStudentId()),
                            driverName,
                            manualPickupCompletedServerListener);
                } else {
                    PickupsArrivingListFragment.this.showMessageBar(getString(R.string.error_msg_driver_name_cant_be_empty), SnackbarUtility.MessageType.ERROR);
                }

            }

            hidePickupSlider();
        }
    };

    ServerCallbackListener manualPickupCompletedServerListener = new ServerCallbackListener(this) {

        @Override
        public void onSuccess(JsonObject data) {
            PickupsArrivingListFragment.this.showMessageBar("Pickup Registered", SnackbarUtility.MessageType.INFO);
        }

        @Override
        public void onFailure(String errorMessage) {
            PickupsArrivingListFragment.this.showMessageBar(errorMessage, SnackbarUtility.MessageType.INFO);
        }
    };

    View.OnClickListener onManualPickupErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PickupsArrivingListFragment.this.showMessageBar(getString(R.string.error_msg_driver_name_cant_be_empty), SnackbarUtility.MessageType.ERROR);
        }
    };


    /**
     * Until the first poll succeeds, the list is hidden and the no-data view is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        telviVioApplication = (TelviVioApplication) getActivity().getApplication();

        fragmentView = inflater.inflate(R.layout.fragment_pickups_arriving_list, container, false);

        pickupArrivingListView = (ListView) fragmentView.findViewById(R.id.arriving_parents);
        pickupArrivingListView.setVisibility(View.GONE);
        fragmentView.findViewById(R.id.tvNoDataFound).setVisibility(View.VISIBLE);

        pickupDetailsPanel = fragmentView.findViewById(R.id.parent_panel);
        manualPickupChildList = fragmentView.findViewById(R.id.custom_manual_pickup_child_list);
        userServiceHandler = UserServiceHandler.getInstance(telviVioApplication);
        pickupServiceHandler = PickupServiceHandler.getInstance(telviVioApplication);
        manualPickupChildList.setStudentSelectedListener(studentSelectedListener);
        manualPickupChildList.setOnErrorListener(onManualPickupErrorListener);
        return fragmentView;
    }

    //region State
    @Override
    public void onResume() {
        // Resume order: refresh the list/empty views, show the loading indicator, set up the
        // title, toolbar and actions, start polling (the first run has zero delay), then subscribe
        // to events. onPause undoes the timer and the subscription.
        super.onResume();
        resetUi();
        showLoading(LoadingIndicator.IndicatorType.CENTER);
        ((BaseActivity) getActivity()).setActivityTitle(R.string.title_pickups_arriving);
        resetToolBar();
        initFragment();
        startTimer();
        EventBus.getDefault().register(this);
    }

    /**
     * A new Timer is created on each resume because onPause cancels it and a cancelled Timer
     * cannot be rescheduled.
     */
    private void startTimer() {
        timer = new Timer();
        TimerTask _callRequest = new LoadSchoolInfoTask();
        if (TelviVioPreferences.getInstance(requireActivity()).isCarlineSortingEnabled())
            timer.schedule(_callRequest, 0, ARRIVING_PARENTS_INTERVAL);
        else
            timer.schedule(_callRequest, 0, 10000L);
    }

    /**
     * Stops polling and event delivery while the fragment is not visible; the timer reference is
     * dropped so startTimer creates a fresh one.
     */
    @Override
    public void onPause() {
        hideLoading();
        timer.cancel();
        timer = null;
        EventBus.getDefault().unregister(this);
        super.onPause();
    }
    //endregion

    private void hideBottomPanel() {
        // Hides the detail panel, its close button and the navigation cover together.
        getActivity().findViewById(R.id.parent_panel).setVisibility(View.GONE);
        getActivity().findViewById(R.id.btn_close_panel_layout).setVisibility(View.GONE);
        getActivity().findViewById(R.id.navigation_cover).setVisibility(View.GONE);
    }

    private void resetUi() {
        // The list is shown only when at least one pickup is stored; otherwise the no-data view is
        // shown.
        if (arrivalsByPickups.size() > 0) {
            fragmentView.findViewById(R.id.arriving_parents).setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.tvNoDataFound).setVisibility(View.GONE);
        } else {
            fragmentView.findViewById(R.id.arriving_parents).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.tvNoDataFound).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Merges the "Pickups" array into both maps. For each pickup, the estimated arrival time is
     * now plus the arrival duration in seconds; for example, 3:10 pm plus 300 s gives "03:15 pm".
     * That time is stored in arrivalTimeState under the pickup id.
     */
    private void getPickupsArriving(JsonObject data) {
        Gson gson = new Gson();
        JsonArray pickupArray = data.get("Pickups").getAsJsonArray();
        Set<Integer> ids = new HashSet<Integer>();
        for (int i = 0; i < pickupArray.size(); i++) {
            Pickup pickup = gson.fromJson(pickupArray.get(i), Pickup.class);

            int arrivalDuration = pickup.getArrivalDuration();
            String arrivalTime = CommonFunction.formatDate(CommonFunction.addSeconds(new Date(), arrivalDuration), "hh:mm a").toLowerCase();
            arrivalTimeState.setArrivalTime(pickup.getPickupId(), arrivalTime);
            String arrivedTime = null;
            if (!CommonFunction.isEmptyOrNullString(pickup.getArrivedTime())) {
                arrivedTime = CommonFunction.formatDate(CommonFunction.getDate(pickup.getArrivedTime(), "yyyy-MM-dd hh:mm:ss"), "h:mm a").toLowerCase();
            }
            // A new Arrival always replaces the pickup-map entry for this pickup id.
            Arrival arrival = new Arrival(pickup, getResources().getString(R.string.vehicle_description_template));
            arrivalsByPickups.put(pickup.getPickupId(), arrival);
            List<Student> students = pickup.getStudents();
            for (int j = 0; j < students.size(); j++) {
                Student student = students.get(j);
                ids.add(student.getStudentId());
                // A student seen for the first time is mapped to the new Arrival. A known student
                // keeps its existing Arrival, which is refreshed from the pickup. The local
                // variable then points at that existing Arrival, so any later new student of the
                // same pickup is mapped to it as well.
                if (!arrivalsByStudent.containsKey(student.getStudentId())) {
                    arrivalsByStudent.put(student.getStudentId(), arrival);
                } else {
                    arrival = arrivalsByStudent.get(student.getStudentId());
                    if (arrival != null) {
                        arrival.setPickup(pickup);
                        arrival.setPickupMode(pickup.getPickupMode());
                        arrival.setSentToPickupLocation(pickup.getSentToPickupLocation());
                        arrival.setChildReadySend(pickup.getChildReadySent() != 0);
                        arrival.setDistance(pickup.getArrivalDistance());
                        if (!CommonFunction.isEmptyOrNullString(pickup.getArrivedTime())) {
                            arrival.setArrivedTime(CommonFunction.formatDate(CommonFunction.getDate(pickup.getArrivedTime(), "yyyy-MM-dd HH:mm:ss"), "h:mm a").toLowerCase());
                        }
                        arrival.setChatList(pickup.getChatList());
                        // Refreshes the open detail panel if it is showing this student.
                        updatePickupInfoPanel(student, arrival);
                    }
                }
            }
        }
        // Students of standard pickups that were not in this reply are removed.
        deleteInactive(ids, Arrival.PickupType.STANDARD);
        resetArrivalsAdater();
    }

    private void updatePickupInfoPanel(Student student, Arrival arrival) {
        // The panel's tag holds the student ids it was opened for; the panel is rebuilt only when
        // this student is among them.
        if (pickupDetailsPanel != null && pickupDetailsPanel.getTag() != null && ((List<Integer>) pickupDetailsPanel.getTag()).contains(student.getStudentId())) {
            updatePickupInfoPanelData(arrival);
        }
    }

    /**
     * Rebuilds the detail list each time with a one-row adapter for the given arrival, wired to
     * the same action listeners as the main list.
     */
    private void updatePickupInfoPanelData(Arrival arrival) {
        ListView detailsListView = (ListView) getActivity().findViewById(R.id.parent_details_list);
        List<Arrival> arrivals = new ArrayList<>();
        arrivals.add(arrival);
        MiniArrivalsAdapter miniArrivalsAdapter = new MiniArrivalsAdapter(this.telviVioApplication, getActivity(), arrivals);

        miniArrivalsAdapter.setOnPickupCompletedListener(pickupCompletedListener);
        miniArrivalsAdapter.setOnMessageListener(messageListener);
        miniArrivalsAdapter.setOnChildReadyListener(childReadyListener);
        miniArrivalsAdapter.setOnChildReadyToLeaveListener(childReadyToLeaveListener);
        miniArrivalsAdapter.setOnCallParent(callParentListener);
        miniArrivalsAdapter.setShowDriversLicense(currentSchool.getShowDriversLicense() == 1);
        detailsListView.setAdapter(miniArrivalsAdapter);

    }

    /**
     * Collects the students of the given pickup type that are not in the active set. The students
     * of an upload still in progress are always added, so they stay hidden even if the server
     * still lists them. Example: active ids {1, 2} with standard entries 1, 2 and 3 deletes 3.
     */
    private void deleteInactive(Set<Integer> actives, Arrival.PickupType pickupType) {
        Set<Integer> deleteList = new HashSet<>();
        for (Integer id : arrivalsByStudent.keySet()) {
            if (arrivalsByStudent.get(id).getPickupType() == pickupType && !actives.contains(id)) {
                deleteList.add(id);
            }
        }
        Arrival completed = this.completedArrival;
        if (completed != null && completed.getPickupType() == pickupType) {
            for (Student student : completed.getStudents()) {
                deleteList.add(student.getStudentId());
            }
        }

        // Removal happens after collection so the key set is not modified while it is being
        // iterated. An arrival left without students is dropped from the pickup map.
        for (Integer key : deleteList) {
            Arrival arrival = arrivalsByStudent.get(key);
            arrivalsByStudent.remove(key);
            if (arrival != null) {
                arrival.removeStudent(key);
                if (arrival.getStudents().size() == 0 && arrivalsByPickups.containsKey(arrival.getPickupId())) {
                    arrivalsByPickups.remove(arrival.getPickupId());
                }
            }
        }
        // Closes any panel, dialog or signature view still showing a removed student.
        hidePickupDetailsPanel(new ArrayList<Integer>(deleteList));
    }

    /**
     * Merges rideshare pickups from "RidesharePickups", then prunes rideshare entries whose
     * student id was not returned.
     */
    private void updateRideshare(JsonObject data) {
        JsonArray rideshareArray = data.get("RidesharePickups").getAsJsonArray();
        List<Arrival> arrivals = CommonFunction.loadRideshareFromJsonArray(getResources(), rideshareArray);
        addArrivals(arrivals);
        Set<Integer> ids = new HashSet<Integer>();
        for (int i = 0; i < arrivals.size(); i++) {
            ids.add(arrivals.get(i).getStudentId());
        }
        deleteInactive(ids, Arrival.PickupType.RIDESHARE);
        resetArrivalsAdater();
    }

    /**
     * An existing pickup entry is kept. The student is mapped to whichever arrival is stored for
     * that pickup id, and an existing student mapping is never replaced.
     */
    private void addArrivals(List<Arrival> arrivals) {
        for (Arrival arrival : arrivals) {
            if (!arrivalsByPickups.containsKey(arrival.getPickupId())) {
                arrivalsByPickups.put(arrival.getPickupId(), arrival);
            }
            arrivalsByStudent.putIfAbsent(arrival.getStudentId(), arrivalsByPickups.get(arrival.getPickupId()));
        }
        resetArrivalsAdater();
    }

    @Override
    public void onPopBackStack() {
        initFragment();
    }

    private void getLicensePhoto(int studentID) {
        this.studentID = "" + studentID;
        if (TelviVioPermissions.checkCameraStorageAccessPermission((BaseActivity) getActivity())) {
            openCamera();
        }
    }

    /**
     * On success, a camera capture (request code 10) goes on to cropping, and a crop result goes
     * to handleCropResult. A cancelled result rebuilds the adapter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Photo taken with the camera
                case 10:
                    Log.d("baseFragmentUri::" , "" + baseFragmentUri);
                    if (baseFragmentUri != null) {
                        startCropActivity(baseFragmentUri);
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    Log.d("baseFragmentUri:1:" , "" + baseFragmentUri);
                    handleCropResult(data);
                    break;
            }
        }
        if(resultCode == Activity.RESULT_CANCELED) {
            resetArrivalsAdater();
        }
    }

    /**
     * Crops to a 16:10 aspect ratio, with output no larger than 800 by 800 pixels.
     */
    @NonNull
    @Override
    protected UCrop basisConfig(@NonNull UCrop ucrop) {
        ucrop = ucrop.withAspectRatio(16, 10);
        ucrop = ucrop.withMaxResultSize(800, 800);
        return ucrop;
    }

    /**
     * Uploads the cropped photo only if the arrival being completed belongs to the student the
     * camera was opened for; otherwise nothing is sent.
     */
    private void handleCropResult(@NonNull Intent result) {
        Uri uri = UCrop.getOutput(result);
        Log.d("baseFragmentUri::" , "" + uri);
        if (uri != null) {
            try {
                Bitmap bitmap = null;
                synchronized (arrivalsByStudent) {
                    Arrival arrival = completingArrival;
                    if (arrival != null && studentID.equals(String.valueOf(arrival.getStudentId()))) {
                        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                        // Setting completedArrival makes deleteInactive drop these students on
                        // every poll until the upload callback clears it. Removing the pickup
                        // entry hides the row at once.
                        completedArrival = arrival;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Android ignores the quality argument for PNG, which is lossless. The
                        // bytes are Base64-encoded with default flags.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] imageBytes = baos.toByteArray();
                        String signature = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                        showLoading(LoadingIndicator.IndicatorType.CENTER);
                        arrivalsByPickups.remove(arrival.getPickupId());
                        resetArrivalsAdater();
                        resetUi();
                        StudentServiceHandler.getInstance(telviVioApplication).pickup(
                                getSessionId(),
                                studentID,
                                String.valueOf(arrival.getAdultId()),
                                signature,
                                null,
                                new RidesharePickupCompletedServerCallbackListener(arrival));
                    }
                }
            } catch (IOException e) {
                showMessageBar("Unable to load image", SnackbarUtility.MessageType.ERROR);
            }
        } else {
            showMessageBar("cannot retrieve cropped image", SnackbarUtility.MessageType.ERROR);
        }
    }

    /**
     * Upload callback for a rideshare photo. Both outcomes clear completedArrival, so the arrival
     * is pruned only while the upload is pending.
     */
    class RidesharePickupCompletedServerCallbackListener extends ServerCallbackListener {

        final Arrival arrival;
        RidesharePickupCompletedServerCallbackListener(Arrival arrival) {
            super(PickupsArrivingListFragment.this);
            this.arrival = arrival;
        }

        @Override
        public void onSuccess(JsonObject data) {
            showMessageBar(getString(R.string.lbl_success), SnackbarUtility.MessageType.INFO);
            hideLoading();
            completedArrival = null;
        }

        @Override
        public void onFailure(String errorMessage) {
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
            completedArrival = null;
        }
    }

    /**
     * Asks the server to request a signature from the given adult for the school. The result is
     * only shown as a message.
     */
    private void getSignature(int adultId, int schoolId) {
        StudentServiceHandler.getInstance(telviVioApplication).pickupRequestSignature(
                getSessionId(),
                adultId,
                schoolId,
                pickupRequestSignatureServerListener
        );
    }

    /**
     * Sends the pickup for the whole pickup id, with the given license value (null when called
     * from the confirm dialog), and hides the loading indicator on either outcome.
     */
    private void confirmPickups(Arrival arrival, List<Student> students, String driversLicense) {
        showLoading(LoadingIndicator.IndicatorType.CENTER);
        StudentServiceHandler.getInstance(telviVioApplication).pickup(
                getSessionId(),
                arrival.getPickupId(),
                null,
                driversLicense,
                new ServerCallbackListener(PickupsArrivingListFragment.this) {
                    @Override
                    public void onSuccess(JsonObject data) {
                        hideLoading();
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        hideLoading();
                        showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
                    }
                });
    }

    /**
     * Checks the id against the pickup-keyed map.
     */
    private boolean checkParent(int id) {
        return arrivalsByPickups.containsKey(id);
    }

    //region Subscriptions
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationReceived(IncomingLocationEvent event) {
        // Events are ignored unless the fragment is in the foreground. The event's user id serves
        // as the key both for the arrival time and for the pickup map.
        if(!isInForeground){
            return;
        }
        arrivalTimeState.setArrivalTime(event.getUserId(), event.getArrivalTime());
        // A known pickup is updated in place and redrawn. An unknown one triggers a reload, so
        // that new arrivals appear before the next timer tick.
        if (checkParent(event.getUserId())) {
            Arrival arrival = arrivalsByPickups.get(event.getUserId());
            if (arrival != null) {
                arrival.update(event);
            }
            arrivalsAdapter.notifyDataSetChanged();
            pickupArrivingListView.invalidate();
        } else {
            if (!loading) {
                loadPickupsArriving();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTripCompleted(PickupCompletionEvent event) {
        if(!isInForeground){
            return;
        }
        // Removes the whole pickup group of the completed student. Example: student 7 in pickup 40
        // with students 7 and 8 removes pickup 40 and both student entries, then rebuilds the list
        // and closes anything showing them.
        synchronized (arrivalsByStudent) {
            int id = event.getStudentId();
            if (id != 0) {
                List<Integer> completed = new ArrayList<Integer>();
                Arrival arrival = arrivalsByStudent.get(id);
                if (arrival != null) {
                    Arrival arrivalByPickup = arrivalsByPickups.get(arrival.getPickupId());
                    if (arrivalByPickup != null) {
                        arrivalsByPickups.remove(arrival.getPickupId());
                        for (Student student : arrivalByPickup.getStudents()) {
                            completed.add(student.getStudentId());
                        }
                    }
                }

                if (completed.size() > 0) {
                    for (int sid : completed) {
                        arrivalsByStudent.remove(sid);
                    }
                    resetUi();
                    resetArrivalsAdater();
                    arrivalsAdapter.notifyDataSetChanged();
                    hidePickupDetailsPanel(completed);

                }
            }
        }
    }

    /**
     * The detail panel is hidden if it shows any of the given students. Only the first showing
     * dialog found is dismissed. The signature panel is hidden by the same tag check.
     */
    private void hidePickupDetailsPanel(List<Integer> completed) {
        if (pickupDetailsPanel != null && pickupDetailsPanel.getTag() != null) {
            List<Integer> studentIds = (List<Integer>) pickupDetailsPanel.getTag();
            for (int sid : completed) {
                if (studentIds.contains(sid)) {
                    hideBottomPanel();
                    break;
                }
            }
        }
        if (pickupConfirmDialogs != null) {
            for (int sid : completed) {
                if ((pickupConfirmDialogs.get(sid) != null)) {
                    AlertDialog ad = pickupConfirmDialogs.get(sid);
                    if (ad.isShowing()) {
                        ad.dismiss();
                        break;
                    }
                }
            }
        }
        if (signaturePanel != null && signaturePanel.getTag() != null) {
            List<Integer> studentIds = (List<Integer>) signaturePanel.getTag();
            for (int sid : completed) {
                if (studentIds.contains(sid)) {
                    signaturePanel.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceived(PubNubSubscribeEvent event) {

        if(!isInForeground){
            return;
        }

        // Marks the chat in the adapter and redraws the list.
        arrivalsAdapter.showMessages(event.getChatID());
        pickupArrivingListView.invalidate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendChildToLocationReceived(PubNubSendChildToLocationEvent event) {
        // Decides who sees a send-to-location alert from the school user stored by the last poll.
        // A user with no class list sees nothing. A failed access check falls back to showing the
        // alert. The sender never sees their own alert.
        if(isInForeground) {
            boolean canSee = true;

            Gson gson = new Gson();
            currentSchooluser = gson.fromJson(TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_ACTIVE_SCHOOL_USER"),
                    Schooluser.class);
            String userClasses = currentSchooluser.getClasscsv();
            List<Integer> userAspIDs = currentSchooluser.getAspIDs();

            if (userClasses == null) {
                canSee = false;
            } else {
                try {
                    canSee = checkUserAccess(userAspIDs, Arrays.asList(userClasses.split(",")), event.getClassesArray(), event.getAspIDs());
                } catch (Exception e) {
                    e.printStackTrace();
                    canSee = true;
                }
            }
            if (canSee && event.getSchoolUserId() != getUserId()) {
                AlertBoxUtility.showAlertBox((BaseActivity) getActivity(), event.getAlertMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //endregion

    class LoadSchoolInfoTask extends TimerTask {

        /**
         * Runs on the Timer's background thread, so the request is started from there;
         * loadPickupsArriving is synchronized for that reason.
         */
        @Override
        public void run() {
            loadPickupsArriving();
        }
    }

    /**
     * Access is granted when any class id in the event equals one of the user's class strings, or
     * any ASP id in the event equals one of the user's ASP ids. Example: user classes "3A,4B" and
     * event classes ["4B"] give true. Empty arrays give false.
     */
    private boolean checkUserAccess(List<Integer> userAspIDs, List<String> userClasses, JsonArray classesArray, JsonArray aspIDsArray) {
        boolean canAccess = false;

        for (JsonElement aj : classesArray) {
            for (int i = 0; i < userClasses.size(); i++) {
                String userClass = userClasses.get(i);
                if (userClass.equals(aj.getAsString())) {
                    canAccess = true;
                    break;
                }
            }
        }

        for (JsonElement jsonElement : aspIDsArray) {
            for (int i = 0; i < userAspIDs.size(); i++) {
                int userASPID = userAspIDs.get(i);
                if (userASPID == jsonElement.getAsInt()) {
                    canAccess = true;
                    break;
                }
            }
        }
        return canAccess;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackButtonEvent(BackButtonEvent event) {
        if(!isInForeground){
            return;
        }
        // Back finishes the activity only when the manual list, the navigation cover and the
        // detail panel are all hidden; otherwise it closes those overlays.
        if(manualPickupChildList.getVisibility() == View.GONE && getActivity().findViewById(R.id.navigation_cover).getVisibility() == View.GONE
                && getActivity().findViewById(R.id.parent_panel).getVisibility() == View.GONE) {
            getActivity().finish();
        }else{
            manualPickupChildList.setVisibility(View.GONE);
            getActivity().findViewById(R.id.navigation_cover).setVisibility(View.GONE);
            getActivity().findViewById(R.id.parent_panel).setVisibility(View.GONE);
        }
    }

    /**
     * Opens the add-exception sheet with the cached students and the current school.
     */
    private void startAddExceptionDialogFragment() {
        AddExceptionBottomSheetDialogFragment
                .newInstance(students, currentSchool)
                .show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), null);
    }

    /**
     * Hides every overlay used for manual pickup and pickup details.
     */
    private void hidePickupSlider() {
        fragmentView.findViewById(R.id.parent_panel).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.custom_pickup_adult).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.parent_details_list).setVisibility(View.GONE);
        getActivity().findViewById(R.id.navigation_cover).setVisibility(View.GONE);
        manualPickupChildList.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraAndStoragePermissionsGranted(PermissionsEvent event) {
        if(!isInForeground){
            return;
        }
        // Opens the camera only for the request code and result code checked here; other
        // permission events are ignored.
        if (event.getPermissionsRequestCode() == 3) {
            if (event.getPermissionsResultCode() == 0) {
                openCamera();
            }
        }
    }

    @Override
    public void onPickupConfirmed(Bundle bundle) {
        // Shows the sheet's message as info or error according to its type; any other type shows
        // nothing.
        int messageType = bundle.getInt("message_type_key");
        switch (messageType){
            case SelectAdultsBottomSheetDialogFragment.MESSAGE_TYPE_INFO:
                showMessageBar(bundle.getString("confirm_pickup_key"), SnackbarUtility.MessageType.INFO);
                break;
            case SelectAdultsBottomSheetDialogFragment.MESSAGE_TYPE_ERROR:
                showMessageBar(bundle.getString("confirm_pickup_key"), SnackbarUtility.MessageType.ERROR);
                break;
        }
    }
}
