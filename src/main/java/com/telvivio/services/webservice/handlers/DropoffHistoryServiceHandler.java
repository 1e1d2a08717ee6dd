/*
 * Lets screens attach a signature to a drop-off through one shared handler whose Retrofit service
 * is built lazily from the WEB factory. getInstance must come before addSignature, because the
 * service field stays null until then and again after clearInstance.
 */
package com.telvivio.services.webservice.handlers;

import com.telvivio.main.ITelviVioApplication;
import com.telvivio.services.webservice.common.RetrofitCallBackHandler;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.common.TelviVioServiceFactory;
import com.telvivio.services.webservice.services.DropoffHistoryService;

/**
 * Shared wrapper over DropoffHistoryService. Each method sends one asynchronous request and reports to the
 * listener through RetrofitCallBackHandler.
 */
public class DropoffHistoryServiceHandler {

    private static DropoffHistoryServiceHandler instance = new DropoffHistoryServiceHandler();

    /**
     * Null until the first getInstance and after clearInstance; a request made on a held handler
     * while it is null throws NullPointerException.
     */
    private DropoffHistoryService dropoffHistoryService = null;

    private DropoffHistoryServiceHandler() {
    }

    /**
     * Caches the service after the first call. Only clearInstance resets it.
     */
    public static DropoffHistoryServiceHandler getInstance(ITelviVioApplication telviVioApplication) {

        if(instance.dropoffHistoryService != null)
            return instance;

        instance.dropoffHistoryService = TelviVioServiceFactory.getFactory(telviVioApplication, TelviVioServiceFactory.ServiceSource.WEB).createService(DropoffHistoryService.class);
        return instance;
    }

    public static void clearInstance(){
        instance.dropoffHistoryService = null;
        // The shared factory is cleared too, so the next getInstance here asks getFactory again,
        // while other handlers keep the services they already cached.
        TelviVioServiceFactory.clearFactory();
    }
    public void addSignature(String token, int dropoffId, String signature, ServerCallbackListener callbackListener) {
        dropoffHistoryService.addSignature(token, dropoffId, signature).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }
}
