package com.telvivio.services.webservice.handlers;

import com.telvivio.main.ITelviVioApplication;
import com.telvivio.services.webservice.common.RetrofitCallBackHandler;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.common.TelviVioServiceFactory;
import com.telvivio.services.webservice.services.ChatService;

import java.util.Map;

/**
 * Shared wrapper over ChatService. Each method sends one asynchronous request and reports to the
 * listener through RetrofitCallBackHandler.
 */
public class ChatServiceHandler {

    private static ChatServiceHandler instance = new ChatServiceHandler();

    private ChatService chatService = null;

    private ChatServiceHandler() {
    }

    /**
     * Caches the service after the first call. Only clearInstance resets it.
     */
    public static ChatServiceHandler getInstance(ITelviVioApplication telviVioApplication) {

        if(instance.chatService != null)
            return instance;

        instance.chatService = TelviVioServiceFactory.getFactory(telviVioApplication, TelviVioServiceFactory.ServiceSource.WEB).createService(ChatService.class);
        return instance;
    }

    /**
     * Clears the cached service so the next getInstance builds a new one, and clears the static
     * factory shared with the other handlers.
     */
    public static void clearInstance(){
        instance.chatService = null;
        TelviVioServiceFactory.clearFactory();
    }
    public void getUnReadMessageCount(String token, ServerCallbackListener callbackListener) {
        chatService.getUnReadMessageCount(token).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void getUnreadCountByChatID(String token, int chatId, ServerCallbackListener callbackListener) {
        chatService.getUnreadCountByChatID(token, chatId).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    public void automatedMessage(String token, String chatId, String message, ServerCallbackListener callbackListener) {
        chatService.automatedMessage(token, chatId, message).enqueue(RetrofitCallBackHandler.getHandler(callbackListener));
    }

    // ---- TEMPORARY compile scaffold written by issue 11, NOT issue 13's calls: the signatures
    // ChatViewFragment names, so that the pick-up screens that open it compile before issue 13
    // lands. Delete these three when issue 13's ChatServiceHandler calls are merged.

    public void getStudentChats(Map<String, String> params, ServerCallbackListener callbackListener) {
        throw new UnsupportedOperationException("Written by issue 13");
    }

    public void send(String token, int chatId, String message, ServerCallbackListener callbackListener) {
        throw new UnsupportedOperationException("Written by issue 13");
    }

    public void excludeMember(String token, int chatId, int userId, ServerCallbackListener callbackListener) {
        throw new UnsupportedOperationException("Written by issue 13");
    }
}
