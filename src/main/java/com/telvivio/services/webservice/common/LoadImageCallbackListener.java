package com.telvivio.services.webservice.common;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telvivio.activities.BaseActivity;
import com.telvivio.utilities.ui.common.SnackbarUtility;

/**
 * Glide listener for images loaded while the screen shows its loading indicator. It never consumes
 * the result, so Glide still sets the image or the error drawable itself.
 */
public class LoadImageCallbackListener<T> implements RequestListener<T> {

    private static final String TAG = "LoadImageCallback";

    /**
     * Told whether the image loaded.
     */
    public interface OnLoadListener {
        void onSuccess();

        void onError();
    }

    private final BaseActivity activity;
    private final String errorMessage;
    private final boolean hideLoading;
    private final OnLoadListener onLoadListener;

    /**
     * Only reports to onLoadListener: no loading indicator is hidden and no message shown.
     */
    public LoadImageCallbackListener(BaseActivity activity, OnLoadListener onLoadListener) {
        this(activity, null, false, onLoadListener);
    }

    public LoadImageCallbackListener(BaseActivity activity, String errorMessage, boolean hideLoading) {
        this(activity, errorMessage, hideLoading, null);
    }

    /**
     * @param errorMessage shown in the message bar when the image fails; null shows nothing
     * @param hideLoading  hide the activity's loading indicator once the load ends either way
     */
    public LoadImageCallbackListener(BaseActivity activity, String errorMessage, boolean hideLoading, OnLoadListener onLoadListener) {
        this.activity = activity;
        this.errorMessage = errorMessage;
        this.hideLoading = hideLoading;
        this.onLoadListener = onLoadListener;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<T> target, boolean isFirstResource) {
        Log.e(TAG, "Image load failed: " + model, e);
        if (hideLoading) {
            activity.hideLoading();
        }
        if (errorMessage != null && !activity.isFinishing()) {
            activity.showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
        if (onLoadListener != null) {
            onLoadListener.onError();
        }
        return false;
    }

    @Override
    public boolean onResourceReady(@NonNull T resource, @NonNull Object model, Target<T> target, @NonNull DataSource dataSource, boolean isFirstResource) {
        if (hideLoading) {
            activity.hideLoading();
        }
        if (onLoadListener != null) {
            onLoadListener.onSuccess();
        }
        return false;
    }
}
