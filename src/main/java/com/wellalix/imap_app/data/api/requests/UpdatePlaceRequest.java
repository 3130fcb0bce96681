/*
 * Body of the update-place call: the signed user id, the id of the place to change, and its new
 * name, icon, coordinates and radius, under the same keys as CreatePlaceRequest.
 */
package com.wellalix.imap_app.data.api.requests;

import com.google.gson.annotations.SerializedName;

/**
 * The new name, icon, position and radius of a place.
 */
public class UpdatePlaceRequest {
    @SerializedName("userId")
    private String userId;
    @SerializedName("sign")
    private String sign;
    /**
     * The place id goes out under eventid.
     */
    @SerializedName("eventid")
    private String placeId;
    @SerializedName("Name")
    private String name;
    @SerializedName("picUrl")
    private String iconPath;
    /**
     * X carries latitude and Y carries longitude, as in CreatePlaceRequest.
     */
    @SerializedName("X")
    private double latitude;
    @SerializedName("Y")
    private double longitude;
    @SerializedName("dist")
    private int radius;

    public UpdatePlaceRequest(String userId, String sign, String placeId, String name, String iconPath, double latitude, double longitude, int radius) {
        this.userId = userId;
        this.sign = sign;
        this.placeId = placeId;
        this.name = name;
        this.iconPath = iconPath;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }
}
