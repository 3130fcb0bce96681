package com.wellalix.imap_app.data.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the user shares the location with one friend (the "groups" item of updateUserVis).
 */
public class TrackingStatus {
    @SerializedName("Id")
    private String userId;
    @SerializedName("show")
    private boolean tracking;

    public TrackingStatus(String userId, boolean tracking) {
        this.userId = userId;
        this.tracking = tracking;
    }
}
