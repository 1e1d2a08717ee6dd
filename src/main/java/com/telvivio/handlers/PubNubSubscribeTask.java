/*
 * Runs one PubNub subscribe call on an AsyncTask worker thread and returns nothing; as with any
 * AsyncTask, an instance can be executed only once.
 */
package com.telvivio.handlers;

import android.os.AsyncTask;

import com.telvivio.main.TelviVioApplication;
import com.telvivio.services.webservice.handlers.PubNubServiceHandler;

import java.util.List;

/**
 * Subscribes to a list of PubNub channels off the main thread.
 */
public class PubNubSubscribeTask extends AsyncTask<List<String>, Void, Void> {

    private TelviVioApplication telviVioApplication;

    public PubNubSubscribeTask(TelviVioApplication telviVioApplication) {
        this.telviVioApplication = telviVioApplication;
    }

    @SafeVarargs
    @Override
    protected final Void doInBackground(List<String>... channels) {
        // Only the first list passed to execute is subscribed; any further lists are ignored.
        PubNubServiceHandler.getInstance(telviVioApplication).subscribe(channels[0]);
        return null;
    }
}
