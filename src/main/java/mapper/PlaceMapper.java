package mapper;

import java.util.ArrayList;
import java.util.List;

import places.Place;

public class PlaceMapper {

    /**
     * The server's places (data.api.models.Place, with text coordinates and radius) as the screens
     * show them, each with its followers.
     */
    public static List<Place> toPlaces(List<com.wellalix.imap_app.data.api.models.Place> places) {
        List<Place> result = new ArrayList<>();
        for (com.wellalix.imap_app.data.api.models.Place place : places) {
            Place item = new Place(place.getId(), place.name, place.picUrl,
                    place.getPosition().latitude, place.getPosition().longitude,
                    place.radius == null ? 0 : Math.round(Float.parseFloat(place.radius)));
            if (place.followersList != null) item.setFollowers(UserMapper.toUsers(place.followersList));
            result.add(item);
        }
        return result;
    }
}
