package com.wellalix.imap_app.data.api.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The reply of most endpoints: whether the call succeeded, the server's error text, a value (a
 * code or a text) and an id (of the user or the place the call made).
 */
public class BaseResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("error")
    private String error;
    @SerializedName("value")
    private String value;
    @SerializedName("id")
    private String id;

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public String getValue() {
        return value;
    }

    public String getId() {
        return id;
    }
}
