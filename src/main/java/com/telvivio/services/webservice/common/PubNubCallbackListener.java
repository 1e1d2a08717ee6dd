package com.telvivio.services.webservice.common;

import com.pubnub.api.models.consumer.PNPublishResult;

/**
 * Receives the outcome of a PubNub publish: either the result or the error text.
 */
public interface PubNubCallbackListener {

    void onSuccess(PNPublishResult result);

    void onFailure(String errorMessage);
}
