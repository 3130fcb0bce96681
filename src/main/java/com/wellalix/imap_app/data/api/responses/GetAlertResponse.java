package com.wellalix.imap_app.data.api.responses;

import com.google.gson.annotations.SerializedName;
import com.wellalix.imap_app.data.Alert;

/**
 * The reply of getuseralert: the alert as the older version read it, and the user's e-mail;
 * userId is null when there is none.
 */
public class GetAlertResponse extends Alert {
    @SerializedName("userEmail")
    private String userEmail;

    public String getUserEmail() {
        return userEmail;
    }
}
