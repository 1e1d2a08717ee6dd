/*
 * Shares one StudentService web client through a singleton and turns each student action, such as
 * updates, lookups, pickup and dismissal moves, into an asynchronous call. RetrofitCallBackHandler
 * passes each result to a ServerCallbackListener. getInstance creates the client from the
 * factory's WEB source only when none is held, so the first caller's application builds it and
 * clearInstance must run before a new one is made. Methods that send several students at once
 * convert a Location list into an id map with CommonFunction.combineStudentsAndAspIds and then add
 * fixed numeric values for each action.
 */
package com.telvivio.services.webservice.handlers;

import com.telvivio.common.operation.CommonFunction;
import com.telvivio.main.ITelviVioApplication;
import com.telvivio.models.entity.Location;
import com.telvivio.services.webservice.common.TelviVioServiceFactory;
import com.telvivio.services.webservice.common.RetrofitCallBackHandler;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.services.StudentService;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public class StudentServiceHandler {

    private static StudentServiceHandler instance = new StudentServiceHandler();

    private StudentService studentService = null;

    private StudentServiceHandler() {
    }

    public static StudentServiceHandler getInstance(ITelviVioApplication telviVioApplication) {

        // Returns the existing client early, so later calls neither rebuild it nor use their
        // argument.
        if(instance.studentService != null)
            return instance;

        instance.studentService = TelviVioServiceFactory.getFactory(telviVioApplication, TelviVioServiceFactory.ServiceSource.WEB).createService(StudentService.class);
        return instance;
    }

    public static void clearInstance(){
        instance.studentService = null;
        // Also clears the factory, the same call made by the clearInstance of every handler shown.
        TelviVioServiceFactory.clearFactory();
    }

    /**
     * This multipart overload sends a body part along with the fields, while the one below sends
     * the fields alone, so the choice depends on whether a file part exists.
     */
    public void update(Map<String, String> studentInfo, MultipartBody.Part body, ServerCallbackListener callbackListener) {
        studentService.update(studentInfo, body).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void update(Map<String, String> studentInfo, ServerCallbackListener callbackListener) {
        studentService.update(studentInfo).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void studentsByParent(String token, String organizationId, ServerCallbackListener callbackListener) {
        studentService.studentsByParent(token, organizationId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }
    
    public void info(String token, ServerCallbackListener callbackListener) {
        studentService.info(token).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    @Deprecated
    public void pickup(String token, String mode, String serviceType, String pickupId, String consolidatedLocationId, ServerCallbackListener callbackListener) {
        studentService.pickup(token, mode, serviceType, pickupId, consolidatedLocationId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void pickup(String token, int pickupId, String serviceType, String locationRef, ServerCallbackListener callbackListener) {
        studentService.pickup(token, pickupId, serviceType, locationRef).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }
    
    /**
     * serviceType is a boxed Integer here, so a null can be passed through to
     * StudentService.pickup, unlike the String and int forms.
     */
    public void pickup(String token, int pickupId, Integer serviceType, String type, String locationRef, String dropOffId, ServerCallbackListener callbackListener) {
        studentService.pickup(token, pickupId, serviceType, type, locationRef, dropOffId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    /**
     * Has the same leading String arguments as the deprecated form, but sends locationRef and adds
     * a dropOffId.
     */
    public void pickup(String token, String mode, String serviceType, String pickupId, String locationRef, String dropOffId, ServerCallbackListener callbackListener) {
        studentService.pickup(token, mode, serviceType, pickupId, locationRef, dropOffId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }
    
    public void studentBySchool(String token, ServerCallbackListener callbackListener) {
        studentService.studentBySchool(token).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }
    
    public void studentsNotPickedUp(String token, ServerCallbackListener callbackListener) {
        studentService.studentsNotPickedUp(token).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void getStudentPickupTeam(String token, int studentRef, ServerCallbackListener callbackListener) {
        studentService.getStudentPickupTeam(token, studentRef).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void getStudentInfo(Map<String, String> params, ServerCallbackListener callbackListener) {
        studentService.getStudentInfo(params).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }
    
    public void sendToDayCare(String token, String organizationId, int studentId, ServerCallbackListener callbackListener) {
    	studentService.sendToDayCare( token, organizationId, studentId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void sendToLocation(String token, int studentId, ServerCallbackListener callbackListener) {
        studentService.sendToLocation(token, studentId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void pickupRequestSignature(String token, int pickupId, int studentId, ServerCallbackListener callbackListener) {
    	studentService.pickupRequestSignature(token, pickupId, studentId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }
    
    public void sendToPickupPoint(String token, List<Location> locations, ServerCallbackListener callbackListener) {

        Map<String, String> studentIds = CommonFunction.combineStudentsAndAspIds(locations);
        // sendToPickupPoint, leaveOnFoot and leaveByBus differ only in the fixed numbers after the
        // id map: 0, 0, 1 here, 0, 1, 1 for leaving on foot and 1, 2 for the bus. StudentService
        // defines what they mean, so each set must stay with its method.
        studentService.sendToPickupPoint(token, studentIds, 0, 0, 1).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void leaveOnFoot(String token, List<Location> locations, ServerCallbackListener callbackListener) {

        Map<String, String> studentIds = CommonFunction.combineStudentsAndAspIds(locations);

        // Uses the same three-constant shape as sendToPickupPoint, and only the middle value
        // differs.
        studentService.leaveOnFoot(token, studentIds, 0, 1, 1).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

	public void leaveByBus(String token, List<Location> locations, ServerCallbackListener callbackListener) {

        Map<String, String> studentIds = CommonFunction.combineStudentsAndAspIds(locations);

		// Passes only two constants after the map, matching the shorter leaveByBus signature on
		// the client.
		studentService.leaveByBus(token, studentIds, 1, 2).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
	}

    public void sendChildIsReady(String authToken, String requestURL, ServerCallbackListener callbackListener) {
        // requestURL goes to the service with the token unchanged, with no id map or Location
        // handling here.
        studentService.sendChildIsReady(authToken, requestURL).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

}
