package com.telvivio.common.constants;

import com.telvivio.R;

/**
 * App-wide enumerations shared by screens, adapters, models and services.
 */
public final class TelviVioConstants {

    private TelviVioConstants() {
    }

    /**
     * Kind of schedule. The server names the first three "Specific Days", "Recurring Days" and
     * "All Days" (see CommonFunction.getScheduleTypeValue and getScheduleTypeEnum). JOINT_CUSTODY
     * exists only on the client, for the joint custody changes mode of the schedule screens.
     */
    public enum ScheduleType {
        SPECIFIC_DAY,
        RECURRING_DAYS,
        ALL_DAYS,
        JOINT_CUSTODY
    }

    /**
     * How a parent travels to a pickup. The value is the PickupMode code the server sends with a
     * pickup and takes in setPickupmode: 1 is on foot, the same code a student leaving on foot
     * gets. No mode has the value 0, which is what a pickup without PickupMode carries.
     * Declaration order is the order pickup methods are listed in.
     */
    public enum TravelMode {
        WALKING(1, "Walking"),
        DRIVING(2, "Driving");

        private final int value;
        private final String modeName;

        TravelMode(int value, String modeName) {
            this.value = value;
            this.modeName = modeName;
        }

        public int getValue() {
            return value;
        }

        public String getModeName() {
            return modeName;
        }
    }

    /**
     * A profile with no schools is a PARENT, any other a SCHOOL user (UpdateProfileServiceHandler).
     */
    public enum UserType {
        PARENT,
        SCHOOL
    }

    /**
     * Who a chat member is, as labelled by CommonFunction.getChatMemberTypeLabel.
     */
    public enum ChatMemberType {
        SCHOOL,
        PARENT,
        ADULT
    }

    /**
     * Canned chat messages: the delay options are DELAYED, the vehicle change is AUTOMATED.
     */
    public enum ChatMessageType {
        DELAYED,
        AUTOMATED
    }

    /**
     * Sort orders of the school user's drop-off list.
     */
    public enum DropOffSortType {
        SORT_A_Z,
        SORT_BY_ASCENDING_TIME,
        SORT_BY_DESCENDING_TIME
    }

    /**
     * Entries of the "make schedule changes" menu, listed in declaration order.
     */
    public enum ChangeScheduleMenu {
        SCHEDULE_CHANGES(R.string.change_schedule_menu_schedule_changes),
        ASSIGN_PICKUP_TO_TEAM_MEMBER(R.string.change_schedule_menu_assign_pickup_to_team_member),
        EXTRACURRICULARS_AND_ASP_SCHEDULE_CHANGES(R.string.change_schedule_menu_extracurriculars_and_asp_schedule_changes);

        private final int stringRes;

        ChangeScheduleMenu(int stringRes) {
            this.stringRes = stringRes;
        }

        public int getStringRes() {
            return stringRes;
        }
    }
}
