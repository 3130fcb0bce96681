package com.wellalix.imap_app.data.api.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Asks whether an account has this e-mail.
 */
public class CheckIsEmailExistRequest {
    @SerializedName("Email")
    private String email;

    public CheckIsEmailExistRequest(String email) {
        this.email = email;
    }
}
