/*
 * Wraps the three morning attendance calls in one shared handler: list fetches today's
 * attendances, and the two confirm calls report one back by id. The Retrofit service is built from
 * the WEB factory on the first getInstance and reused after that.
 */
package com.telvivio.services.webservice.handlers;

import com.telvivio.main.ITelviVioApplication;
import com.telvivio.services.webservice.common.RetrofitCallBackHandler;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.common.TelviVioServiceFactory;
import com.telvivio.services.webservice.services.MorningAttendanceService;

/**
 * Shared wrapper over MorningAttendanceService. Each method sends one asynchronous request and reports to the
 * listener through RetrofitCallBackHandler.
 */
public class MorningAttendanceServiceHandler {

    private static MorningAttendanceServiceHandler instance = new MorningAttendanceServiceHandler();

    private MorningAttendanceService morningAttendanceService = null;

    private MorningAttendanceServiceHandler() {
    }

    /**
     * Caches the service after the first call. Only clearInstance resets it.
     */
    public static MorningAttendanceServiceHandler getInstance(ITelviVioApplication telviVioApplication) {

        // The application argument is read only when no service is cached; later calls return the
        // cached handler whatever is passed.
        if(instance.morningAttendanceService != null)
            return instance;

        instance.morningAttendanceService = TelviVioServiceFactory.getFactory(telviVioApplication, TelviVioServiceFactory.ServiceSource.WEB).createService(MorningAttendanceService.class);
        return instance;
    }

    public static void clearInstance(){
        instance.morningAttendanceService = null;
        TelviVioServiceFactory.clearFactory();
    }
    /**
     * Posts to morning_attendance/confirm_with_signature, with dropoffId sent as the DropoffID
     * field and the token as SessionID.
     */
    public void confirmAttendanceWithSignature(String token, int dropoffId, String signature, ServerCallbackListener callbackListener) {
        morningAttendanceService.confirmAttendanceWithSignature(token, dropoffId, signature).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void list(String token, ServerCallbackListener callbackListener) {
        morningAttendanceService.list(token).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    /**
     * Sends attendanceId as the AttendanceID field, the id an AttendanceViewState carries for its
     * dialog.
     */
    public void confirm(String token, int attendanceId, ServerCallbackListener callbackListener) {
        morningAttendanceService.confirm(token, attendanceId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }
}
