/*
 * Body of a user search. The two factories are its only way in, and each sets exactly one of email
 * and phone, leaving the other null.
 */
package com.wellalix.imap_app.data.api.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Looks for a user by e-mail or by phone number.
 */
public class SearchUserRequest {
    @SerializedName("userId")
    private String userId;
    @SerializedName("sign")
    private String sign;
    @SerializedName("Email")
    private String email;
    @SerializedName("PhNumber")
    private String phone;

    /**
     * Private, so a request built here never carries both an e-mail and a phone.
     */
    private SearchUserRequest(String userId, String sign, String email, String phone) {
        this.userId = userId;
        this.sign = sign;
        this.email = email;
        this.phone = phone;
    }

    public static SearchUserRequest searchByEmail(String userId, String sign, String email) {
        return new SearchUserRequest(userId, sign, email, null);
    }

    public static SearchUserRequest searchByPhoneNumber(String userId, String sign, String phone) {
        return new SearchUserRequest(userId, sign, null, phone);
    }
}
