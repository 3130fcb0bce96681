/*
 * Body of an invite call. The private constructor is reached only through the two factories, and
 * each factory fills one of email and phone and leaves the other null.
 */
package com.wellalix.imap_app.data.api.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Invites a contact by e-mail or SMS, with a link that adds the inviter as a friend.
 */
public class NewInviteRequest {
    /**
     * Sent as id, not userId as in most other requests.
     */
    @SerializedName("id")
    private String userId;
    @SerializedName("sign")
    private String sign;
    @SerializedName("Email")
    private String email;
    @SerializedName("PhNumber")
    private String phone;
    @SerializedName("message")
    private String text;
    @SerializedName("link")
    private String inviteLink;

    private NewInviteRequest(String userId, String sign, String email, String phone, String text, String inviteLink) {
        this.userId = userId;
        this.sign = sign;
        this.email = email;
        this.phone = phone;
        this.text = text;
        this.inviteLink = inviteLink;
    }

    public static NewInviteRequest inviteByEmail(String userId, String sign, String email, String message, String inviteLink) {
        return new NewInviteRequest(userId, sign, email, null, message, inviteLink);
    }

    /**
     * Puts the name argument in the text field, which goes out under the message key, where
     * inviteByEmail puts its message.
     */
    public static NewInviteRequest inviteByPhoneNumber(String userId, String sign, String phone, String name, String inviteLink) {
        return new NewInviteRequest(userId, sign, null, phone, name, inviteLink);
    }
}
