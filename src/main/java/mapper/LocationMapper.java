package mapper;

import com.google.android.gms.maps.model.LatLng;
import com.wellalix.imap_app.data.api.responses.GetFavoriteLocationsResponse.Centroid;

import java.util.ArrayList;
import java.util.List;

import location.LocationItem;

public class LocationMapper {

    public static List<LocationItem> toLocations(List<Centroid> centroids) {
        List<LocationItem> locations = new ArrayList<>();
        for (Centroid centroid : centroids) {
            locations.add(new LocationItem(
                    new LatLng(centroid.getLatitude(), centroid.getLongitude()),
                    centroid.getPercentage()));
        }
        return locations;
    }
}
