/*
 * Groups the schedule calls (notifications, exceptions set by school users, pick-up schedules,
 * dismissal times and joint custody date changes) behind one shared handler with a lazily built
 * WEB Retrofit service. Every method but add passes its arguments to ScheduleService unchanged and
 * differs only in the endpoint; add alone reshapes its input, dropping null values from a copy of
 * the map before sending.
 */
package com.telvivio.services.webservice.handlers;

import com.telvivio.main.ITelviVioApplication;
import com.telvivio.services.webservice.common.RetrofitCallBackHandler;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.common.TelviVioServiceFactory;
import com.telvivio.services.webservice.services.ScheduleService;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Shared wrapper over ScheduleService. Each method sends one asynchronous request and reports to the
 * listener through RetrofitCallBackHandler.
 */
public class ScheduleServiceHandler {

    private static ScheduleServiceHandler instance = new ScheduleServiceHandler();

    private ScheduleService scheduleService = null;

    private ScheduleServiceHandler() {
    }

    /**
     * Caches the service after the first call. Only clearInstance resets it.
     */
    public static ScheduleServiceHandler getInstance(ITelviVioApplication telviVioApplication) {

        if(instance.scheduleService != null)
            return instance;

        instance.scheduleService = TelviVioServiceFactory.getFactory(telviVioApplication, TelviVioServiceFactory.ServiceSource.WEB).createService(ScheduleService.class);
        return instance;
    }

    public static void clearInstance(){
        instance.scheduleService = null;
        TelviVioServiceFactory.clearFactory();
    }

    public void notifications(String token, ServerCallbackListener callbackListener) {
        scheduleService.notifications(token).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    /**
     * notificationId is sent as given, as DeleteNotificationEvent carries it.
     */
    public void deleteNotification(String token, String notificationId, ServerCallbackListener callbackListener) {
        scheduleService.deleteNotification(token, notificationId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    /**
     * The map is sent unchanged, so it must hold no null value; unset keys such as AspID,
     * PickupMethodID or ExceptionTime have to be left out rather than mapped to null.
     */
    public void addExceptionBySchoolUser(Map<String, String> params, ServerCallbackListener callbackListener) {
        scheduleService.addExceptionBySchoolUser(params).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void deleteExceptionBySchoolUser(String token, String scheduleId, ServerCallbackListener callbackListener) {
        scheduleService.deleteExceptionBySchoolUser(token, scheduleId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    /**
     * A null value is left out of the request: the callers' maps carry one for an exception
     * without a time, which Retrofit cannot send as a field.
     */
    public void add(Map<String, String> params, ServerCallbackListener callbackListener) {
        // Copying first leaves the caller's map untouched, so it may be unmodifiable or reused for
        // another request.
        Map<String, String> fields = new HashMap<>(params);
        // For example {SessionID: s, StudentID: "7", ExceptionTime: null} becomes {SessionID: s,
        // StudentID: "7"}, so the key is absent from the form body instead of failing the request.
        fields.values().removeIf(Objects::isNull);
        scheduleService.add(fields).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void bulkUpdate(Map<String, String> params, ServerCallbackListener callbackListener) {
        scheduleService.bulkUpdate(params).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    /**
     * A GET, so token and studentId travel as the SessionID and StudentID query parameters rather
     * than form fields.
     */
    public void getScheduleByStudent(String token, String studentId, ServerCallbackListener callbackListener) {
        scheduleService.getScheduleByStudent(token, studentId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    /**
     * Every entry of params becomes a query parameter of the GET, as given.
     */
    public void getSchoolDismissalTimBySession(Map<String, String> params, ServerCallbackListener callbackListener) {
        scheduleService.getSchoolDismissalTimBySession(params).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void getJointCustodySchedule(String token, String studentId, ServerCallbackListener callbackListener) {
        scheduleService.getJointCustodySchedule(token, studentId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    /**
     * Both date-change calls post the caller's map as form fields with no copying or filtering.
     */
    public void proposeScheduleDateChange(Map<String, String> params, ServerCallbackListener callbackListener) {
        scheduleService.proposeScheduleDateChange(params).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void confirmScheduleDateChange(Map<String, String> params, ServerCallbackListener callbackListener) {
        scheduleService.confirmScheduleDateChange(params).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }
}
