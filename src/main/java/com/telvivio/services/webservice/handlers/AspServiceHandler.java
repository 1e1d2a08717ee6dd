/*
 * Sends the after-school program requests: program lists for a date, students by programs or by
 * classes, a school's grades and classes, a student's monthly or daily schedule, and the programs
 * of several students. One shared instance holds an AspService built once from the WEB factory.
 * Each method enqueues its call and lets RetrofitCallBackHandler route the answer to the listener.
 */
package com.telvivio.services.webservice.handlers;

import android.text.TextUtils;

import com.telvivio.main.ITelviVioApplication;
import com.telvivio.services.webservice.common.RetrofitCallBackHandler;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.common.TelviVioServiceFactory;
import com.telvivio.services.webservice.services.AspService;

import java.util.List;

/**
 * Shared wrapper over AspService, cached like the other handlers. Id lists are sent as
 * comma-separated values.
 */
public class AspServiceHandler {

    /**
     * Created eagerly, and the constructor is private, so callers can only reach this object
     * through getInstance.
     */
    private static AspServiceHandler instance = new AspServiceHandler();

    /**
     * Null until the first getInstance. No method in this class sets it back to null, so it stays
     * set even when other handlers call TelviVioServiceFactory.clearFactory.
     */
    private AspService aspService = null;

    private AspServiceHandler() {
    }

    public static AspServiceHandler getInstance(ITelviVioApplication telviVioApplication) {

        // Once the service exists, later calls return at once and ignore their argument, so the
        // service always comes from the application passed first.
        if(instance.aspService != null)
            return instance;

        instance.aspService = TelviVioServiceFactory.getFactory(telviVioApplication, TelviVioServiceFactory.ServiceSource.WEB).createService(AspService.class);
        return instance;
    }

    public void getAspList(String token, String date, ServerCallbackListener callbackListener) {
        aspService.getAspList(token, date).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void getStudentsByAsps(String token, List<Integer> aspIds, String date, ServerCallbackListener callbackListener) {
        // TextUtils.join turns [3, 7, 12] into "3,7,12"; an empty list sends an empty string.
        aspService.getStudentsByAsps(token, TextUtils.join(",", aspIds), date).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void getStudentsByClasses(String token, List<Integer> classIds, String date, ServerCallbackListener callbackListener) {
        aspService.getStudentsByClasses(token, TextUtils.join(",", classIds), date).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void getGradesAndClasses(String token, String schoolId, ServerCallbackListener callbackListener) {
        aspService.getGradesAndClasses(token, schoolId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void schedule(String token, String studentId, int year, int month, ServerCallbackListener callbackListener) {
        aspService.schedule(token, studentId, year, month).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void getAspsByStudents(String token, List<String> studentIds, String date, ServerCallbackListener callbackListener) {
        aspService.getAspsByStudents(token, TextUtils.join(",", studentIds), date).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void getStudentsSchedule(String token, String studentId, String date, ServerCallbackListener callbackListener) {
        aspService.getStudentsSchedule(token, studentId, date).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }
}
