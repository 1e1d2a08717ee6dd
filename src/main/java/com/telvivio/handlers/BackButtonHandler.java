package com.telvivio.handlers;

/**
 * Called once the back navigation a screen asked for has been carried out.
 */
public interface BackButtonHandler {
    void onBackOperationDone();
}
