package com.wellalix.imap_app.data.api.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Asks the server to send a confirmation code by SMS; the reCAPTCHA token shows that a person asks.
 */
public class SendCodeByPhoneNumberRequest {
    @SerializedName("PhNumber")
    private String phone;
    @SerializedName("recaptchaToken")
    private String recaptchaToken;

    public SendCodeByPhoneNumberRequest(String phone, String recaptchaToken) {
        this.phone = phone;
        this.recaptchaToken = recaptchaToken;
    }
}
