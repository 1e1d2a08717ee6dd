/*
 * Binds each Arrival in the list to a row of the pickup list layout and reuses inflated rows
 * through a ViewHolder kept in the row's tag. getView picks between a rideshare and a
 * non-rideshare presentation, loads the parent and vehicle images with Glide, builds the
 * arrival-time and grade/class text, and attaches click handlers that pass the row's current
 * Arrival to listeners supplied through the setters. Listener fields start out null, and every
 * handler checks for null, so taps made before a setter is called do nothing. showMessages and the
 * wrapped message listener change Arrival data and then invalidate the data set so that visible
 * rows are bound again.
 */
package com.telvivio.utilities.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.entity.Arrival;
import com.telvivio.models.entity.ChatInfo;
import com.telvivio.models.entity.Student;
import com.telvivio.utilities.ui.common.InitialsDrawableGenerator;
import com.telvivio.utilities.ui.components.CustomPickupInfoPanel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * The base ArrayAdapter holds the item list, so getItem and getCount in this class read the list
 * passed to the constructor.
 */
public class ArrivalsAdapter extends ArrayAdapter<Arrival> {

    TelviVioApplication telviVioApplication;
    private Context context;
    private CustomPickupInfoPanel.OnMessage onMessageListener;
    private OnRowClick onRowClick;
    private CustomPickupInfoPanel.OnChildReady onChildReadyListener;
    private OnDriversLicenseIconClick onDriversLicenseIconClick;
    private CustomPickupInfoPanel.OnPickupCompleted onPickupCompletedListener;
    private CustomPickupInfoPanel.OnCallParent onCallParent;
    /**
     * Threshold factor for the "arrived" display: getView multiplies it by 1609 and compares the
     * result with Arrival.getDistance(). With the default of 0.1, any distance below 160.9 counts
     * as arrived.
     */
    private double pickupArrivedDistance = 1.0 / 10;
    /**
     * Fixed when the adapter is built; when true, every row shows the edit icon and its vehicle
     * image reports car line order changes.
     */
    private boolean carLineSortingEnabled;
    /**
     * Fixed when the adapter is built; when true, every row shows the driver's licence button and
     * tapping it reports the row's Arrival.
     */
    private boolean showDriversLicense;
    private CustomPickupInfoPanel.OnCarLineOrderChangeListener onCarLineOrderChangeListener;

    /**
     * Does not notify the adapter, so rows already on screen keep the old threshold until they are
     * bound again.
     */
    public void setPickupArrivedDistance(double pickupArrivedDistance) {
        this.pickupArrivedDistance = pickupArrivedDistance;
    }

    /**
     * The context is later cast to BaseActivity whenever a non-rideshare row has a parent photo or
     * car image, so in that case it must be a BaseActivity.
     */
    public ArrivalsAdapter(TelviVioApplication telviVioApplication, Context context, List<Arrival> arrivals, boolean carLineSortingEnabled, boolean showDriversLicense) {
        super(context, R.layout.custom_pickup_list_item_panel, arrivals);
        this.carLineSortingEnabled = carLineSortingEnabled;
        this.showDriversLicense = showDriversLicense;
        this.telviVioApplication = telviVioApplication;
        this.context = context;
    }

    @Override
    public View getView(final int position, @Nullable View convertView, @androidx.annotation.NonNull ViewGroup parent) {
        final Arrival arrival = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // If there's no view to re-use, inflate a brand new view for row
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.custom_pickup_list_item_panel, parent, false);
            viewHolder.arrivalTime = convertView.findViewById(R.id.arrival_time);
            viewHolder.childName = convertView.findViewById(R.id.child_name);
            viewHolder.gradeAndClass = convertView.findViewById(R.id.child_grade_and_class);
            viewHolder.parentImage = convertView.findViewById(R.id.parent_image);
            viewHolder.pickupCompleted = convertView.findViewById(R.id.btn_pickup_completed);
            // Saved once, before any binding changes the button, so that a recycled row which was
            // given the add-adult icon can be set back to the layout's own drawable.
            viewHolder.pickupCompletedDefault = viewHolder.pickupCompleted.getDrawable();
            viewHolder.childSendForPickupLayout = convertView.findViewById(R.id.ll_for_imgview_send_for_pickup);
            viewHolder.signIcon = convertView.findViewById(R.id.imgview_sign_icon);
            viewHolder.parentName = convertView.findViewById(R.id.parent_name);
            viewHolder.vehicleImage = convertView.findViewById(R.id.vehicle_image);
            viewHolder.serviceName = convertView.findViewById(R.id.rideshare_service_name);
            viewHolder.redDot = convertView.findViewById(R.id.tv_red_dot);
            viewHolder.editIcon = convertView.findViewById(R.id.edit_icon);
            viewHolder.imageButtonDriversLicense = convertView.findViewById(R.id.image_button_drivers_license);
            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        // Rows are recycled, so these are cleared on every bind; the car line sorting branch below
        // turns them back on when it applies.
        viewHolder.editIcon.setVisibility(View.GONE);
        viewHolder.vehicleImage.setOnClickListener(null);

        // A new listener is attached on every bind so that a recycled view reports the Arrival it
        // shows now, not the one it was first bound to.
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRowClick != null) {
                    onRowClick.onRowClick(arrival);
                }
            }
        });

        // Rideshare rows never show the unread dot, even when they have messages.
        if (arrival.isHasMessages() && arrival.getPickupType() != Arrival.PickupType.RIDESHARE) {
            viewHolder.redDot.setVisibility(View.VISIBLE);
        } else {
            viewHolder.redDot.setVisibility(View.GONE);
        }

        if (arrival.getPickupType() == Arrival.PickupType.RIDESHARE) {
            viewHolder.vehicleImage.setVisibility(View.GONE);
            viewHolder.parentImage.setImageResource(R.drawable.icon_rideshare_purple);
            viewHolder.serviceName.setVisibility(View.VISIBLE);
            viewHolder.serviceName.setText(arrival.getServiceName());
            // For example, vehicle "Civic " with license "License: ABC123" becomes "• Civic •
            // ABC123 ". Taxi rows get empty text, and for any other service getVehicle and
            // getLicense must be non-null.
            if (!"Taxi".equals(arrival.getServiceName())) {
                viewHolder.parentName.setText(String.format("• %s • %s ", arrival.getVehicle().trim(), arrival.getLicense().replace("License: ", "").trim()));
            } else {
                viewHolder.parentName.setText("");
            }
            //set the listener for the rideshare pickup completed
            viewHolder.pickupCompleted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPickupCompletedListener != null) {
                        onPickupCompletedListener.onRidesharePickupCompleted(v, arrival.getAdultId(), arrival.getStudentId(), position, arrival);
                    }
                }
            });
        } else {
            viewHolder.vehicleImage.setVisibility(View.VISIBLE);
            viewHolder.serviceName.setVisibility(View.GONE);
            // The initials image serves as both placeholder and error image. When the parent has
            // no photo, the load path stays an empty string and is not prefixed with the base URL.
            BitmapDrawable ab = InitialsDrawableGenerator.getDrawable(context, R.drawable.icon_40x40, InitialsDrawableGenerator.getInitials(arrival.getParentName()));
            String imagePath = "";
            if (arrival.getParentPhoto() != null && !arrival.getParentPhoto().isEmpty()) {
                imagePath = ((BaseActivity) context).getTelviVioApplication().getParentImgURL() + arrival.getParentPhoto();
            }
            Glide.with(context).load(imagePath).placeholder(ab).error(ab).into(viewHolder.parentImage);

            // Walking pickups show a fixed walk icon instead of a car photo; all other modes load
            // the car image, with the round car icon as placeholder and fallback.
            if (arrival.getPickupMode() == TelviVioConstants.TravelMode.WALKING) {
                viewHolder.vehicleImage.setImageResource(R.drawable.ic_icon_walk_for_pickup_purple_small);
            } else {
                String carImagePath = "";
                if (arrival.getCarImage() != null && !arrival.getCarImage().isEmpty()) {
                    carImagePath = ((BaseActivity) context).getTelviVioApplication().getVehicleImgURL() + arrival.getCarImage();
                }
                Glide.with(context).load(carImagePath).placeholder(R.drawable.icon_car_round).error(R.drawable.icon_car_round).into(viewHolder.vehicleImage);
            }

            if (!CommonFunction.isEmptyOrNullString(arrival.getParentName())) {
                viewHolder.parentName.setText(String.format("• %s", arrival.getParentName()));
            } else {
                viewHolder.parentName.setText("");
            }
            viewHolder.pickupCompleted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPickupCompletedListener != null) {
                        onPickupCompletedListener.onPickupCompleted(v, arrival.getAdultId(), arrival.getStudentId(), position, arrival);
                    }
                }
            });
        }

        // The vehicle image is the tap target for changing car line order, and the edit icon marks
        // that it can be tapped.
        if (carLineSortingEnabled) {
            viewHolder.editIcon.setVisibility(View.VISIBLE);
            viewHolder.vehicleImage.setOnClickListener(view -> {
                if (onCarLineOrderChangeListener != null) {
                    onCarLineOrderChangeListener.onCarLineOrderChange(arrival.getPickupId()
                            , arrival.getCarLineOrder());
                }
            });
        }

        // Rideshare rows show no time. Other rows are shown as arrived only when both the distance
        // is under the threshold and an arrived time is present; otherwise they fall back to the
        // plain arrival time in red.
        if (arrival.getPickupType() == Arrival.PickupType.RIDESHARE) {
            viewHolder.arrivalTime.setText("");
        } else if (arrival.getDistance() < (pickupArrivedDistance * 1609) && CommonFunction.notNullOrEmptyString(arrival.getArrivedTime())) {
            String arrivedTimeStr = String.format(context.getString(R.string.arrived_at), arrival.getArrivedTime());
            // An order of 0 means no prefix. With order 3 the text becomes "3 • " followed by the
            // formatted arrived_at string.
            if (arrival.getCarLineOrder() != 0) {
                arrivedTimeStr = String.format("%s • %s", arrival.getCarLineOrder(), arrivedTimeStr);
            }
            viewHolder.arrivalTime.setText(arrivedTimeStr);
            viewHolder.arrivalTime.setTypeface(viewHolder.arrivalTime.getTypeface(), Typeface.BOLD);
            viewHolder.arrivalTime.setTextColor(ContextCompat.getColor(context, R.color.app_black));
            // Binding also updates the model: an arrived row gets its pickup status set to the
            // arrived string. getPickupStatus must be non-null here.
            if (!arrival.getPickupStatus().equals(context.getString(R.string.pickup_status_arrived))) {
                arrival.setPickupStatus(context.getString(R.string.pickup_status_arrived));
            }
        } else {
            viewHolder.arrivalTime.setText(arrival.getArrivalTime());
            // Typeface.create is needed because a recycled row may still carry the bold typeface
            // from the arrived branch, and calling setTypeface with that face and NORMAL would
            // keep it bold.
            viewHolder.arrivalTime.setTypeface(Typeface.create(viewHolder.arrivalTime.getTypeface(), Typeface.NORMAL));
            viewHolder.arrivalTime.setTextColor(ContextCompat.getColor(context, R.color.app_red));
        }
        viewHolder.childName.setText(arrival.getChildNames());
        List<Student> students = arrival.getStudents();
        String gradeClass = "";
        // With several students, an after-school program name (aspId set) replaces the per-student
        // text; otherwise there is one line per student. For example, Ann Lee (3, B) and Ben Roe
        // (no grade or class) give "Ann L. • 3 • B\nBen R.". Each last name needs at least one
        // character for charAt(0), and getPickup must be non-null.
        if (students.size() > 1) {
            if (arrival.getPickup().getAspId() != null) {
                gradeClass = arrival.getPickup().getAspName();
            } else {
                for (int i = 0; i < students.size(); i++) {
                    gradeClass += students.get(i).getFirstName() + " " + students.get(i).getLastName().charAt(0) + ".";
                    String s = getStudentGradeClassString(students.get(i));
                    if (s != null && !s.isEmpty()) {
                        gradeClass += " • " + s;
                    }
                    if (i < students.size() - 1) {
                        gradeClass += "\n";
                    }
                }
            }
        } else {
            // With no students, gradeClass stays empty.
            if (students.size() == 1) {
                if (arrival.getPickup().getAspId() != null) {
                    gradeClass = arrival.getPickup().getAspName();
                } else {
                    gradeClass = getStudentGradeClassString(students.get(0));
                }
            }
        }
        // Only the exact value 1 shows the sent-for-pickup indicator; any other value hides it.
        if (arrival.getSentToPickupLocation() == 1) {
            viewHolder.childSendForPickupLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.childSendForPickupLayout.setVisibility(View.GONE);
        }
        viewHolder.gradeAndClass.setText(gradeClass);

        // Rows with adult id 0 get the add-adult confirm icon; other rows get the row's original
        // image back.
        if (arrival.getAdultId() == 0) {
            viewHolder.pickupCompleted.setImageResource(R.drawable.icon_confirm_add_adult);
        } else {
            viewHolder.pickupCompleted.setImageDrawable(viewHolder.pickupCompletedDefault);
        }

        // The listener is replaced on every bind so that the callback receives this row's Arrival.
        if (showDriversLicense) {
            viewHolder.imageButtonDriversLicense.setVisibility(View.VISIBLE);
            viewHolder.imageButtonDriversLicense.setOnClickListener(view -> {
                if (onDriversLicenseIconClick != null) {
                    onDriversLicenseIconClick.onDriversLicenseIconClick(arrival);
                }
            });
        } else {
            viewHolder.imageButtonDriversLicense.setVisibility(View.GONE);
        }

        // convertView and result are the same view at this point, whether it was inflated or
        // reused.
        return convertView;
    }

    /**
     * Both present gives "3 • B"; only a class gives the class; only a standard gives the
     * standard. When neither is present, className is returned as is, which may be null or empty,
     * and callers check for that.
     */
    private String getStudentGradeClassString(Student student) {
        String standName = student.getStandardName();
        String className = student.getClassId();

        return CommonFunction.notNullOrEmptyString(standName) && CommonFunction.notNullOrEmptyString(className) ?
                String.format("%s • %s", standName, className) :
                !CommonFunction.notNullOrEmptyString(standName) ? className : standName;
    }

    /**
     * Stored here and used only by messageListener, which forwards to it.
     */
    public void setOnMessageListener(CustomPickupInfoPanel.OnMessage onMessageListener) {
        this.onMessageListener = onMessageListener;
    }

    public void setOnChildReadyListener(CustomPickupInfoPanel.OnChildReady onChildReadyListener) {
        this.onChildReadyListener = onChildReadyListener;
    }

    public void setOnRowClickListener(OnRowClick onRowClick) {
        this.onRowClick = onRowClick;
    }

    public void setOnDriversLicenseIconClickListener(OnDriversLicenseIconClick onDriversLicenseIconClick) {
        this.onDriversLicenseIconClick = onDriversLicenseIconClick;
    }

    /**
     * Does nothing unless an outer listener is set. Otherwise it hides the arrival's messages,
     * invalidates so rows redraw without the red dot, and then forwards the same view and arrival.
     */
    CustomPickupInfoPanel.OnMessage messageListener = new CustomPickupInfoPanel.OnMessage() {
        @Override
        public void onMessage(View view, Arrival arrival) {
            if (onMessageListener != null) {
                arrival.hideMessages();
                notifyDataSetInvalidated();
                onMessageListener.onMessage(view, arrival);
            }
        }
    };

    /**
     * Forwards every argument unchanged, and only when an outer child-ready listener has been set.
     */
    CustomPickupInfoPanel.OnChildReady childReadyListener = new CustomPickupInfoPanel.OnChildReady() {
        @Override
        public void onChildReady(View view, int confirmationActivityRequestCode, int adultId, int studentId, int position, Arrival arrival) {
            if (onChildReadyListener != null) {
                onChildReadyListener.onChildReady(view, confirmationActivityRequestCode, adultId, studentId, position, arrival);
            }
        }
    };

    public void setOnPickupCompletedListener(CustomPickupInfoPanel.OnPickupCompleted pickupCompletedListener) {
        this.onPickupCompletedListener = pickupCompletedListener;
    }

    public void setOnCallParent(CustomPickupInfoPanel.OnCallParent onCallParent) {
        this.onCallParent = onCallParent;
    }

    /**
     * Forwards the phone number and parent name unchanged, and only when setOnCallParent has
     * supplied a listener.
     */
    CustomPickupInfoPanel.OnCallParent callParentListener = new CustomPickupInfoPanel.OnCallParent() {
        @Override
        public void onCallParent(View view, String phoneNumber, String parentName) {
            if (onCallParent != null) {
                onCallParent.onCallParent(view, phoneNumber, parentName);
            }
        }
    };

    public void setOnCarLineOrderChangeListener(CustomPickupInfoPanel.OnCarLineOrderChangeListener onCarLineOrderChangeListener) {
        this.onCarLineOrderChangeListener = onCarLineOrderChangeListener;
    }

    /**
     * Visits every item and every chat it has, and increments the unread count of each chat whose
     * id, as a string, equals chatId. For example, "42" matches a chat id of 42. A chat id found
     * under several arrivals is incremented in each of them. chatId must be non-null. The
     * invalidate call runs after the lock is released.
     */
    public void showMessages(String chatId) {
        synchronized (this) {
            for (int i = 0; i < getCount(); i++) {
                Arrival curArrival = getItem(i);
                List<ChatInfo> chatInfoList = curArrival.getChatList();
                if (chatInfoList != null && !chatInfoList.isEmpty()) {
                    for (int j = 0; j < chatInfoList.size(); j++) {
                        if (chatId.equals(String.valueOf(chatInfoList.get(j).getChatId()))) {
                            chatInfoList.get(j).increaseUnread();
                        }
                    }
                }
            }
        }
        notifyDataSetInvalidated();
    }

    // View lookup cache
    public static class ViewHolder {
        TextView arrivalTime;
        TextView childName;
        TextView gradeAndClass;
        CircleImageView parentImage;
        CircleImageView vehicleImage;
        ImageView pickupCompleted;
        android.graphics.drawable.Drawable pickupCompletedDefault;
        LinearLayout childSendForPickupLayout;
        ImageView signIcon;
        TextView parentName;
        AppCompatImageView editIcon;
        TextView serviceName, redDot;
        ImageButton imageButtonDriversLicense;
    }

    /**
     * Receives the Arrival of whichever row was tapped anywhere outside its own buttons.
     */
    public interface OnRowClick {
        void onRowClick(Arrival arrival);
    }

    /**
     * Called only when showDriversLicense is true, because that is the only case in which the
     * button is visible and has a listener.
     */
    public interface OnDriversLicenseIconClick {
        void onDriversLicenseIconClick(Arrival arrival);
    }
}
