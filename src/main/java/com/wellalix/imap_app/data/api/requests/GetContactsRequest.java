package com.wellalix.imap_app.data.api.requests;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The phone numbers of the device's contacts, to find which of them use the app.
 */
public class GetContactsRequest {
    @SerializedName("userId")
    private String userId;
    @SerializedName("sign")
    private String sign;
    @SerializedName("contacts")
    private List<String> phones;

    public GetContactsRequest(String userId, String sign, List<String> phones) {
        this.userId = userId;
        this.sign = sign;
        this.phones = phones;
    }
}
