package com.telvivio.models.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the fields every server answer carries: Result is 1 on success and Message holds
 * the text the screens show.
 */
public class BaseResponse {

    @Expose
    @SerializedName("Result")
    private int result;

    @Expose
    @SerializedName("Message")
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
