/*
 * Holds one school's settings as read from JSON through Gson, with each annotated field mapped to
 * the key named in its @SerializedName, and exposes them through getters and setters. Most on/off
 * settings arrive as ints: some accessors turn them into booleans that are true only for the value
 * 1, while others hand back the raw int for the caller to interpret. Two derived labels,
 * getFullSchoolName and getSchoolSelectorLabel, choose among the name, campus and address fields
 * with fallbacks and never return null. Implementing Serializable lets a whole instance be passed
 * through Java serialization.
 */
package com.telvivio.models.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class School implements Serializable {
    public static final String TAG = School.class.getSimpleName();

    @Expose
    @SerializedName("SchoolID")
    private int schoolID;
    @Expose
    @SerializedName("SchoolName")
    private String schoolName;
    @Expose
    @SerializedName("ShortSchoolName")
    private String shortSchoolName;
    @Expose
    @SerializedName("CampusName")
    private String campusName;
    @Expose
    @SerializedName("Address")
    private String address;

    @Expose
    @SerializedName("DisplayAddress")
    private String displayAddress;
    /**
     * Read through isShowDisplayAddress, which also decides whether getSchoolSelectorLabel may
     * fall back to displayAddress.
     */
    @Expose
    @SerializedName("ShowDisplayAddress")
    private int showDisplayAddress;

    @Expose
    @SerializedName("ShowAbout")
    private int showAbout;

    @Expose
    @SerializedName("CustomText")
    private String customText;

    @Expose
    @SerializedName("Latitude")
    private double latitude;

    @Expose
    @SerializedName("Longitude")
    private double longitude;

    @Expose
    @SerializedName("fStatus")
    private boolean fStatus;

    @Expose
    @SerializedName("pickupArrivedDistance")
    private double pickupArrivedDistance;

    @Expose
    @SerializedName("pickpuAutocompleteEnable")
    private int pickpuAutocompleteEnable;

    @Expose
    @SerializedName("arrivedAutocompleteTime")
    private int arrivedAutocompleteTime;

    @Expose
    @SerializedName("useDropOffs")
    private int useDropOffs;

    @Expose
    @SerializedName("DropOffEnabled")
    private int dropOffEnabled;

    @Expose
    @SerializedName("DropoffSignatureRequired")
    private int dropOffSignatureRequired;

    @Expose
    @SerializedName("AspEnabled")
    private int aspEnabled;
    @Expose
    @SerializedName("CarlineSortingEnabled")
    private int carLineSortingEnabled;

    @Expose
    @SerializedName("Logo")
    private String logo;

    private Date sessionStartDate;

    private Date sessionEndDate;

    @Expose
    @SerializedName("ShowGender")
    private int showGender;

    @Expose
    @SerializedName("ShowBirthDate")
    private int showBirthDate;

    @Expose
    @SerializedName("ShowDriversLicense")
    private int showDriversLicense;

    @Expose
    @SerializedName("ShowPickupPolicy")
    private int showPickupPolicy;

    @Expose
    @SerializedName("HasDaycare")
    private int hasDaycare;

    @Expose
    @SerializedName("SchoolStaffPickupOnly")
    private int SchoolStaffPickupOnly;

    @Expose
    @SerializedName("UserMobile")
    private String userMobile;

    @Expose
    @SerializedName("Email")
    private String email;

    @Expose
    @SerializedName("PickupPolicyNotificationEmail")
    private String pickupPolicyNotificationEmail;

    @Expose
    @SerializedName("NotificationsEmail")
    private String notificationsEmail;

    /**
     * Has a getter but no setter, so it is filled only by deserialization and stays null when the
     * key is absent.
     */
    @Expose
    @SerializedName("SchoolGroupIDs")
    private List<String> schoolGroupIDs;

    /**
     * Kept as a String rather than an int like the other flags; isPickupsForAspOnly turns it into
     * a boolean.
     */
    @Expose
    @SerializedName("pickupsForASPOnly")
    private String pickupsForAspOnly;


    public int getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(int schoolID) {
        this.schoolID = schoolID;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getShortSchoolName() {
        return shortSchoolName;
    }

    public void setShortSchoolName(String shortSchoolName) {
        this.shortSchoolName = shortSchoolName;
    }

    public String getCampusName() {
        return campusName;
    }

    public void setCampusName(String campusName) {
        this.campusName = campusName;
    }

    /**
     * Treats null parts as empty. The "short - campus" form is used only when both parts are
     * non-empty; otherwise the full school name is returned, or "" if that is null. Example: short
     * "ABC" and campus "North" give "ABC - North", while short "ABC" with a null campus gives the
     * school name.
     */
    public String getFullSchoolName() {
        String shortSchool = getShortSchoolName() != null ? getShortSchoolName() : "";
        String campus = getCampusName() != null ? getCampusName() : "";
        String name = getSchoolName() != null ? getSchoolName() : "";
        if (!shortSchool.isEmpty() && !campus.isEmpty())
            return String.format("%s - %s", shortSchool, campus);
        return name;
    }

    /**
     * Tries campus, short name, school name, display address and address in that order, and
     * returns the first one that is non-null and non-empty. The display address counts only when
     * showDisplayAddress is 1, so with a flag of 0 the plain address is used even if a display
     * address exists. If every field is empty, it returns "" rather than null.
     */
    public String getSchoolSelectorLabel() {
        if (getCampusName() != null && !getCampusName().isEmpty()) {
            return getCampusName();
        }
        if (getShortSchoolName() != null && !getShortSchoolName().isEmpty()) {
            return getShortSchoolName();
        }
        if (getSchoolName() != null && !getSchoolName().isEmpty()) {
            return getSchoolName();
        }
        if (isShowDisplayAddress() && getDisplayAddress() != null && !getDisplayAddress().isEmpty()) {
            return getDisplayAddress();
        }
        if (getAddress() != null && !getAddress().isEmpty()) {
            return getAddress();
        }
        return "";
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Only the exact value 1 gives true; 0, 2 or -1 all give false. The other isShow… accessors
     * and the drop-off accessors follow the same rule.
     */
    public boolean isShowPickupPolicy() {
        return this.showPickupPolicy == 1;
    }

    public void setShowPickupPolicy(int showPickupPolicy) {
        this.showPickupPolicy = showPickupPolicy;
    }

    public boolean isShowGender() {
        return showGender == 1;
    }

    public void setShowGender(int showGender) {
        this.showGender = showGender;
    }

    public String getPickupPolicyNotificationEmail() {
        return pickupPolicyNotificationEmail;
    }

    public void setPickupPolicyNotificationEmail(String pickupPolicyNotificationEmail) {
        this.pickupPolicyNotificationEmail = pickupPolicyNotificationEmail;
    }

    public boolean isShowBirthDate() {
        return showBirthDate == 1;
    }

    public void setShowBirthDate(int showBirthDate) {
        this.showBirthDate = showBirthDate;
    }

    /**
     * Returns the raw int with no conversion to a boolean, so the caller decides which values mean
     * a daycare is present.
     */
    public int getHasDaycare() {
        return hasDaycare;
    }

    public void setHasDaycare(int hasDaycare) {
        this.hasDaycare = hasDaycare;
    }

    public String getNotificationsEmail() {
        return notificationsEmail;
    }

    public void setNotificationsEmail(String notificationsEmail) {
        this.notificationsEmail = notificationsEmail;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCustomText() {
        return customText;
    }

    public void setCustomText(String customText) {
        this.customText = customText;
    }

    public boolean isfStatus() {
        return fStatus;
    }

    public void setfStatus(boolean fStatus) {
        this.fStatus = fStatus;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Date getSessionStartDate() {
        return sessionStartDate;
    }

    public void setSessionStartDate(Date sessionStartDate) {
        this.sessionStartDate = sessionStartDate;
    }

    public Date getSessionEndDate() {
        return sessionEndDate;
    }

    public void setSessionEndDate(Date sessionEndDate) {
        this.sessionEndDate = sessionEndDate;
    }

    public boolean isShowDisplayAddress() {
        return showDisplayAddress == 1;
    }

    public void setShowDisplayAddress(int showDisplayAddress) {
        this.showDisplayAddress = showDisplayAddress;
    }

    public String getDisplayAddress() {
        return displayAddress;
    }

    public void setDisplayAddress(String displayAddress) {
        this.displayAddress = displayAddress;
    }

    public boolean isShowAbout() {
        return showAbout == 1;
    }

    public void setShowAbout(int showAbout) {
        this.showAbout = showAbout;
    }

    /**
     * Returned as a raw int, unlike the boolean accessors above.
     */
    public int getSchoolStaffPickupOnly() {
        return SchoolStaffPickupOnly;
    }

    public void setSchoolStaffPickupOnly(int schoolStaffPickupOnly) {
        SchoolStaffPickupOnly = schoolStaffPickupOnly;
    }

    public double getPickupArrivedDistance() {
        return pickupArrivedDistance;
    }

    public void setPickupArrivedDistance(double pickupArrivedDistance) {
        this.pickupArrivedDistance = pickupArrivedDistance;
    }

    public int getPickpuAutocompleteEnable() {
        return pickpuAutocompleteEnable;
    }

    public void setPickpuAutocompleteEnable(int pickpuAutocompleteEnable) {
        this.pickpuAutocompleteEnable = pickpuAutocompleteEnable;
    }

    public int getArrivedAutocompleteTime() {
        return arrivedAutocompleteTime;
    }

    public void setArrivedAutocompleteTime(int arrivedAutocompleteTime) {
        this.arrivedAutocompleteTime = arrivedAutocompleteTime;
    }

    public int getUseDropOffs() {
        return useDropOffs;
    }

    public void setUseDropOffs(int useDropOffs) {
        this.useDropOffs = useDropOffs;
    }

    /**
     * True only when the stored value is exactly 1.
     */
    public boolean isDropOffSignatureRequired() {
        return this.dropOffSignatureRequired == 1;
    }

    public void setDropOffSignatureRequired(int dropOffSignatureRequired) {
        this.dropOffSignatureRequired = dropOffSignatureRequired;
    }

    /**
     * Separate from useDropOffs, which getUseDropOffs returns as a raw int; this accessor is true
     * only for the value 1.
     */
    public boolean isDropOffEnabled() {
        return this.dropOffEnabled == 1;
    }

    public void setDropOffEnabled(int dropOffEnabled) {
        this.dropOffEnabled = dropOffEnabled;
    }

    /**
     * Returns the field itself, so changes the caller makes to the list are seen by this object.
     */
    public List<String> getSchoolGroupIDs() {
        return schoolGroupIDs;
    }

    public int getAspEnabled() {
        return aspEnabled;
    }

    public void setAspEnabled(int aspEnabled) {
        this.aspEnabled = aspEnabled;
    }

    /**
     * Calling equals on the literal keeps a null field from throwing, and a null field gives
     * false. Only the exact text "1" counts as true, so "01" or " 1" give false.
     */
    public boolean isPickupsForAspOnly() {
        return "1".equals(this.pickupsForAspOnly);
    }

    public void setPickupsForAspOnly(String pickupsForAspOnly) {
        this.pickupsForAspOnly = pickupsForAspOnly;
    }

    /**
     * Gives the raw string, for example to serialize it again, while isPickupsForAspOnly gives its
     * boolean reading.
     */
    public String getPickupsForAspOnly() {
        return pickupsForAspOnly;
    }

    public int getCarLineSortingEnabled() {
        return carLineSortingEnabled;
    }

    public void setCarLineSortingEnabled(int carLineSortingEnabled) {
        this.carLineSortingEnabled = carLineSortingEnabled;
    }

    /**
     * Returns the raw int, unlike isShowGender and isShowBirthDate, which convert their flags to
     * booleans.
     */
    public int getShowDriversLicense() {
        return showDriversLicense;
    }

    public void setShowDriversLicense(int showDriversLicense) {
        this.showDriversLicense = showDriversLicense;
    }
}
