/*
 * Body of the call that sets location sharing for each friend: the signed user id, and a list of
 * TrackingStatus items, each a friend's id with 1 or 0.
 */
package com.wellalix.imap_app.data.api.requests;

import com.google.gson.annotations.SerializedName;
import com.wellalix.imap_app.data.api.models.TrackingStatus;
import java.util.List;

/**
 * With which friends the user shares the location.
 */
public class UpdateTrackingStatusRequest {
    @SerializedName("Id")
    private String userId;
    @SerializedName("sign")
    private String sign;
    @SerializedName("groups")
    private List<TrackingStatus> statuses;

    public UpdateTrackingStatusRequest(String userId, String sign, List<TrackingStatus> statuses) {
        this.userId = userId;
        this.sign = sign;
        this.statuses = statuses;
    }
}
