/*
 * Fetches one school's exception types through a single shared ExceptionTypeService, built from
 * the WEB factory on first use and then kept; RetrofitCallBackHandler routes the answer to the
 * listener.
 */
package com.telvivio.services.webservice.handlers;

import com.telvivio.main.ITelviVioApplication;
import com.telvivio.services.webservice.common.RetrofitCallBackHandler;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.common.TelviVioServiceFactory;
import com.telvivio.services.webservice.services.ExceptionTypeService;

/**
 * Shared wrapper over ExceptionTypeService, cached like the other handlers.
 */
public class ExceptionTypeServiceHandler {

    private static ExceptionTypeServiceHandler instance = new ExceptionTypeServiceHandler();

    private ExceptionTypeService exceptionTypeService = null;

    private ExceptionTypeServiceHandler() {
    }

    public static ExceptionTypeServiceHandler getInstance(ITelviVioApplication telviVioApplication) {

        // Once the service exists, the cached instance is returned without using the argument, and
        // this class has no way to reset it.
        if(instance.exceptionTypeService != null)
            return instance;

        instance.exceptionTypeService = TelviVioServiceFactory.getFactory(telviVioApplication, TelviVioServiceFactory.ServiceSource.WEB).createService(ExceptionTypeService.class);
        return instance;
    }

    public void getTypes(String token, int schoolId, ServerCallbackListener callbackListener) {
        // schoolId is sent as an int here, while AspServiceHandler.getGradesAndClasses takes it as
        // text.
        exceptionTypeService.getTypes(token, schoolId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }
}
