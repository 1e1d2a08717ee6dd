package com.telvivio.services.webservice.handlers;

import com.telvivio.main.ITelviVioApplication;
import com.telvivio.services.webservice.common.RetrofitCallBackHandler;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.common.TelviVioServiceFactory;
import com.telvivio.services.webservice.services.VehicleService;

import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Shared wrapper over VehicleService. Each method sends one asynchronous request and reports to the
 * listener through RetrofitCallBackHandler.
 */
public class VehicleServiceHandler {

    private static VehicleServiceHandler instance = new VehicleServiceHandler();

    private VehicleService vehicleService = null;

    private VehicleServiceHandler() {
    }

    /**
     * Caches the service after the first call. Only clearInstance resets it.
     */
    public static VehicleServiceHandler getInstance(ITelviVioApplication telviVioApplication) {

        if(instance.vehicleService != null)
            return instance;

        instance.vehicleService = TelviVioServiceFactory.getFactory(telviVioApplication, TelviVioServiceFactory.ServiceSource.WEB).createService(VehicleService.class);
        return instance;
    }

    /**
     * Clears the cached service so the next getInstance builds a new one, and clears the static
     * factory shared with the other handlers.
     */
    public static void clearInstance(){
        instance.vehicleService = null;
        TelviVioServiceFactory.clearFactory();
    }

    public void list(String token, ServerCallbackListener callbackListener) {
        vehicleService.list(token).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    /**
     * Adds the vehicle, or edits it when the map holds its VehicleID; the photo part may be null.
     */
    public void add(Map<String, String> vehicleInfo, MultipartBody.Part photo, ServerCallbackListener callbackListener) {
        vehicleService.add(vehicleInfo, photo).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void getVehicleMakes(ServerCallbackListener callbackListener) {
        vehicleService.getVehicleMakes().enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void getVehicleModels(String make, ServerCallbackListener callbackListener) {
        vehicleService.getVehicleModels(make).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

}
