package com.telvivio.services.webservice.handlers;

import com.telvivio.main.ITelviVioApplication;
import com.telvivio.services.webservice.common.TelviVioServiceFactory;
import com.telvivio.services.webservice.services.SupportService;

/**
 * Shared wrapper over SupportService. Each method sends one asynchronous request and reports to the
 * listener through RetrofitCallBackHandler.
 */
public class SupportServiceHandler {

    private static SupportServiceHandler instance = new SupportServiceHandler();

    private SupportService supportService = null;

    private SupportServiceHandler() {
    }

    /**
     * Caches the service after the first call. Only clearInstance resets it.
     */
    public static SupportServiceHandler getInstance(ITelviVioApplication telviVioApplication) {

        if(instance.supportService != null)
            return instance;

        instance.supportService = TelviVioServiceFactory.getFactory(telviVioApplication, TelviVioServiceFactory.ServiceSource.WEB).createService(SupportService.class);
        return instance;
    }

    /**
     * Clears the cached service so the next getInstance builds a new one, and clears the static
     * factory shared with the other handlers.
     */
    public static void clearInstance(){
        instance.supportService = null;
        TelviVioServiceFactory.clearFactory();
    }

}
