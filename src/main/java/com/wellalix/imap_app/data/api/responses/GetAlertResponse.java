package com.wellalix.imap_app.data.api.responses;

import com.google.gson.annotations.SerializedName;

/**
 * An alert that the server keeps for the user; userId is null when there is none.
 */
public class GetAlertResponse extends BaseResponse {
    @SerializedName("userId")
    private String userId;
    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("text")
    private String text;
    @SerializedName("link")
    private String link;
    @SerializedName("userEmail")
    private String userEmail;

    public String getUserId() {
        return userId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
