/*
 * Stand-in for UXCam's OnVerificationListener (UXCam is a session-recording service, which
 * can't be reached here): told whether the session's key was verified by the service.
 */
package com.uxcam;

public interface OnVerificationListener {

    void onVerificationSuccess();

    void onVerificationFailed(String message);
}
