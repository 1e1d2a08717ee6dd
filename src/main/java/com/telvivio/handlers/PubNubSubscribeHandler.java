/*
 * Routes each incoming PubNub message to EventBus events by testing substrings of its channel
 * name. Some branches also play the notification sound, raise the application's unread message
 * counter, or drop messages meant for someone else. Two separate chains of tests run one after the
 * other: the first handles pickup, broadcast, location and chat channels, and the second handles
 * send-to-location and drop-off channels or logs the channel as unknown. The application object
 * supplies the current user ID and holds the sound and counter state. Any exception is caught and
 * printed, so a bad payload ends the handling of that message only.
 */
package com.telvivio.handlers;

import android.util.Log;

import com.telvivio.bus.BroadcastEvent;
import com.telvivio.bus.DropOffCancelledEvent;
import com.telvivio.bus.DropOffConfirmedEvent;
import com.telvivio.bus.DropOffSignatureRequiredEvent;
import com.telvivio.bus.IncomingLocationEvent;
import com.telvivio.bus.PickupCompletionEvent;
import com.telvivio.bus.PickupSignatureRequestEvent;
import com.telvivio.bus.PubNubSendChildToLocationEvent;
import com.telvivio.bus.PubNubSubscribeEvent;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.entity.PubNubMessage;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;

import org.greenrobot.eventbus.EventBus;

public class PubNubSubscribeHandler {

    private final String TAG = "PubNubSubscribeHandler";

    /**
     * The early returns, for a signature meant for another adult or for the user's own chat
     * message, also skip the second chain of tests further down.
     */
    public void handlePubNubSubscribe(TelviVioApplication application, PNMessageResult message) {

        try {

            // The V2 test must stay ahead of the plain "School_" branch below, because a channel
            // such as School_V2_7 also contains "School_" and would otherwise be parsed as a
            // location string.
            if (message.getChannel().contains("School_V2_")
                    || message.getChannel().contains("Notify_V2_")) {

                // A payload that is not a JSON object, or that has no "Event" field, throws here.
                // The outer catch absorbs it, so nothing is posted for that message.
                String eventName = message.getMessage().getAsJsonObject().get("Event").getAsString();

                // Cancelled and completed pickups post the same event type, so subscribers must
                // read the payload to tell them apart.
                if ("Pickup Cancelled".equals(eventName) || "Pickup Completed".equals(eventName)) {
                    EventBus.getDefault().post(new PickupCompletionEvent(message.getMessage()));
                }

                if ("Signature Required".equals(eventName)) {
                    int adultID = message.getMessage().getAsJsonObject().get("AdultID").getAsInt();
                    // Stays 0 when no profile or user is loaded.
                    int currentUserID = 0;

                    if(application != null && application.getProfile() != null && application.getProfile().getUser() != null) {
                        currentUserID = application.getProfile().getUser().getUserId();
                    }

                    // Only the adult named in the payload gets the signature request. For example,
                    // AdultID 42 with no profile loaded is compared against 0, and the message is
                    // dropped.
                    if(adultID != currentUserID) {
                        return;
                    }

                    EventBus.getDefault().post(new PickupSignatureRequestEvent(message.getMessage()));
                }
            }
            else if (message.getChannel().contains("BroadcastNotification_"))
            {
                // The sound plays before the event is posted, and the BroadcastEvent carries no
                // data from the message.
                application.playNotificationSound();
                BroadcastEvent event  = new BroadcastEvent();
                EventBus.getDefault().post(event);
            }
            else if (message.getChannel().contains("School_")) {
                // Location payload is a comma-separated string, possibly wrapped in quotes
                String location = message.getMessage().toString();
                // JsonElement.toString renders a JSON string primitive with its surrounding
                // quotes, so the first and last characters are cut off when the text starts with a
                // quote.
                if(location.indexOf("\"")==0)
                    location = location.substring(1, location.length() - 1);

                String[] latlong = location.split(",");
                // Payloads with fewer than 11 comma-separated fields are ignored without any log.
                if (latlong.length >= 11)
                    EventBus.getDefault().post(new IncomingLocationEvent(latlong));
            }
            else if (message.getChannel().contains("ChatChannelNotifications_")
                    || message.getChannel().contains("SchoolChatNotifications_")) {


                // Converts the chat payload into a PubNubMessage so the sender, assignment and
                // chat IDs can be read from it.
                PubNubMessage pubNubMessage = CommonFunction.getObjectFromJSON(message.getMessage().getAsJsonObject(), PubNubMessage.class);
                int currentUserID = 0;

                if(application != null && application.getProfile() != null && application.getProfile().getUser() != null) {
                    currentUserID = application.getProfile().getUser().getUserId();
                }
                // A message whose sender is the current user is skipped, so it plays no sound and
                // does not raise the unread count. With no profile loaded, only a sender ID of 0
                // is skipped.
                if(pubNubMessage.getSenderID() == currentUserID) {
                    return;
                }

                application.playNotificationSound();

                // Goes through the setter so the badge counter is updated together with the stored
                // count.
                application.setUnReadMessageCount(application.getUnReadMessageCount() + 1);

                // These are two separate ifs, so a channel name containing both prefixes would
                // post two events, each tagged with its own prefix.
                if (message.getChannel().contains("ChatChannelNotifications_")) {
                    EventBus.getDefault().post(
                            new PubNubSubscribeEvent("ChatChannelNotifications_",
                                    Integer.toString(pubNubMessage.getAssignmentID()),
                                    Integer.toString(pubNubMessage.getSenderID()),
                                    pubNubMessage.getChatID()));
                }

                if (message.getChannel().contains("SchoolChatNotifications_")) {
                    EventBus.getDefault().post(
                            new PubNubSubscribeEvent("SchoolChatNotifications_",
                                    Integer.toString(pubNubMessage.getAssignmentID()),
                                    Integer.toString(pubNubMessage.getSenderID()),
                                    pubNubMessage.getChatID()));
                }
            }
            // This chain runs for every message that was not returned from above, whichever branch
            // it took in the first chain.
            if (message.getChannel().contains("SendChildToLocation_")) {
                EventBus.getDefault().post(new PubNubSendChildToLocationEvent(message.getMessage()));
            }
            else if (message.getChannel().contains("DropOffs_")) {

                // Parses the Event field the same way as the V2 branch. Unknown event names post
                // nothing and are not logged.
                String eventName = message.getMessage().getAsJsonObject().get("Event").getAsString();

                if ("DropOffConfirmed".equals(eventName))
                {
                    DropOffConfirmedEvent event  = new DropOffConfirmedEvent(message.getMessage());
                    EventBus.getDefault().post(event);
                }

                if ("DropOffCancelled".equals(eventName))
                {
                    DropOffCancelledEvent event  = new DropOffCancelledEvent(message.getMessage());
                    EventBus.getDefault().post(event);
                }

                if ("DropOffSignatureRequired".equals(eventName))
                {
                    DropOffSignatureRequiredEvent event  = new DropOffSignatureRequiredEvent(message.getMessage());
                    EventBus.getDefault().post(event);
                }
            } else {
                // Reached for any channel outside SendChildToLocation_ and DropOffs_, including
                // channels the first chain already handled, so this log line alone does not mean
                // the message went unprocessed.
                Log.d(TAG, "Unknown Message. Channel:" + message.getChannel());
            }
        } catch (Exception e) {
            // Events posted before the failure stay posted.
            e.printStackTrace();
        }
    }
}
