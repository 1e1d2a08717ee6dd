/*
 * Sends the checkMigrationEnabled lookup for a school id through one shared handler, which holds a
 * single Retrofit service built from the WEB factory.
 */
package com.telvivio.services.webservice.handlers;

import com.telvivio.main.ITelviVioApplication;
import com.telvivio.services.webservice.common.TelviVioServiceFactory;
import com.telvivio.services.webservice.common.RetrofitCallBackHandler;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.services.SchoolService;

/**
 * Shared wrapper over SchoolService. Each method sends one asynchronous request and reports to
 * the listener through RetrofitCallBackHandler.
 */
public class SchoolServiceHandler {

    private static SchoolServiceHandler instance = new SchoolServiceHandler();

    private SchoolService schoolService = null;

    private SchoolServiceHandler() {
    }

    /**
     * Caches the service after the first call. Only clearInstance resets it.
     */
    public static SchoolServiceHandler getInstance(ITelviVioApplication telviVioApplication) {

        if(instance.schoolService != null)
            return instance;

        instance.schoolService = TelviVioServiceFactory.getFactory(telviVioApplication, TelviVioServiceFactory.ServiceSource.WEB).createService(SchoolService.class);
        return instance;
    }

    public static void clearInstance(){
        instance.schoolService = null;
        // Clearing the shared factory does not reset other handlers' cached services; only this
        // handler rebuilds its service on its next getInstance.
        TelviVioServiceFactory.clearFactory();
    }

    /**
     * The handler passes only the school id, with no session token; a listener can override
     * onRedirect, which ServerCallbackListener ties to a migrationEnabled of 1.
     */
    public void checkMigrationEnabled(String schoolId, ServerCallbackListener callbackListener) {
        schoolService.checkMigrationEnabled(schoolId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

}
