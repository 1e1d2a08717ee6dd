/*
 * Wraps PickupService in a shared singleton that sends pickup, rideshare, location and signature
 * requests asynchronously and reports each outcome to a ServerCallbackListener through
 * RetrofitCallBackHandler. getInstance assigns a client from the factory's WEB source on every
 * call. clearInstance nulls the client and clears the factory, so getInstance must be called again
 * before any request. Methods that act on students first turn Location objects into an id map with
 * CommonFunction.combineStudentsAndAspIds and send that map with the request, while the rest
 * forward their arguments unchanged.
 */
package com.telvivio.services.webservice.handlers;

import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.entity.Location;
import com.telvivio.services.webservice.common.TelviVioServiceFactory;
import com.telvivio.services.webservice.common.RetrofitCallBackHandler;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.services.PickupService;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PickupServiceHandler {

    private static PickupServiceHandler instance = new PickupServiceHandler();

    private PickupService pickupService = null;

    private PickupServiceHandler() {
    }

    public static PickupServiceHandler getInstance(TelviVioApplication telviVioApplication) {

        // There is no null check, so every call replaces the shared client with a fresh
        // createService result, even when one is already set.
        instance.pickupService = TelviVioServiceFactory.getFactory(telviVioApplication, TelviVioServiceFactory.ServiceSource.WEB).createService(PickupService.class);
        return instance;
    }

    public static void clearInstance(){
        instance.pickupService = null;
        TelviVioServiceFactory.clearFactory();
    }

    /**
     * No range or format checks are done here, so pageNumber, recordsPerPage and date reach the
     * service exactly as given.
     */
    public void history(String token, String schoolId, int pageNumber, int recordsPerPage, String date, ServerCallbackListener callbackListener) {
        pickupService.history(token, schoolId, pageNumber, recordsPerPage, date).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void rideshare(String token, String pickupModeId, String pickupingId, String anchor, String timeToLeave, String bufferTime, String capacity, String destinationTime, ServerCallbackListener callbackListener) {
        pickupService.rideshare(token, pickupModeId, pickupingId, anchor, timeToLeave, bufferTime, capacity, destinationTime).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    /**
     * This overload sends only the token, while the eight-argument form above passes every ride
     * detail as a string.
     */
    public void rideshare(String token, ServerCallbackListener callbackListener) {
        pickupService.rideshare(token).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void setPickupMode(String token, TelviVioConstants.TravelMode travelingMode, ServerCallbackListener callbackListener) {
        // getValue converts the enum to an int, so both setPickupMode overloads end at the same
        // setPickupmode client method.
        pickupService.setPickupmode(token, travelingMode.getValue()).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void setPickupMode(String token, int mode, ServerCallbackListener callbackListener) {
        pickupService.setPickupmode(token, mode).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void manual(String token, String facilityId, String carlineId, ServerCallbackListener callbackListener) {
        pickupService.manual(token, facilityId, carlineId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void confirmManualPickup(String token, Location serviceSelectedLocation, int mode, ServerCallbackListener callbackListener) {

        // Collections.singletonList wraps the one location so that the helper used for location
        // lists can also handle a single location. That list is immutable, so the helper must not
        // modify it.
        Map<String, String> studentIds = CommonFunction.combineStudentsAndAspIds(Collections.singletonList(serviceSelectedLocation));
        // The trailing 1 is a fixed value sent with every manual confirmation, and the String-mode
        // overload below sends the same constant.
        pickupService.confirmManualPickup(token, studentIds, mode, 1).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void confirmManualPickup(String token, Location serviceSelectedLocation, String mode, ServerCallbackListener callbackListener) {

        Map<String, String> studentIds = CommonFunction.combineStudentsAndAspIds(Collections.singletonList(serviceSelectedLocation));
        pickupService.confirmManualPickup(token, studentIds, mode, 1).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void cancelRideshare(String token, int rideShareId, ServerCallbackListener callbackListener) {
        pickupService.cancelRideshare(token, rideShareId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void startPickup(String token, List<Location> serviceSelectedLocations, String pickupType, ServerCallbackListener callbackListener) {
        Map<String, String> studentIds = CommonFunction.combineStudentsAndAspIds(serviceSelectedLocations);
        // Here the constant 1 comes before the id map, which follows the parameter order of
        // PickupService.startPickup and not that of confirmManualPickup.
        pickupService.startPickup(token, 1, studentIds, pickupType).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void updateLocation(Map<String, String> params, ServerCallbackListener callbackListener) {
        // No separate token is passed, so anything the request needs must already be in params.
        pickupService.updateLocation(params).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void getPickupsArriving(String token, ServerCallbackListener callbackListener) {
        pickupService.getPickupsArriving(token).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void addSignature(String token, int pickupId, String signature, ServerCallbackListener callbackListener) {
        // The two addSignature overloads differ only by lastName, and each calls its own
        // PickupService method.
        pickupService.addSignature(token, pickupId, signature).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void addSignature(String token, int pickupId, String lastName, String signature, ServerCallbackListener callbackListener) {
        pickupService.addSignature(token, pickupId, lastName, signature).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void changeCarline(String token, int disabledCarLineId, String carlineTitle, ServerCallbackListener callbackListener) {
        pickupService.changeCarline(token, disabledCarLineId, carlineTitle).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }
}
