package com.telvivio.services.webservice.common;

import com.google.gson.JsonObject;

/**
 * Receives the outcome of a server call, as routed by RetrofitCallBackHandler. The type parameter
 * is bounded by JsonObject so that the raw form, as most callers write it, still has
 * onSuccess(JsonObject).
 */
public abstract class ServerCallbackListener<T extends JsonObject> {

    /**
     * Implemented by the screens (BaseActivity, BaseFragment, dialogs) that sign the user out
     * when the server reports that the account has logged in elsewhere.
     */
    public interface DuplicateLoginHandler {
        void OnDuplicateLoginError(String message);
    }

    private final DuplicateLoginHandler duplicateLoginHandler;

    /**
     * @param duplicateLoginHandler receives duplicate-login errors; may be null
     */
    public ServerCallbackListener(DuplicateLoginHandler duplicateLoginHandler) {
        this.duplicateLoginHandler = duplicateLoginHandler;
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(String errorMessage);

    /**
     * Hands the error to the duplicate-login handler. Without one nothing is done and false is
     * returned, so the error goes on to onFailure.
     *
     * @return true when the error has been handled
     */
    public boolean onDuplicateLogin(String errorMessage) {
        if (duplicateLoginHandler == null) {
            return false;
        }
        duplicateLoginHandler.OnDuplicateLoginError(errorMessage);
        return true;
    }

    /**
     * The account has moved to another server (migrationEnabled is 1). Ignored unless
     * overridden.
     */
    public void onRedirect(JsonObject result) {
    }

    /**
     * An error answered with an Error code, such as NO_ACTIVE_PICKUP_FOUND. Ignored unless
     * overridden.
     */
    public void onSpecificError(JsonObject result) {
    }
}
