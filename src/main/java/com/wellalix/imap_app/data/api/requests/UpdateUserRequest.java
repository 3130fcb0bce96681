/*
 * Body of the profile update call: the signed user id, then the new name, phone, avatar URL,
 * status and password.
 */
package com.wellalix.imap_app.data.api.requests;

import com.google.gson.annotations.SerializedName;

/**
 * The user's new name, phone, avatar and status, and a new password (null keeps it).
 */
public class UpdateUserRequest {
    /**
     * Keyed Id, as in UpdateTrackingStatusRequest, not userId as in the place requests.
     */
    @SerializedName("Id")
    private String id;
    @SerializedName("sign")
    private String sign;
    @SerializedName("Name")
    private String name;
    @SerializedName("PhNumber")
    private String phone;
    @SerializedName("picUrl")
    private String avatarUrl;
    @SerializedName("Status")
    private String status;
    @SerializedName("pass")
    private String password;

    public UpdateUserRequest(String id, String sign, String name, String phone, String avatarUrl, String status, String password) {
        this.id = id;
        this.sign = sign;
        this.name = name;
        this.phone = phone;
        this.avatarUrl = avatarUrl;
        this.status = status;
        this.password = password;
    }
}
