/*
 * Holds one student record as the server sends it in JSON, for use in the app's lists and screens.
 * Gson fills each field from the key in its @SerializedName, and every instance field carries
 * @Expose, so all of them are included when Gson is set to honour that annotation. Most members
 * only read or write one field. A few turn integer flags into booleans or an enum, keep the unread
 * count in step with the first chat entry, or read ASP data from the nested morning attendance
 * record. filterByName works on whole lists, and toFlexibleAspStudent builds a
 * FlexibleAspStudentItem from chosen fields.
 */
package com.telvivio.models.entity;

import com.telvivio.models.tools.StudentComparator;
import com.telvivio.utilities.ui.adapters.asp.FlexibleAspStudentHeaderItem;
import com.telvivio.utilities.ui.adapters.asp.FlexibleAspStudentItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Student implements Serializable {
    public static final String TAG = Student.class.getName();

    /**
     * Kept as an int flag exactly as it arrives in JSON; getIsParent and setIsParent pass it
     * through without turning it into a boolean.
     */
    @Expose
    @SerializedName("IsParent")
    private int isParent;

    // student status if selected or not
    @Expose
    @SerializedName("isSelected")
    private boolean isSelected;

    /**
     * Used as the student's key in toFlexibleAspStudent and as the value behind getStudentId.
     */
    @Expose
    @SerializedName("StudentID")
    private int studentId;


    @Expose
    @SerializedName("fStatus")
    private int fStatus;

    @Expose
    @SerializedName("ParentID")
    private int parentId;

    //SchoolInformation
    @Expose
    @SerializedName("SchoolDetails")
    private School school;

    /**
     * Starts as an empty list, so setUnreadCount can check its size safely when the JSON has no
     * ChatList key, because Gson runs the no-argument constructor before it fills the fields.
     */
    @Expose
    @SerializedName("ChatList")
    private List<ChatInfo> chatList = new ArrayList<>();

    @Expose
    @SerializedName("SchoolID")
    private int schoolId;

    @Expose
    @SerializedName("FirstName")
    private String firstName;

    @Expose
    @SerializedName("LastName")
    private String lastName;

    @Expose
    @SerializedName("Username")
    private String userName;

    @Expose
    @SerializedName("StandardID")
    private String standardId;

    @Expose
    @SerializedName("StandardName")
    private String standardName;

    @Expose
    @SerializedName("ClassID")
    private String classId;

    @Expose
    @SerializedName("AssignmentID")
    private String assignmentId;

    @Expose
    @SerializedName("ActiveAssignmentID")
    private String activeAssignmentID;

    @Expose
    @SerializedName("PrimaryParents")
    private String primaryParent;

    @Expose
    @SerializedName("PickupType")
    private int pickupType;

    @Expose
    @SerializedName("Photo")
    private String photo;

    @Expose
    @SerializedName("Gender")
    private String gender;

    @Expose
    @SerializedName("Birthday")
    private String birthDay;

    @Expose
    @SerializedName("PickupTime")
    private String pickupTime;

    @Expose
    @SerializedName("pickupInfo")
    private Pickup pickup;

    /**
     * Boxed Integer, unlike the other pickup ints, so it stays null when the JSON has no
     * ActivePickup key.
     */
    @Expose
    @SerializedName("ActivePickup")
    private Integer activePickup;

    @Expose
    @SerializedName("ActivePickupName")
    private String activePickupName;

    @Expose
    @SerializedName("Pickedup")
    private int pickedup;

    @Expose
    @SerializedName("LastPickup")
    private int lastPickup;

    @Expose
    @SerializedName("LastPickupName")
    private String lastPickupName;

    @Expose
    @SerializedName("LastPickupTime")
    private String lastPickupTime;

    @Expose
    @SerializedName("IsCustomPickupTime")
    private int isCustomPickupTime;

    @Expose
    @SerializedName("AssignedUser")
    private int assignedUser;

    @Expose
    @SerializedName("AssignedUserName")
    private String assignedUserName;

    @Expose
    @SerializedName("CreatedDate")
    private String createdDate;

    @Expose
    @SerializedName("UnreadCount")
    private int unreadCount;

    /**
     * Starts empty like chatList and schedule, so getLocations returns an empty list rather than
     * null when the key is absent.
     */
    @Expose
    @SerializedName("Locations")
    private List<Location> locations = new ArrayList<>();

    /**
     * Has no initializer and no access modifier, so it is null unless the JSON has an Attendances
     * key.
     */
    @Expose
    @SerializedName("Attendances")
    List<Attendance> attendances;

    @Expose
    @SerializedName("PreK")
    private int preK;

    @Expose
    @SerializedName("Schedule")
    private List<Schedule> schedule = new ArrayList<>();

    @Expose
    @SerializedName("ParentInCustodyID")
    private int parentInCustodyId;

    @Expose
    @SerializedName("DayCareEnabled")
    private int dayCareEnabled;

    // 1 - yes, 0 - no
    @Expose
    @SerializedName("HasJointCustody")
    private int hasJointCustody;

    @Expose
    @SerializedName("RideshareEnabled")
    private int rideshareEnabled;

    @Expose
    @SerializedName("ApprovalsRequired")
    private int approvalsRequired;

    @Expose
    @SerializedName("ChangeRequested")
    private int changeRequested;

    @Expose
    @SerializedName("SchoolName")
    private String schoolName;

    @Expose
    @SerializedName("ActivePickupData")
    private ActivePickupData activePickupData;

    @Expose
    @SerializedName("SentToPickupLocation")
    private int SentToPickupLocation;

    @Expose
    @SerializedName("ChildReadySent")
    private int ChildReadySent;

    @Expose
    @SerializedName("SignatureRequested")
    private int SignatureRequested;

    @Expose
    @SerializedName("PickupState")
    private int PickupState;

    @Expose
    @SerializedName("MorningAttendance")
    private MorningAttendance morningAttendance;

    @Expose
    @SerializedName("AttendanceStatus")
    private int AttendanceStatus;

    @Expose
    @SerializedName("CarLineOrder")
    private int CarLineOrder;

    @Expose
    @SerializedName("AssignmentParentId")
    private int assignmentParentId;

    /**
     * Filled from the AspName key or by setAspName, but getAspName does not return it;
     * toFlexibleAspStudent is the only shown code that reads this field.
     */
    @Expose
    @SerializedName("AspName")
    private String aspName;

    @Expose
    @SerializedName("AspID")
    private String aspID;

    @Expose
    @SerializedName("PickupID")
    private int pickupID;

    @Expose
    @SerializedName("PickupMode")
    private int pickupMode;

    /**
     * The JSON key is LocationName, so any code that builds JSON for this field must use that key,
     * not pickupLocation.
     */
    @Expose
    @SerializedName("LocationName")
    private String pickupLocation;

    @Expose
    @SerializedName("pickupMethod")
    private String pickupMethod;

    public void setAspID(String aspID) {
        this.aspID = aspID;
    }

    public void setAspName(String aspName) {
        this.aspName = aspName;
    }

    public String getSchoolName() {
        return schoolName;
    }
    public ActivePickupData getActivePickupData() {
        return activePickupData;
    }
    public List<Location> getLocations(){return locations;}

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getStandardId() {
        return standardId;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getPrimaryParent() {
        return primaryParent;
    }

    public void setPrimaryParent(String primaryParent) {
        this.primaryParent = primaryParent;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Writes the count to the first ChatInfo as well, so that chat entry and this student show the
     * same number; with an empty chatList only the field changes.
     */
    public void setUnreadCount(int unreadCount) {
        if (this.chatList.size() > 0) {
            this.chatList.get(0).setUnread(unreadCount);
        }

        this.unreadCount = unreadCount;
    }

    /**
     * Changes only this field and not the first ChatInfo, so after this call the two counts can
     * differ until setUnreadCount is called again.
     */
    public void increaseUnread() {
        this.unreadCount = this.unreadCount + 1;
    }

    public int getPreK() {
        return preK;
    }

    public void setPreK(int preK) {
        this.preK = preK;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public int getPickedup() {
        return pickedup;
    }

    /**
     * Only the exact value 1 counts as enabled; 0, 2 or any other value gives false.
     */
    public boolean getRideshareEnabled() {
        return rideshareEnabled == 1;
    }

    public int getDayCareEnabled() {
        return dayCareEnabled;
    }

    public void setDayCareEnabled(int dayCareEnabled) {
        this.dayCareEnabled = dayCareEnabled;
    }

    /**
     * Same rule as the flag comment on the field: only 1 gives true, so an unexpected value such
     * as 2 reads as no joint custody.
     */
    public boolean hasJointCustody() {
        return hasJointCustody == 1;
    }

    public void setHasJointCustody(int hasJointCustody) {
        this.hasJointCustody = hasJointCustody;
    }

    public int getApprovalsRequired() {
        return approvalsRequired;
    }

    public void setApprovalsRequired(int approvalsRequired) {
        this.approvalsRequired = approvalsRequired;
    }

    public int getfStatus() {
        return fStatus;
    }

    public int getIsParent() {
        return isParent;
    }

    public void setIsParent(int isParent) {
        this.isParent = isParent;
    }

    public void setfStatus(int fStatus) {
        this.fStatus = fStatus;
    }

    public School getSchool() {
        return school;
    }

    public void setSchool(School school) {
        this.school = school;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Unboxes the Integer field, so either the JSON had an ActivePickup key or setActivePickup was
     * called first; a null field makes this call throw NullPointerException.
     */
    public int getActivePickup() {
        return activePickup;
    }

    public void setActivePickup(int value) {
        activePickup = value;
    }

    public String getActivePickupName() {
        return activePickupName;
    }

    public int getLastPickup() {
        return lastPickup;
    }

    public String getLastPickupName() {
        return lastPickupName;
    }

    public String getLastPickupTime() {
        return lastPickupTime;
    }

    public void setLastPickupTime(String lastPickupTime) {
        this.lastPickupTime = lastPickupTime;
    }

    public void setActivePickupName(String activePickupName) {
        this.activePickupName = activePickupName;
    }

    public int getIsCustomPickupTime() {
        return isCustomPickupTime;
    }

    public void setIsCustomPickupTime(int isCustomPickupTime) {
        this.isCustomPickupTime = isCustomPickupTime;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes schedules changes this
     * student.
     */
    public List<Schedule> getSchedule() {
        return this.schedule;
    }

    /**
     * Replaces the list reference. Passing null makes getSchedule return null instead of the empty
     * default.
     */
    public void setSchedule(List<Schedule> schedule) {
        this.schedule = schedule;
    }

    /**
     * Joins the names with one space; a null part is written as the text "null", so first name
     * "Ana" with no last name gives "Ana null".
     */
    public String getStudentFullName() {
        return  this.getFirstName() + " " + this.getLastName();
    }

    public int getAssignedUser() {
        return assignedUser;
    }

    public int getParentInCustodyId() {
        return this.parentInCustodyId;
    }

    public void setParentInCustodyId(int parentId) {
        this.parentInCustodyId = parentId;
    }

    public String getActiveAssignmentID() {
        return activeAssignmentID;
    }

    public void setActiveAssignmentID(String activeAssignmentID) {
        this.activeAssignmentID = activeAssignmentID;
    }

    public int getChangeRequested() {
        return changeRequested;
    }

    public void setChangeRequested(int changeRequested) {
        this.changeRequested = changeRequested;
    }

    /**
     * Returns the stored list; setUnreadCount writes into its first element.
     */
    public List<ChatInfo> getChatList() {
        return chatList;
    }

    /**
     * Gives the same text as getStudentFullName, because %s also prints a null argument as "null".
     * filterByName matches against this value.
     */
    public String getFullName() {
        return String.format("%s %s", this.getFirstName(), this.getLastName());
    }

    public String getAssignedUserName() {
        return assignedUserName;
    }

    /**
     * Returns a new list and leaves the input list unchanged. The result is sorted with
     * StudentComparator whether or not a filter was applied.
     */
    public static ArrayList<Student> filterByName(ArrayList<Student> pickups, String filter) {
        ArrayList<Student> filteredStudents = new ArrayList<Student>();

        // A null, empty or whitespace-only filter counts as no filter, so every student is kept.
        if (filter != null && !filter.trim().isEmpty()) {
        for (Student item : pickups) {
            // Case-insensitive substring match on the full name, using the filter untrimmed. For
            // example, "an" matches "Dana Smith", because "dana smith" contains "an" at index 1. A
            // filter with a leading space, such as " s", matches only where that letter starts a
            // later word.
            if (item.getFullName().toLowerCase().indexOf(filter.toLowerCase()) >= 0) {
                filteredStudents.add(item);
            }
        }
        } else {
            // Copies every student, so sorting below does not reorder the caller's list.
            filteredStudents.addAll(pickups);
         }

        // Runs after both branches, so callers always get results in comparator order, not input
        // order.
        Collections.sort(filteredStudents, new StudentComparator());

        return filteredStudents;
    }

    /**
     * Only the stored value 1 maps to RIDESHARE; 0 or any other number maps to STANDARD.
     */
    public Arrival.PickupType getPickupType() {
        return pickupType == 1 ? Arrival.PickupType.RIDESHARE : Arrival.PickupType.STANDARD;
    }

    /**
     * Stores 1 for RIDESHARE and 0 for anything else, including null. After a set, getPickupType
     * returns either the same value or STANDARD.
     */
    public void setPickupType(Arrival.PickupType value) {
        this.pickupType = (value == Arrival.PickupType.RIDESHARE) ? 1 : 0;
    }

    public Pickup getPickup() {
        return pickup;
    }

    public void setPickup(Pickup pickup) {
        this.pickup = pickup;
    }

    public int getSentToPickupLocation() {
        return SentToPickupLocation;
    }

    public void setSentToPickupLocation(int value) {
        this.SentToPickupLocation = value;
    }

    public int getChildReadySent() {
        return ChildReadySent;
    }

    public void setChildReadySent(int value) {
        this.ChildReadySent = value;
    }

    public int getSignatureRequested() {
        return SignatureRequested;
    }

    public void setSignatureRequested(int value) {
        this.SignatureRequested = value;
    }

    public int getPickupState() {
        return PickupState;
    }

    public void setPickupState(int value) {
        this.PickupState = value;
    }

    public MorningAttendance getMorningAttendance() {
        return morningAttendance;
    }

    /**
     * Calls into morningAttendance without a null check, so the MorningAttendance key must have
     * been present or setMorningAttendance called first.
     */
    public int getAttendanceID() {
        return morningAttendance.getAttendanceID();
    }

    public void setMorningAttendance(MorningAttendance value) {
        this.morningAttendance = value;
    }

    public int getAttendanceStatus() {
        return AttendanceStatus;
    }

    public void setAttendanceStatus(int value) {
        this.AttendanceStatus = value;
    }

    public int getCarLineOrder() {
        return CarLineOrder;
    }

    public void setCarLineOrder(int value) {
        this.CarLineOrder = value;
    }


    public void setAssignmentParentId(int value) {
        this.assignmentParentId = value;
    }

    public int getAssignmentParentId() {
        return this.assignmentParentId;
    }

    public String getStandardName() {
        return standardName;
    }

    public int getPickupID() {
        return pickupID;
    }

    public void setPickupID(int pickupID) {
        this.pickupID = pickupID;
    }

    public int getPickupMode() {
        return pickupMode;
    }

    public String getPickupLocation() {
        return pickupLocation;
    }

    public void setPickupLocation(String location) {
        pickupLocation = location;
    }

    public String getPickupMethod() {
        return pickupMethod;
    }

    public void setPickupMethod(String pickupMethod) {
        this.pickupMethod = pickupMethod;
    }

    // Read from the morning attendance record, not from the aspName field
    public String getAspName() {
        // Without a morning attendance record there is no ASP name, even if the aspName field has
        // been set.
        if (morningAttendance != null) {
            return morningAttendance.getAspName();
        }

        return null;
    }

    public String getAspID() {
        return aspID;
    }

    /**
     * Copies the aspName field, not getAspName(), so the item can show a different name from what
     * getAspName returns. Likewise pickupLocation comes from the LocationName key. The header,
     * checkable and selected values come from the caller rather than from this student, so this
     * student's own isSelected flag is not used.
     */
    public FlexibleAspStudentItem toFlexibleAspStudent(FlexibleAspStudentHeaderItem header, boolean checkable, boolean selected) {
        FlexibleAspStudentItem result = new FlexibleAspStudentItem(
                header,
                this.studentId,
                this.firstName,
                this.lastName,
                this.classId,
                this.standardId,
                this.gender,
                this.photo,
                this.pickupLocation,
                this.pickupMethod,
                this.aspName,
                this.schoolId,
                checkable,
                selected
        );

        return result;
    }

    /**
     * May return null, as explained at the field, so callers should check before they iterate.
     */
    public List<Attendance> getAttendances() { return attendances; }
}
