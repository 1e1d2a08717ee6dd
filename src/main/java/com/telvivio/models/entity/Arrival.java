package com.telvivio.models.entity;

import com.telvivio.bus.IncomingLocationEvent;
import com.telvivio.common.constants.TelviVioConstants;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One adult on the way to pick up one or more students, as the school's pickup screens show it.
 * It is built by the app, not parsed from JSON: from a Pickup, from a parent's User record, from a
 * Rideshare entry or from single values. The students list is the arrival's own copy, so adding
 * and removing students does not change the source lists. Arrival lists are kept in
 * TelviVioApplication's ArrivalsManager and passed between fragments as Serializable, so the
 * arrival-time listener is transient.
 */
public class Arrival implements Serializable {

    public enum PickupType {
        STANDARD,
        RIDESHARE
    }

    /**
     * Told about every new arrival time, so a panel showing this arrival can update its text.
     */
    public interface OnValueChanged {
        void onValueChanged(String newValue);
    }

    private int pickupId;
    private int adultId;
    private double latitude;
    private double longitude;
    private List<Student> students = new ArrayList<>();
    private String parentName;
    private String countryCode;
    private String userMobile;
    private String parentPhoto;
    private String vehicle;
    private String license;
    private String carImage;
    private String driversLicenseImage;
    private String arrivalTime;
    private String arrivedTime;
    private TelviVioConstants.TravelMode pickupMode;
    private double distance;
    private int chatId;
    private int carLineOrder;
    private int carLineGroup;
    private int sentToPickupLocation;
    private List<ChatInfo> chatList = new ArrayList<>();
    private boolean childReadySend;
    private boolean hasMessages;
    private boolean isActive = true;
    private String serviceName = "";
    private PickupType pickupType = PickupType.STANDARD;

    /**
     * Starts as "" so callers can compare it without a null check; screens set it to the arrived
     * label.
     */
    private String pickupStatus = "";

    /**
     * Starts as an empty Pickup for arrivals not built from one, such as rideshares, so
     * getPickup().getAspId() reads null instead of throwing.
     */
    private Pickup pickup = new Pickup();

    private transient OnValueChanged onArrivalTimeChanged;

    /**
     * Builds the arrival from a pickup of the "Pickups" list. The vehicle text is the template
     * filled with make, model and colour, each missing one as "". The license reads "License: "
     * plus the number, or "" without one. The expected arrival is now plus ArrivalDuration seconds
     * as "hh:mm a" in lower case, and arrivedTime is the server's arrivedTime
     * ("yyyy-MM-dd HH:mm:ss") as "h:mm a" in lower case, or null when missing or unreadable.
     */
    public Arrival(Pickup pickup, String vehicleTemplate) {
        this(pickup.getPickupId(), pickup.getAdultId(), pickup.getLatitude(), pickup.getLongitude(),
                pickup.getStudents(),
                pickup.getUsername() != null ? pickup.getUsername() : "",
                pickup.getCountryCode(), pickup.getUserMobile(), pickup.getPhoto(),
                String.format(vehicleTemplate,
                        emptyIfNull(pickup.getCarManufacturer()),
                        emptyIfNull(pickup.getCarModel()),
                        emptyIfNull(pickup.getCarColor())),
                pickup.getLicenseNumber() == null || pickup.getLicenseNumber().isEmpty() ? "" :
                        String.format("License: %s", pickup.getLicenseNumber()),
                pickup.getCarPhoto(),
                formatTime(new Date(System.currentTimeMillis() + pickup.getArrivalDuration() * 1000L), "hh:mm a"),
                pickup.getPickupMode(),
                formatServerTime(pickup.getArrivedTime()),
                pickup.getArrivalDistance(),
                pickup.getChatId(),
                pickup.getCarLineOrder(),
                pickup.getSentToPickupLocation(),
                pickup.getChatList(),
                pickup.getChildReadySent() != 0);
        this.pickup = pickup;
        this.carLineGroup = pickup.getCarLineGroup();
        this.driversLicenseImage = pickup.getDriversLicenseImage();
    }

    /**
     * Every value of a pickup, given one by one. A null students list gives no students, and a
     * null chat list takes the chat entries of the students instead.
     */
    public Arrival(int pickupId, int adultId, double latitude, double longitude, List<Student> students,
                   String parentName, String countryCode, String userMobile, String parentPhoto,
                   String vehicle, String license, String carImage, String arrivalTime,
                   TelviVioConstants.TravelMode pickupMode, String arrivedTime, double distance,
                   int chatId, int carLineOrder, int sentToPickupLocation, List<ChatInfo> chatList,
                   boolean childReadySend) {
        this.pickupId = pickupId;
        this.adultId = adultId;
        this.latitude = latitude;
        this.longitude = longitude;
        if (students != null) {
            for (Student student : students) {
                if (student != null) {
                    this.students.add(student);
                }
            }
        }
        this.parentName = parentName;
        this.countryCode = countryCode;
        this.userMobile = userMobile;
        this.parentPhoto = parentPhoto;
        this.vehicle = vehicle;
        this.license = license;
        this.carImage = carImage;
        this.arrivalTime = arrivalTime;
        this.pickupMode = pickupMode;
        this.arrivedTime = arrivedTime;
        this.distance = distance;
        this.chatId = chatId;
        this.carLineOrder = carLineOrder;
        this.sentToPickupLocation = sentToPickupLocation;
        setChatList(chatList);
        this.childReadySend = childReadySend;
    }

    /**
     * One student's pickup, without a country code.
     */
    public Arrival(int pickupId, int adultId, double latitude, double longitude, Student student,
                   String parentName, String userMobile, String parentPhoto,
                   String vehicle, String license, String carImage, String arrivalTime,
                   TelviVioConstants.TravelMode pickupMode, String arrivedTime, double distance,
                   int chatId, int carLineOrder, int sentToPickupLocation, List<ChatInfo> chatList,
                   boolean childReadySend) {
        this(pickupId, adultId, latitude, longitude, listOf(student), parentName, null, userMobile,
                parentPhoto, vehicle, license, carImage, arrivalTime, pickupMode, arrivedTime, distance,
                chatId, carLineOrder, sentToPickupLocation, chatList, childReadySend);
    }

    /**
     * A parent's arrival read from the parent's User record, which has no pickup id, so
     * getPickupId returns 0.
     */
    public Arrival(int adultId, double latitude, double longitude, List<Student> students,
                   String parentName, String countryCode, String userMobile, String parentPhoto,
                   String vehicle, String license, String carImage, String arrivalTime,
                   TelviVioConstants.TravelMode pickupMode, boolean childReadySend, int chatId,
                   List<ChatInfo> chatList) {
        this(0, adultId, latitude, longitude, students, parentName, countryCode, userMobile,
                parentPhoto, vehicle, license, carImage, arrivalTime, pickupMode, null, 0,
                chatId, 0, 0, chatList, childReadySend);
    }

    /**
     * A parent's arrival for one student, read from the parent's User record, with no pickup id
     * and no chat entries of its own.
     */
    public Arrival(int adultId, double latitude, double longitude, Student student,
                   String parentName, String userMobile, String parentPhoto,
                   String vehicle, String license, String carImage, String arrivalTime,
                   TelviVioConstants.TravelMode pickupMode) {
        this(0, adultId, latitude, longitude, listOf(student), parentName, null, userMobile,
                parentPhoto, vehicle, license, carImage, arrivalTime, pickupMode, null, 0,
                0, 0, 0, null, false);
    }

    /**
     * A rideshare driver's arrival for one student. The caller sets the RIDESHARE pickup type.
     */
    public Arrival(int pickupId, int adultId, double latitude, double longitude, Student student,
                   String parentName, String userMobile, String parentPhoto,
                   String vehicle, String license, String carImage, String arrivalTime,
                   String serviceName, TelviVioConstants.TravelMode pickupMode) {
        this(pickupId, adultId, latitude, longitude, listOf(student), parentName, null, userMobile,
                parentPhoto, vehicle, license, carImage, arrivalTime, pickupMode, null, 0,
                0, 0, 0, new ArrayList<ChatInfo>(), false);
        this.serviceName = serviceName;
    }

    public int getPickupId() {
        return pickupId;
    }

    public int getAdultId() {
        return adultId;
    }

    /**
     * The first student's id, or 0 with no students.
     */
    public int getStudentId() {
        return students.isEmpty() ? 0 : students.get(0).getStudentId();
    }

    public List<Student> getStudents() {
        return students;
    }

    /**
     * Adds the student unless one with the same id is already there.
     */
    public void addStudent(Student student) {
        if (student == null) {
            return;
        }
        for (Student item : students) {
            if (item.getStudentId() == student.getStudentId()) {
                return;
            }
        }
        students.add(student);
    }

    /**
     * Removes every student with this id.
     */
    public void removeStudent(int studentId) {
        for (int i = students.size() - 1; i >= 0; i--) {
            if (students.get(i).getStudentId() == studentId) {
                students.remove(i);
            }
        }
    }

    /**
     * Removes every student with the same id as the given one.
     */
    public void removeStudent(Student student) {
        if (student != null) {
            removeStudent(student.getStudentId());
        }
    }

    /**
     * The full name ("First Last") of the student with this id, or "" when none has it.
     */
    public String getChildName(int studentId) {
        for (Student student : students) {
            if (student.getStudentId() == studentId) {
                return student.getStudentFullName();
            }
        }
        return "";
    }

    /**
     * The students' full names joined by ", ", for example "Ann Smith, Bo Smith".
     */
    public String getChildNames() {
        StringBuilder names = new StringBuilder();
        for (Student student : students) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(student.getStudentFullName());
        }
        return names.toString();
    }

    /**
     * The students' last names joined by ", " in list order, used to sort the car line; "" with no
     * students. Missing last names are skipped.
     */
    public String getStudentsLastName() {
        StringBuilder names = new StringBuilder();
        for (Student student : students) {
            if (student.getLastName() == null || student.getLastName().isEmpty()) {
                continue;
            }
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(student.getLastName());
        }
        return names.toString();
    }

    public String getParentName() {
        return parentName;
    }

    public String getParentPhoto() {
        return parentPhoto;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getVehicle() {
        return vehicle;
    }

    public String getLicense() {
        return license;
    }

    public String getCarImage() {
        return carImage;
    }

    /**
     * Only arrivals built from a Pickup have one; others give null.
     */
    public String getDriversLicenseImage() {
        return driversLicenseImage;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    /**
     * Stores the time and passes it to the listener set with setOnArrivalTimeChanged, if any.
     */
    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
        if (onArrivalTimeChanged != null) {
            onArrivalTimeChanged.onValueChanged(arrivalTime);
        }
    }

    /**
     * Replaces any earlier listener; only one panel shows an arrival at a time.
     */
    public void setOnArrivalTimeChanged(OnValueChanged onArrivalTimeChanged) {
        this.onArrivalTimeChanged = onArrivalTimeChanged;
    }

    public String getArrivedTime() {
        return arrivedTime;
    }

    public void setArrivedTime(String arrivedTime) {
        this.arrivedTime = arrivedTime;
    }

    public TelviVioConstants.TravelMode getPickupMode() {
        return pickupMode;
    }

    public void setPickupMode(TelviVioConstants.TravelMode pickupMode) {
        this.pickupMode = pickupMode;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * The chat id given when the arrival was built. When that is 0, the first chat of the first
     * student that has one, and 0 when no student has a chat.
     */
    public int getChatId() {
        if (chatId != 0) {
            return chatId;
        }
        for (Student student : students) {
            if (student.getChatList() != null && !student.getChatList().isEmpty()) {
                return student.getChatList().get(0).getChatId();
            }
        }
        return 0;
    }

    public List<ChatInfo> getChatList() {
        return chatList;
    }

    /**
     * A null list takes the chat entries of the current students, in order, so getChatList is
     * never null.
     */
    public void setChatList(List<ChatInfo> chatList) {
        if (chatList != null) {
            this.chatList = chatList;
        } else {
            this.chatList = new ArrayList<>();
            for (Student student : students) {
                if (student.getChatList() != null) {
                    this.chatList.addAll(student.getChatList());
                }
            }
        }
    }

    /**
     * True when the arrival's or one of its students' chat entries has this id, compared as text.
     */
    public boolean hasChat(String chatId) {
        if (chatId == null) {
            return false;
        }
        for (ChatInfo chat : chatList) {
            if (chatId.equals(String.valueOf(chat.getChatId()))) {
                return true;
            }
        }
        for (Student student : students) {
            if (student.getChatList() == null) {
                continue;
            }
            for (ChatInfo chat : student.getChatList()) {
                if (chatId.equals(String.valueOf(chat.getChatId()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unread messages of the arrival's chat entries plus those of its students' chat entries not
     * already among the arrival's.
     */
    public int getUnreadCount() {
        int count = 0;
        for (ChatInfo chat : chatList) {
            count += chat.getUnreadCount();
        }
        for (Student student : students) {
            if (student.getChatList() == null) {
                continue;
            }
            for (ChatInfo chat : student.getChatList()) {
                if (!chatList.contains(chat)) {
                    count += chat.getUnreadCount();
                }
            }
        }
        return count;
    }

    /**
     * True after showMessages, or while any chat entry has unread messages.
     */
    public boolean isHasMessages() {
        return hasMessages || getUnreadCount() > 0;
    }

    public void showMessages() {
        hasMessages = true;
    }

    /**
     * Clears the flag and the unread counts of the arrival's and its students' chat entries, so the
     * message dot goes away once the chat is opened.
     */
    public void hideMessages() {
        hasMessages = false;
        for (ChatInfo chat : chatList) {
            chat.setUnread(0);
        }
        for (Student student : students) {
            if (student.getChatList() == null) {
                continue;
            }
            for (ChatInfo chat : student.getChatList()) {
                chat.setUnread(0);
            }
        }
    }

    public int getCarLineOrder() {
        return carLineOrder;
    }

    /**
     * Only arrivals built from a Pickup have one; others give 0.
     */
    public int getCarLineGroup() {
        return carLineGroup;
    }

    public int getSentToPickupLocation() {
        return sentToPickupLocation;
    }

    public void setSentToPickupLocation(int sentToPickupLocation) {
        this.sentToPickupLocation = sentToPickupLocation;
    }

    public boolean isChildReadySend() {
        return childReadySend;
    }

    public void setChildReadySend(boolean childReadySend) {
        this.childReadySend = childReadySend;
    }

    /**
     * The rideshare service name, such as "Uber" or "Taxi"; "" for other arrivals.
     */
    public String getServiceName() {
        return serviceName;
    }

    public PickupType getPickupType() {
        return pickupType;
    }

    public void setPickupType(PickupType pickupType) {
        this.pickupType = pickupType;
    }

    public String getPickupStatus() {
        return pickupStatus;
    }

    public void setPickupStatus(String pickupStatus) {
        this.pickupStatus = pickupStatus;
    }

    public Pickup getPickup() {
        return pickup;
    }

    public void setPickup(Pickup pickup) {
        this.pickup = pickup;
    }

    /**
     * Cleared while a pickup request for this arrival is on its way and set again if it fails.
     */
    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * Takes the position, distance and expected arrival time of a location event. The new time
     * reaches the arrival-time listener.
     */
    public void update(IncomingLocationEvent event) {
        this.latitude = event.getLatitude();
        this.longitude = event.getLongitude();
        this.distance = event.getDistance();
        setArrivalTime(event.getArrivalTime());
    }

    private static List<Student> listOf(Student student) {
        List<Student> list = new ArrayList<>();
        if (student != null) {
            list.add(student);
        }
        return list;
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    private static String formatTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date).toLowerCase();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" as "h:mm a" in lower case, for example "2:05 pm"; null for a missing or
     * unreadable value.
     */
    private static String formatServerTime(String serverTime) {
        if (serverTime == null || serverTime.isEmpty()) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(serverTime);
            return formatTime(date, "h:mm a");
        } catch (ParseException e) {
            return null;
        }
    }
}
