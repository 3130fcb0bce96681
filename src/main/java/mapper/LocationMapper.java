/*
 * Turns each favorite-place centroid into a map point with its share. Latitude and longitude
 * become a LatLng, and the percentage passes on unchanged, in the same order.
 */
package mapper;

import com.google.android.gms.maps.model.LatLng;
import com.wellalix.imap_app.data.api.responses.GetFavoriteLocationsResponse;

import java.util.ArrayList;
import java.util.List;

import statistics.Centroid;

public class LocationMapper {

    public static List<Centroid> toLocations(List<GetFavoriteLocationsResponse.Centroid> centroids) {
        List<Centroid> locations = new ArrayList<>();
        for (GetFavoriteLocationsResponse.Centroid centroid : centroids) {
            locations.add(new Centroid(
                    new LatLng(centroid.getLatitude(), centroid.getLongitude()),
                    centroid.getPercentage()));
        }
        return locations;
    }
}
