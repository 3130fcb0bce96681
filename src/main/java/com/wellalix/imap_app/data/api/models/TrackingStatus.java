package com.wellalix.imap_app.data.api.models;

import com.wellalix.imap_app.data_api.FriendVisibility;

/**
 * Whether the user shares the location with one friend (the "groups" item of updateUserVis), sent
 * as the older version sent it.
 */
public class TrackingStatus extends FriendVisibility {

    public TrackingStatus(String userId, boolean tracking) {
        super(userId, tracking ? 1 : 0);
    }
}
