package com.wellalix.imap_app.data.api.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Asks whether an account has this phone number.
 */
public class CheckIsPhoneExistRequest {
    @SerializedName("PhNumber")
    private String phone;

    public CheckIsPhoneExistRequest(String phone) {
        this.phone = phone;
    }
}
