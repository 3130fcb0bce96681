package com.wellalix.imap_app.data.api.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Who asks to add (or remove) which friend; the phone is the friend's, when known.
 */
public class AddRemoveFriendRequest {
    @SerializedName("userId")
    private String userId;
    @SerializedName("sign")
    private String sign;
    @SerializedName("friendId")
    private String friendId;
    @SerializedName("phNumber")
    private String friendPhone;

    public AddRemoveFriendRequest(String userId, String sign, String friendId, String friendPhone) {
        this.userId = userId;
        this.sign = sign;
        this.friendId = friendId;
        this.friendPhone = friendPhone;
    }
}
