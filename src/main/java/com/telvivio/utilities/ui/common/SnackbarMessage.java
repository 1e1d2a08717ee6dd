package com.telvivio.utilities.ui.common;

import java.io.Serializable;

/**
 * A message and its type, handed to a screen in an intent so that it shows it on arrival.
 */
public class SnackbarMessage implements Serializable {

    private String message;
    private SnackbarUtility.MessageType messageType;

    public SnackbarMessage(String message, SnackbarUtility.MessageType messageType) {
        this.message = message;
        this.messageType = messageType;
    }

    public String getMessage() {
        return message;
    }

    public SnackbarUtility.MessageType getMessageType() {
        return messageType;
    }
}
