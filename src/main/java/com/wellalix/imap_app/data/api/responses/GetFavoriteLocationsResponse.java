/*
 * Gson fills the list from the reply's "centroids" array, and each entry from its "X", "Y" and
 * "percentage" keys. A reply without that array leaves the list null. LocationMapper turns the
 * entries into map points.
 */
package com.wellalix.imap_app.data.api.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The places where a user stays most, as centroids of the positions of a period.
 */
public class GetFavoriteLocationsResponse extends BaseResponse {
    @SerializedName("centroids")
    private List<Centroid> centroidList;

    public List<Centroid> getCentroidList() {
        return centroidList;
    }

    public static class Centroid {
        @SerializedName("X")
        private double latitude;
        @SerializedName("Y")
        private double longitude;
        @SerializedName("percentage")
        private double percentage;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getPercentage() {
            return percentage;
        }
    }
}
