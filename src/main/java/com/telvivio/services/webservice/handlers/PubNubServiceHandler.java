/*
 * Holds the PubNub client used for live school arrival messages and routes every received message
 * to PubNubSubscribeHandler. getInstance builds the client from the factory's PUBNUB source only
 * while none is held, stores the application and attaches the static subscribe callback, and later
 * calls just return the shared instance. subscribeArrivals and unSubscribeArrivals derive two
 * channel names from a school id and the saved server preference. Subscribing goes through a
 * PubNubSubscribeTask, while unsubscribing and the plain subscribe and unSubscribe methods call
 * the client directly. publish passes PubNub's result, or its error text, to a
 * PubNubCallbackListener.
 */
package com.telvivio.services.webservice.handlers;

import android.util.Log;

import com.telvivio.handlers.PubNubSubscribeHandler;
import com.telvivio.handlers.PubNubSubscribeTask;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.services.webservice.common.TelviVioServiceFactory;
import com.telvivio.services.webservice.common.PubNubCallbackListener;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;

import java.util.ArrayList;
import java.util.List;

public class PubNubServiceHandler {

    private static final String TAG = "PubNubServiceHandler";

    private static PubNubServiceHandler instance = new PubNubServiceHandler();

    private PubNub pubNubInstance = null;

    private TelviVioApplication telviVioApplication = null;

    private PubNubServiceHandler() {
    }

    /**
     * It is synchronized so that two threads calling at once cannot both build a client and attach
     * the callback twice.
     */
    public static synchronized PubNubServiceHandler getInstance(TelviVioApplication telviVioApplication) {

        // Returns early once a client exists, so the application argument of later calls is
        // ignored until clearInstance runs.
        if(instance.pubNubInstance != null)
            return instance;

        instance.telviVioApplication = telviVioApplication;

        instance.pubNubInstance = TelviVioServiceFactory.getFactory(telviVioApplication, TelviVioServiceFactory.ServiceSource.PUBNUB).getPubnub();

        // The callback is added once for each client built, so after clearInstance and a new
        // getInstance it is attached to the new client.
        instance.pubNubInstance.addListener(pubNubSubscribeCallback);

        return instance;
    }

    /**
     * Only the client is dropped and telviVioApplication stays set. Call getInstance before any
     * other method again, or pubNubInstance is null.
     */
    public static void clearInstance(){
        instance.pubNubInstance = null;
        TelviVioServiceFactory.clearFactory();
    }

    public void publish(String message, String channel, PubNubCallbackListener listener) {

        // Uses instance rather than this. Both are the same object, because the constructor is
        // private and only instance is ever created.
        instance.pubNubInstance.publish().message(message).channel(channel).async(new PNCallback<PNPublishResult>() {
            @Override
            public void onResponse(PNPublishResult result, PNStatus status) {

                Log.d("status:::", "" + status);

                // On error the listener receives only the error information text, and on success
                // it receives the full PNPublishResult.
                if(status.isError())
                    listener.onFailure(status.getErrorData().getInformation());
                else
                    listener.onSuccess(result);
            }
        });
    }

    /**
     * Static and shared by every client. It reads instance.telviVioApplication when a message
     * arrives and ignores messages while that is null.
     */
    static SubscribeCallback pubNubSubscribeCallback = new SubscribeCallback() {
        @Override
        public void status(PubNub pubnub, PNStatus status) {
            Log.i(TAG, "SubscribeCallback Status Called");
        }
        @Override
        public void message(PubNub pubnub, PNMessageResult message) {

            Log.i(TAG, "SubscribeCallback message Called");

            // A new PubNubSubscribeHandler is built for each message, so no handler state carries
            // over between messages on this side.
            if (instance.telviVioApplication != null) {
                PubNubSubscribeHandler pubSubscribeHandler = new PubNubSubscribeHandler();
                pubSubscribeHandler.handlePubNubSubscribe(instance.telviVioApplication, message);
            }
        }
        @Override
        public void presence(PubNub pubnub, PNPresenceEventResult presence) {
            Log.i(TAG, "SubscribeCallback presence Called");
        }

        @Override
        public void signal(PubNub pubnub, PNSignalResult signalResult) {

        }
    };

    public void subscribeArrivals(int schoolId) {

        // The saved server value goes into each channel name, so the names depend on it, and
        // telviVioApplication must already be set by getInstance.
        String server = TelviVioPreferences.getInstance(telviVioApplication).getString("PREFERENCES_SERVER");

        // Each school uses a pair of channels, one with the School_V2_ prefix and one with
        // School_. unSubscribeArrivals builds the same pair, so both methods must change together
        // if a prefix changes.
        String v2_channelName = TelviVioPreferences.createChannelName("School_V2_", schoolId, server);
        String h1_channelName = TelviVioPreferences.createChannelName("School_", schoolId, server);

        List<String> channels = new ArrayList<String>();
        channels.add(v2_channelName);
        channels.add(h1_channelName);

        PubNubSubscribeTask subscribeTask = new PubNubSubscribeTask(telviVioApplication);
        // Subscription runs through PubNubSubscribeTask with the application instead of calling
        // pubNubInstance here, unlike the unsubscription below.
        subscribeTask.execute(channels);
    }

    public void unSubscribeArrivals(int schoolId){

        String server = TelviVioPreferences.getInstance(telviVioApplication).getString("PREFERENCES_SERVER");

        String v2_channelName = TelviVioPreferences.createChannelName("School_V2_", schoolId, server);
        String h1_channelName = TelviVioPreferences.createChannelName("School_", schoolId, server);

        List<String> channels = new ArrayList<String>();
        channels.add(v2_channelName);
        channels.add(h1_channelName);

        instance.pubNubInstance.unsubscribe()
                .channels(channels)
                .execute();
    }

    public void subscribe(List<String> channels) {
        instance.pubNubInstance.subscribe()
                .channels(channels) // subscribe to channels
                .execute();
    }

    public void unSubscribe(List<String> channels) {
        instance.pubNubInstance.unsubscribe()
                .channels(channels) // unsubscribe from channels
                .execute();
    }

    public void unsubscribeAll(){
        // Drops every channel on the client, including any added through subscribe, not just the
        // arrival pair.
        this.pubNubInstance.unsubscribeAll();
    }

    public boolean isSubscribedTo(String channel) {
        return this.pubNubInstance.getSubscribedChannels().contains(channel);
    }

}
