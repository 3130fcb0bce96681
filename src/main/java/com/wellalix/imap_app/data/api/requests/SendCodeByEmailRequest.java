package com.wellalix.imap_app.data.api.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Asks the server to send a confirmation code to an e-mail.
 */
public class SendCodeByEmailRequest {
    @SerializedName("Email")
    private String email;

    public SendCodeByEmailRequest(String email) {
        this.email = email;
    }
}
