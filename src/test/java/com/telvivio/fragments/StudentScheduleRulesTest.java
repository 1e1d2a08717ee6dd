package com.telvivio.fragments;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvivio.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * What the student lists and a student's day rest on: a program counts only on its weekdays, an
 * exception lands on each day it names and only on a program the student is in, and only school
 * staff change a day.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentScheduleRulesTest {

    private static String session(String email, String password) {
        return AppTestSupport.post("user/login", "Email", email, "Password", password).get("SessionID").getAsString();
    }

    private static List<String> names(JsonArray items, String key) {
        List<String> names = new ArrayList<>();
        for (JsonElement item : items) {
            names.add(item.getAsJsonObject().get(key).getAsString());
        }
        return names;
    }

    @Test
    public void programsCountOnlyOnTheirWeekdays() throws Exception {
        AppTestSupport.startServer();
        String school = session("school@telvivio.test", "school123");
        // 2030-06-04 is a Tuesday: the Chess Club (Monday, Wednesday) does not meet, Soccer does.
        assertEquals(List.of("Soccer"), names(AppTestSupport.post("mobile_v2/asp/list", "SessionID", school, "Date", "2030-06-04").getAsJsonArray("Asps"), "AspName"));
        JsonObject tuesday = AppTestSupport.post("mobile_v2/asp/students_by_classes", "SessionID", school, "ClassIDs", "21", "Date", "2030-06-04");
        assertEquals(0, tuesday.getAsJsonArray("AspStudents").size());
        assertEquals(List.of("Bella", "Dana"), names(tuesday.getAsJsonArray("RegularStudents"), "FirstName"));
        assertEquals(0, AppTestSupport.post("mobile_v2/asp/students_by_asps", "SessionID", school, "AspIDs", "1", "Date", "2030-06-04")
                .getAsJsonArray("AspStudents").size());

        JsonObject badDay = AppTestSupport.post("mobile_v2/asp/students_by_classes", "SessionID", school, "ClassIDs", "21", "Date", "06-04-2030");
        assertEquals(0, badDay.get("Result").getAsInt());
        assertEquals(0, AppTestSupport.post("mobile_v2/asp/students_by_classes", "SessionID", session("parent@telvivio.test", "parent123"),
                "ClassIDs", "21", "Date", "2030-06-04").get("Result").getAsInt());
    }

    @Test
    public void exceptionsAreAddedPerDayAndCancelledBySchoolStaffOnly() throws Exception {
        AppTestSupport.startServer();
        String school = session("school@telvivio.test", "school123");
        String parent = session("parent@telvivio.test", "parent123");

        // Alex is in no program, so an exception on the Chess Club is refused; so is a parent's.
        assertEquals(0, AppTestSupport.post("schedule/add_exception_by_school_user", "SessionID", school, "StudentID", "1",
                "SeduleType", "Specific Days", "ScheduleValue", "06-03-2030", "ExceptionTypeID", "1", "AspID", "1").get("Result").getAsInt());
        assertEquals(0, AppTestSupport.post("schedule/add_exception_by_school_user", "SessionID", parent, "StudentID", "2",
                "SeduleType", "Specific Days", "ScheduleValue", "06-03-2030", "ExceptionTypeID", "1").get("Result").getAsInt());

        // Bella's Chess Club changes on two Mondays.
        assertEquals(1, AppTestSupport.post("schedule/add_exception_by_school_user", "SessionID", school, "StudentID", "2",
                "SeduleType", "Specific Days", "ScheduleValue", "06-03-2030,06-10-2030", "ExceptionTypeID", "1", "AspID", "1").get("Result").getAsInt());
        JsonObject day = AppTestSupport.post("mobile_v2/asp/student_schedule", "SessionID", school, "StudentID", "2", "Date", "2030-06-10");
        assertEquals(List.of("Chess Club"), names(day.getAsJsonArray("Asps"), "AspName"));
        assertEquals(List.of("Chess Club"), names(day.getAsJsonArray("ExceptionSchedules"), "AspName"));
        assertEquals(List.of("Bella"), names(AppTestSupport.post("mobile_v2/asp/students_by_asps", "SessionID", school, "AspIDs", "1",
                "Date", "2030-06-10").getAsJsonArray("ExceptionStudents"), "FirstName"));

        String scheduleId = day.getAsJsonArray("ExceptionSchedules").get(0).getAsJsonObject().get("ScheduleID").getAsString();
        assertEquals(0, AppTestSupport.post("schedule/delete_exception_by_school_user", "SessionID", parent, "ScheduleID", scheduleId).get("Result").getAsInt());
        assertEquals(1, AppTestSupport.post("schedule/delete_exception_by_school_user", "SessionID", school, "ScheduleID", scheduleId).get("Result").getAsInt());
        assertEquals(0, AppTestSupport.post("mobile_v2/asp/student_schedule", "SessionID", school, "StudentID", "2", "Date", "2030-06-10")
                .getAsJsonArray("ExceptionSchedules").size());
        assertEquals(1, AppTestSupport.post("mobile_v2/asp/student_schedule", "SessionID", school, "StudentID", "2", "Date", "2030-06-03")
                .getAsJsonArray("ExceptionSchedules").size());
    }
}
