/*
 * Renders one pickup arrival as a card. setArrival copies an Arrival's ids and fields into the
 * inflated child views, and chooses images, vehicle text and button visibility by pickup type and
 * travel mode. Button clicks are forwarded to listener interfaces set by the host, each passing
 * the panel, the cached ids, the list position and the arrival. While attached to a window the
 * panel is registered on the default EventBus, so chat and location events delivered on the main
 * thread can update the unread badge and the arrival time. setArrival must run before any click,
 * event or setArrivalTime call, since those read the stored arrival.
 */
package com.telvivio.utilities.ui.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telvivio.R;
import com.telvivio.activities.FullScreenImageActivity;
import com.telvivio.bus.IncomingLocationEvent;
import com.telvivio.bus.PubNubSubscribeEvent;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.entity.Arrival;
import com.telvivio.utilities.ui.transformations.CircleTransform;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomPickupInfoPanel extends LinearLayout {
    /**
     * Kept from the constructor and used to read preferences, resolve the arrived-status string
     * and start the full-screen image activity.
     */
    private Context context;
    /**
     * Set by setArrival; the license zoom click handlers do nothing while it is null.
     */
    TelviVioApplication telviVioApplication = null;
    private View pickupInfoLayout = null;
    private RelativeLayout pickupCompletedLayout;
    private RelativeLayout addAdultLayout;
    private RelativeLayout messageButtonWrapper;
    private ImageButton pickupCompleted;
    private ImageView btnAddAdult;
    private ImageButton childReady;
    private ImageButton messageButton;
    private ImageButton phoneButton;
    private ImageButton childReadyToLeaveButton;
    private ImageButton zoomDriversLicenseButton;
    private ImageView parentImage;
    private ImageView vehicleImage;
    private ImageView driversLicenseImage;
    private TextView rideshareLine;
    private TextView arrivingTime;
    private TextView childName;
    private TextView parentName;
    private TextView license;
    private TextView vehicle;
    private TextView vehicleColor;
    private TextView unreadSign;
    private String userMobile = "";
    /**
     * Copied from the arrival by setArrival and passed back through the callbacks. A value of 0
     * switches the card to the add-adult layout, and this id is also matched against incoming
     * location events.
     */
    private int adultId = 0;
    private int studentId = 0;
    /**
     * Compared as a string with the chat id carried by incoming PubNub events.
     */
    private int chatId = 0;
    /**
     * Row position supplied by the caller and returned unchanged in the callbacks.
     */
    private int position = 0;
    /**
     * Read by init and setDriverLicenseImage. It must be true before init for the license views to
     * be visible; a later setShowDriversLicense changes only whether setDriverLicenseImage loads
     * anything.
     */
    private boolean showDriversLicense = false;

    private Arrival arrival;

    private OnMessage onMessageListener;
    private OnChildReady onChildReadyListener;
    private OnChildReadyToLeave onChildReadyToLeaveListener;
    private OnPickupCompleted onPickupCompletedListener;
    private OnCallParent onCallParent;

    /**
     * Attached to each arrival in setArrival, so a change to that arrival's time rewrites the time
     * label.
     */
    Arrival.OnValueChanged arrivalTimeChangedListener = new Arrival.OnValueChanged() {
        @Override
        public void onValueChanged(String newArrivalTime) {
            setArrivalTime(newArrivalTime);
        }
    };

    public interface OnCarLineOrderChangeListener {
        void onCarLineOrderChange(int carLineFirst, int carLineSecond);
    }

    public interface OnMessage {
        void onMessage(View v, Arrival arrival);
    }

    public interface OnChildReady {
        void onChildReady(View v, int adultId, int chatId, int studentId, int position, Arrival arrival);
    }

    public interface OnChildReadyToLeave {
        void onChildReadyToLeave(View v, int adultId, int chatId, int studentId, int position, Arrival arrival);
    }

    public interface OnPickupCompleted {
        void onPickupCompleted(View v, int adultId, int studentId, int position, Arrival arrival);
        void onRidesharePickupCompleted(View v, int adultId, int studentId, int position, Arrival arrival);
    }

    public interface OnCallParent {
        void onCallParent(View v, String phoneNumber, String countryCode);
    }

    public CustomPickupInfoPanel(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * This is the only constructor that sets the flag before init runs, so it is the only one that
     * can show the license image and zoom button.
     */
    public CustomPickupInfoPanel(Context context, boolean showDriversLicense) {
        super(context);
        this.context = context;
        this.showDriversLicense = showDriversLicense;
        init();
    }

    public boolean isShowDriversLicense() {
        return showDriversLicense;
    }

    public void setShowDriversLicense(boolean showDriversLicense) {
        this.showDriversLicense = showDriversLicense;
    }

    public CustomPickupInfoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CustomPickupInfoPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public CustomPickupInfoPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Receives the two @Subscribe handlers below only while attached; the matching unregister
        // on detach stops a detached panel from receiving events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregisters before the superclass detach runs.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void init() {
        // Inflating with this panel as root attaches the layout to it, so pickupInfoLayout is the
        // panel itself and is the view the callbacks receive.
        pickupInfoLayout = View.inflate(getContext(), R.layout.custom_pickup_info_panel, this);
        pickupCompletedLayout = pickupInfoLayout.findViewById(R.id.pickup_completed_layout);
        addAdultLayout = pickupInfoLayout.findViewById((R.id.add_adult_layout));
        pickupCompleted = pickupInfoLayout.findViewById(R.id.btn_pickup_completed);
        btnAddAdult = pickupInfoLayout.findViewById(R.id.btn_pickup_add_adult_completed);
        childReady = pickupInfoLayout.findViewById(R.id.btn_child_ready);
        messageButtonWrapper = pickupInfoLayout.findViewById(R.id.btn_message_wrapper);
        TelviVioPreferences preferences = TelviVioPreferences.getInstance(context);
        // Hides the whole message wrapper when chat is disabled. setArrival later makes only the
        // inner button visible, so the wrapper stays hidden.
        if (!preferences.getBoolean("PREFERENCES_CHAT_ENABLED")) {
            messageButtonWrapper.setVisibility(GONE);
        }
        messageButton = pickupInfoLayout.findViewById(R.id.btn_message);
        phoneButton = pickupInfoLayout.findViewById(R.id.phone_button);
        childReadyToLeaveButton = pickupInfoLayout.findViewById(R.id.btn_child_ready_to_leave_classroom);
        zoomDriversLicenseButton = pickupInfoLayout.findViewById(R.id.imagebutton_zoom_drivers_license);
        rideshareLine = pickupInfoLayout.findViewById(R.id.rideshare_line);
        parentImage = pickupInfoLayout.findViewById(R.id.parent_image);
        vehicleImage = pickupInfoLayout.findViewById(R.id.vehicle_image);
        driversLicenseImage = pickupInfoLayout.findViewById(R.id.imageview_drivers_license);
        arrivingTime = pickupInfoLayout.findViewById(R.id.arriving_time);
        childName = pickupInfoLayout.findViewById(R.id.child_name);
        parentName = pickupInfoLayout.findViewById(R.id.parent_name);
        license = pickupInfoLayout.findViewById(R.id.license_number);
        vehicle = pickupInfoLayout.findViewById(R.id.vehicle_info);
        vehicleColor = pickupInfoLayout.findViewById(R.id.vehicle_color);
        unreadSign = pickupInfoLayout.findViewById(R.id.tv_red_dot);

        // The pickup-completed button and the add-adult image share one listener, which picks the
        // regular or the rideshare callback by pickup type.
        pickupCompleted.setOnClickListener(pickupCompletedListener);
        btnAddAdult.setOnClickListener(pickupCompletedListener);
        childReady.setOnClickListener(childReadyListener);
        messageButton.setOnClickListener(messageListener);
        phoneButton.setOnClickListener(callParentListener);
        childReadyToLeaveButton.setOnClickListener(childReadyToLeaveClickListener);

        // The visibility is fixed here, at construction, from the flag.
        if (showDriversLicense) {
            driversLicenseImage.setVisibility(VISIBLE);
            zoomDriversLicenseButton.setVisibility(VISIBLE);
        } else {
            driversLicenseImage.setVisibility(GONE);
            zoomDriversLicenseButton.setVisibility(GONE);
        }
    }

    /**
     * Rebinds the whole card from an arrival, and the order of steps matters because later steps
     * override earlier ones. For example, setVehicle sets the license label and the setLicense
     * call right after it replaces that text. The adultId check at the end also overrides the
     * pickup-completed visibility chosen for the pickup type. The arrival must have at least one
     * student, since the first student is read without a size check.
     */
    public void setArrival(TelviVioApplication telviVioApplication, Arrival arrival, int position) {
        this.arrival = arrival;
        this.telviVioApplication = telviVioApplication;
        this.position = position;
        // show the child-ready state if it was already sent
        if (arrival.isChildReadySend()) {
            childReady.setImageResource(R.drawable.ic_child_is_ready_icon);
        }

        setAdultId(arrival.getAdultId());
        setStudentId(arrival.getStudentId());
        setChatId(arrival.getChatId());

        // RIDESHARE
        if (this.arrival.getPickupType() == Arrival.PickupType.RIDESHARE) {
            // Passing null makes each setter show its generic drawable or the inactive zoom state
            // without starting a Glide request.
            setParentImage(null);
            setCarImage(null);
            setDriverLicenseImage(null);
        } else {
            // An absent photo becomes an empty string rather than null, so it still goes through
            // Glide, with the generic adult drawable as placeholder and error image. A present
            // photo is loaded from the thumb_90 folder under the parent image base URL.
            setParentImage(arrival.getParentPhoto() == null || arrival.getParentPhoto().isEmpty() ? "" : telviVioApplication.getParentImgURL() + "thumb_90/" + arrival.getParentPhoto());
            // Walking pickups show the walking icon in place of the vehicle and skip loading the
            // license image.
            if (this.arrival.getPickupMode() == TelviVioConstants.TravelMode.WALKING) {
                setWalkImage();
            } else {
                setCarImage(arrival.getCarImage() == null || arrival.getCarImage().isEmpty() ? "" : telviVioApplication.getVehicleImgURL() + arrival.getCarImage());
                setDriverLicenseImage(arrival.getDriversLicenseImage() == null || arrival.getDriversLicenseImage().isEmpty() ? "" : telviVioApplication.getDriversLicenseImgURL() + arrival.getDriversLicenseImage(), arrival);
            }
        }

        // Vehicle and license text are shown for rideshare, for driving mode, or for the standard
        // type. Any other combination passes null, which hides those labels.
        if (this.arrival.getPickupType() == Arrival.PickupType.RIDESHARE || this.arrival.getPickupMode() == TelviVioConstants.TravelMode.DRIVING || this.arrival.getPickupType() == Arrival.PickupType.STANDARD) {
            setVehicle(arrival.getVehicle());
            setLicense(arrival.getLicense());
        } else {
            setVehicle(null);
            setLicense(null);
        }

        // Compares the status with the localized arrived string. An arrived pickup shows its
        // arrived time; any other status shows the expected arrival time.
        if (arrival.getPickupStatus().equals(context.getString(R.string.pickup_status_arrived))) {
            setArrivalTime(arrival.getArrivedTime());
        } else {
            setArrivalTime(arrival.getArrivalTime());
        }
        setChildName(arrival.getChildNames());
        setParentName(arrival.getParentName());
        setUserMobile(arrival.getUserMobile());

        // Rideshare arrivals never show the unread badge, even when they have messages.
        if (arrival.isHasMessages() && this.arrival.getPickupType() != Arrival.PickupType.RIDESHARE) {
            showMessageNotification();
        } else {
            hideMessageNotification();
        }

        // Registered after the initial time is set, so later changes on this arrival update the
        // label.
        arrival.setOnArrivalTimeChanged(arrivalTimeChangedListener);
        // Rideshare arrivals hide every action button and the pickup-completed layout and show the
        // service line instead. Other types restore them, which matters when the same panel is
        // rebound to a different arrival.
        if (this.arrival.getPickupType() == Arrival.PickupType.RIDESHARE) {
            childReady.setVisibility(GONE);
            messageButton.setVisibility(GONE);
            phoneButton.setVisibility(GONE);
            childReadyToLeaveButton.setVisibility(GONE);
            pickupCompletedLayout.setVisibility(GONE);
            rideshareLine.setVisibility(VISIBLE);
            rideshareLine.setText(String.format("Rideshare Service: %s", arrival.getServiceName()));
        } else {
            childReady.setVisibility(VISIBLE);
            messageButton.setVisibility(VISIBLE);
            phoneButton.setVisibility(VISIBLE);
            childReadyToLeaveButton.setVisibility(VISIBLE);
            pickupCompletedLayout.setVisibility(VISIBLE);
            rideshareLine.setVisibility(GONE);
        }

        // Reads only the first student's flag; a value of 1 switches to the filled icon.
        if (arrival.getStudents().get(0).getSentToPickupLocation() == 1) {
            childReadyToLeaveButton.setImageResource(R.drawable.ic_child_ready_to_leave_classroom_filled);
        }

        // Without an adult id, the add-adult layout replaces the pickup-completed layout. Its
        // image still fires the pickup-completed listener, with adultId 0.
        if (adultId == 0) {
            addAdultLayout.setVisibility(View.VISIBLE);
            pickupCompletedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Null sets the generic adult drawable directly. Any other string, including an empty one, is
     * loaded by Glide as a bitmap and cropped by CircleTransform.
     */
    public void setParentImage(String parentPhotoUrl) {
        if (parentPhotoUrl == null) {
            parentImage.setImageResource(R.drawable.icon_generic_adult_large);
        } else {
            Glide.with(getContext())
                    .asBitmap()
                    .load(parentPhotoUrl)
                    .placeholder(R.drawable.icon_generic_adult_large)
                    .error(R.drawable.icon_generic_adult_large)
                    .transform(new CircleTransform(50, false, false))
                    .into(parentImage);
        }
    }

    /**
     * Handles null and non-null the same way as setParentImage, but with the generic vehicle
     * drawable.
     */
    public void setCarImage(String carImageUrl) {
        if (carImageUrl == null) {
            vehicleImage.setImageResource(R.drawable.icon_generic_vehicle_large);
        } else {
            Glide
                    .with(getContext())
                    .asBitmap()
                    .load(carImageUrl)
                    .placeholder(R.drawable.icon_generic_vehicle_large)
                    .error(R.drawable.icon_generic_vehicle_large)
                    .transform(new CircleTransform(50, false, false))
                    .into(vehicleImage);
        }
    }

    public void setDriverLicenseImage(String driverLicenseImagetUrl) {
        // Called by setArrival's rideshare branch with null, which only resets the zoom state.
        setDriverLicenseImage(driverLicenseImagetUrl, null);
    }

    public void setDriverLicenseImage(String driverLicenseImagetUrl, Arrival arrival) {
        // When the license is not shown, nothing is loaded, and the zoom button and click handlers
        // keep their current state.
        if (!showDriversLicense) {
            return;
        }
        // Null marks the zoom as inactive and removes both click handlers, so handlers from a
        // previously bound arrival do not fire.
        if (driverLicenseImagetUrl == null) {
            zoomDriversLicenseButton.setImageResource(R.drawable.zoom_icon_inactive);
            zoomDriversLicenseButton.setOnClickListener(null);
            driversLicenseImage.setOnClickListener(null);
        } else {
            Glide.with(getContext())
                    .asBitmap()
                    .load(driverLicenseImagetUrl)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // A failed load resets the zoom to inactive; returning false lets
                            // Glide still put the error drawable into the image view.
                            zoomDriversLicenseButton.setImageResource(R.drawable.zoom_icon_inactive);
                            zoomDriversLicenseButton.setOnClickListener(null);
                            driversLicenseImage.setOnClickListener(null);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // On success both the zoom button and the license image open the
                            // full-screen viewer; returning false lets Glide set the bitmap
                            // itself.
                            zoomDriversLicenseButton.setImageResource(R.drawable.zoom_icon);
                            zoomDriversLicenseButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (telviVioApplication != null) {
                                        Intent fullScreenImageActivity = new Intent(context, FullScreenImageActivity.class);
                                        Bundle fullScreenImageBundle = new Bundle();
                                        // The URL is rebuilt at click time from the application's
                                        // base URL and the arrival's file name, not taken from the
                                        // URL that was loaded.
                                        fullScreenImageBundle.putString("imageUrl", telviVioApplication.getDriversLicenseImgURL() + arrival.getDriversLicenseImage());

                                        fullScreenImageActivity.putExtras(fullScreenImageBundle);
                                        context.startActivity(fullScreenImageActivity);
                                    }
                                }
                            });

                            driversLicenseImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (telviVioApplication != null) {
                                        Intent fullScreenImageActivity = new Intent(context, FullScreenImageActivity.class);
                                        Bundle fullScreenImageBundle = new Bundle();
                                        fullScreenImageBundle.putString("imageUrl", telviVioApplication.getDriversLicenseImgURL() + arrival.getDriversLicenseImage());

                                        fullScreenImageActivity.putExtras(fullScreenImageBundle);
                                        context.startActivity(fullScreenImageActivity);
                                    }
                                }
                            });
                            return false;
                        }
                    })
                    .placeholder(R.drawable.driver_license_placeholder)
                    .error(R.drawable.driver_license_placeholder)
                    .into(driversLicenseImage);
        }
    }

    public void setWalkImage() {
        vehicleImage.setImageResource(R.drawable.ic_icon_walk_for_pickup_purple_big);
    }

    /**
     * Shows the red dot only when the arrival reports unread messages. The text is a single space,
     * so the dot shows as a plain marker with no count. For rideshare arrivals the badge is left
     * untouched here.
     */
    public void showMessageNotification() {
        if (this.arrival.getPickupType() != Arrival.PickupType.RIDESHARE) {
            if (arrival.getUnreadCount() > 0) {
                unreadSign.setVisibility(VISIBLE);
            } else {
                unreadSign.setVisibility(GONE);
            }

            unreadSign.setText(" ");
        }
    }

    public void hideMessageNotification() {
        unreadSign.setVisibility(GONE);
    }

    public void setAdultId(int id) {
        this.adultId = id;
    }

    public void setStudentId(int id) {
        this.studentId = id;
    }

    public void setChatId(int id) {
        this.chatId = id;
    }

    public void setOnMessageListener(OnMessage onMessageListener) {
        this.onMessageListener = onMessageListener;
    }

    @Deprecated
    public void setOnChildReadyListener(OnChildReady onChildReady) {
        this.onChildReadyListener = onChildReady;
    }

    @Deprecated
    public void setOnChildReadyToLeaveListener(OnChildReadyToLeave onChildReadyToLeave) {
        this.onChildReadyToLeaveListener = onChildReadyToLeave;
    }

    public void setOnPickupCompletedListener(OnPickupCompleted onPickupCompleted) {
        this.onPickupCompletedListener = onPickupCompleted;
    }

    @Deprecated
    public void setOnCallParent(OnCallParent onCallParent) {
        this.onCallParent = onCallParent;
    }

    /**
     * Sets the text first, then hides the label for null, empty or rideshare. It reads the stored
     * arrival, so setArrival must have run, including when this is called from a location event or
     * the arrival-time listener.
     */
    public void setArrivalTime(String arrivingTime) {
        this.arrivingTime.setText(arrivingTime);
        if ("".equals(arrivingTime) || arrivingTime == null || this.arrival.getPickupType() == Arrival.PickupType.RIDESHARE) {
            this.arrivingTime.setVisibility(GONE);
        } else {
            this.arrivingTime.setVisibility(VISIBLE);
        }
    }

    public void setChildName(String childName) {
        this.childName.setText(childName);
    }

    public void setParentName(String parentName) {
        this.parentName.setText(parentName);
    }

    /**
     * Splits the input on the two-character sequence backslash-n, because the regex matches a
     * literal backslash followed by n. The first part is split on the bullet into vehicle and
     * color; the second part is the license. Example: "Sedan • Blue\nLicense: AB12", with a
     * literal backslash-n, gives vehicle "Sedan", color "Blue" and license "AB12". A part that is
     * blank or "-" is shown as empty text.
     */
    public void setVehicle(String vehicleInfo) {
        if (vehicleInfo != null) {
            String[] vehicleString;
            String[] temp = vehicleInfo.split("\\\\n");
            if (temp.length > 0 && !temp[0].trim().isEmpty()) {
                vehicleString = temp[0].split("•");
            } else {
                // A blank first part gives two empty strings, so both labels clear without index
                // errors.
                vehicleString = new String[]{"", ""};
            }

            if (!vehicleString[0].trim().isEmpty() && !vehicleString[0].trim().equals("-")) {
                vehicle.setText(vehicleString[0].trim());
            } else {
                vehicle.setText("");
            }

            // The length check covers a first part with no bullet; for example, "Sedan" gives an
            // empty color.
            if (vehicleString.length > 1 && !vehicleString[1].trim().isEmpty() && !vehicleString[1].trim().equals("-")) {
                vehicleColor.setText(vehicleString[1].trim());
            } else {
                vehicleColor.setText("");
            }

            if (temp.length > 1) {
                setLicense(temp[1]);
            } else {
                setLicense(null);
            }
            // Both labels stay visible, even with empty text, whenever the input is non-null; only
            // null hides them.
            this.vehicle.setVisibility(VISIBLE);
            this.vehicleColor.setVisibility(VISIBLE);
        } else {
            this.vehicle.setVisibility(GONE);
            this.vehicleColor.setVisibility(GONE);
        }
    }

    /**
     * Removes every "License: " occurrence. A blank or "-" result shows as empty text but keeps
     * the label visible, while null hides the label.
     */
    public void setLicense(String license) {
        if (license != null) {
            license = license.replace("License: ", "");
            if (!license.trim().isEmpty() && !license.trim().equals("-")) {
                this.license.setText(license.trim());
            } else {
                this.license.setText("");
            }
            this.license.setVisibility(VISIBLE);
        } else {
            this.license.setVisibility(GONE);
        }
    }

    public void setUserMobile(String mobile) {
        this.userMobile = mobile;
        // Only an exactly empty string hides the call button; the stored number is what the call
        // callback receives.
        if ("".equals(mobile)) {
            phoneButton.setVisibility(GONE);
        } else {
            phoneButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Passes the panel, the cached ids, the position and the arrival; nothing happens until a
     * listener has been set.
     */
    OnClickListener pickupCompletedListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (onPickupCompletedListener != null) {
                if(arrival.getPickupType() == Arrival.PickupType.RIDESHARE) {
                    onPickupCompletedListener.onRidesharePickupCompleted(pickupInfoLayout, adultId, studentId, position, arrival);
                } else {
                    onPickupCompletedListener.onPickupCompleted(pickupInfoLayout, adultId, studentId, position, arrival);
                }
            }
        }
    };

    OnClickListener addAdultClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    /**
     * Does nothing when no callback is registered and passes the chat id along with the other ids.
     */
    OnClickListener childReadyListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (onChildReadyListener != null) {
                onChildReadyListener.onChildReady(pickupInfoLayout, adultId, chatId, studentId, position, arrival);
            }
        }
    };

    OnClickListener childReadyToLeaveClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (onChildReadyToLeaveListener != null) {
                onChildReadyToLeaveListener.onChildReadyToLeave(pickupInfoLayout, adultId, chatId, studentId, position, arrival);
            }
        }
    };

    OnClickListener messageListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (onMessageListener != null) {
                onMessageListener.onMessage(pickupInfoLayout, arrival);
            }
        }
    };

    OnClickListener callParentListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onCallParent != null) {
                // Sends the stored mobile number together with the arrival's country code.
                onCallParent.onCallParent(pickupInfoLayout, userMobile, arrival.getCountryCode());
            }
        }
    };

    /**
     * Runs on the main thread while attached. For the matching chat, it increments the unread
     * counter of the first chat of the first student when that chat has the same id. It then
     * redraws the badge from the arrival's unread count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceived(PubNubSubscribeEvent event) {
        if (String.valueOf(chatId).equals(event.chatId)) {
            if (arrival.getStudents().get(0) != null && arrival.getStudents().get(0).getChatList().size() > 0 && arrival.getStudents().get(0).getChatList().get(0).getChatId() == chatId) {
                arrival.getStudents().get(0).getChatList().get(0).increaseUnread();
            }
            showMessageNotification();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationReceived(IncomingLocationEvent event) {
        // Location updates for this panel's adult replace the shown arrival time with the event's
        // value.
        if (adultId == event.getUserId()) {
            setArrivalTime(event.getArrivalTime());
        }
    }
}
