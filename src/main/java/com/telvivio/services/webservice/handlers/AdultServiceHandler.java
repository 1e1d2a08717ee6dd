/*
 * Keeps one shared AdultService web client in a process-wide singleton, so callers can list,
 * search, request and delete adult links without touching Retrofit. getInstance asks the factory's
 * WEB source for a client on every call and returns the same shared object, so it must run before
 * any request method. Each request method passes its arguments straight to the matching client
 * method and queues the call asynchronously. RetrofitCallBackHandler.getHandler wraps the listener
 * that later receives the outcome, and clearInstance drops the client and clears the factory.
 */
package com.telvivio.services.webservice.handlers;

import com.telvivio.main.TelviVioApplication;
import com.telvivio.services.webservice.common.TelviVioServiceFactory;
import com.telvivio.services.webservice.common.RetrofitCallBackHandler;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.services.AdultService;

public class AdultServiceHandler {

    /**
     * Created eagerly when the class loads, so every getInstance call returns this one object and
     * all callers share its client field.
     */
    private static AdultServiceHandler instance = new AdultServiceHandler();

    private AdultService adultService = null;

    private AdultServiceHandler() {
    }

    public static AdultServiceHandler getInstance(TelviVioApplication telviVioApplication) {

        // There is no null check, unlike the student and user handlers, so each call assigns a new
        // createService result to the shared field even when one is already set, and this affects
        // callers that already hold the instance.
        instance.adultService = TelviVioServiceFactory.getFactory(telviVioApplication, TelviVioServiceFactory.ServiceSource.WEB).createService(AdultService.class);
        return instance;
    }

    public static void clearInstance(){
        // After this, every request method throws NullPointerException until getInstance runs
        // again, because adultService is used without a check.
        instance.adultService = null;
        TelviVioServiceFactory.clearFactory();
    }

    public void list(String token, ServerCallbackListener callbackListener) {

        // Returns as soon as the call is queued, and the listener receives the response later
        // through the wrapped callback; every other request method follows the same pattern.
        adultService.list(token).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void deleteMyAdult(String token, String schoolId, String adultId, ServerCallbackListener callbackListener) {

        adultService.deleteMyAdult(token, schoolId, adultId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void deleteIamAdult(String token, String schoolId, String adultId, ServerCallbackListener callbackListener) {

        adultService.deleteIamAdult(token, schoolId, adultId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }
    public void deleteAuthorizedAdult(String token, String adultId, String studentRef, ServerCallbackListener callbackListener) {

        adultService.deleteAuthorizedAdult(token, adultId, studentRef).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }
    public void deleteMySentAdult(String token, String adultId, String studentRef, ServerCallbackListener callbackListener) {

        adultService.deleteMySentAdult(token, adultId, studentRef).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }
    public void deleteMyJoinRequestAdult(String token, String adultId, String studentRef, ServerCallbackListener callbackListener) {

        adultService.deleteMyJoinRequestAdult(token, adultId, studentRef).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }
    public void searchForAdult(String token, String adultId, ServerCallbackListener callbackListener) {

        adultService.searchAdult(token, adultId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }
    public void sendJoinRequest(String token, String adultId, String studentRef, ServerCallbackListener callbackListener) {

        adultService.sendJoinRequest(token, adultId, studentRef).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }
    public void sendRequest(String token, String adultId, ServerCallbackListener callbackListener) {

        adultService.sendRequest(token, adultId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }
    public void acceptRejectRequest(String token, String schoolId, String adultId, ServerCallbackListener callbackListener) {

        adultService.acceptRejectRequest(token, schoolId, adultId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }
}
