/*
 * Body of the create-place call as Gson writes it: the signed user id, then the place's name, icon
 * path, coordinates and radius.
 */
package com.wellalix.imap_app.data.api.requests;

import com.google.gson.annotations.SerializedName;

/**
 * A new place: a circle of radius metres around a position, with a name and an icon.
 */
public class CreatePlaceRequest {
    @SerializedName("userId")
    private String userId;
    @SerializedName("sign")
    private String sign;
    @SerializedName("Name")
    private String name;
    @SerializedName("picUrl")
    private String iconPath;
    /**
     * Latitude goes out as X and longitude as Y, the same keys that Place.getPosition reads back
     * in that order.
     */
    @SerializedName("X")
    private double latitude;
    @SerializedName("Y")
    private double longitude;
    @SerializedName("dist")
    private int radius;

    public CreatePlaceRequest(String userId, String sign, String name, String iconPath, double latitude, double longitude, int radius) {
        this.userId = userId;
        this.sign = sign;
        this.name = name;
        this.iconPath = iconPath;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }
}
