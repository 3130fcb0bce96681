package places;

import java.io.Serializable;

/**
 * A place (a geofence) as the screens show it: a circle around a position, with a name and an
 * icon.
 */
public class Place implements Serializable {
    private String id;
    private String name;
    private String photoUrl;
    private double latitude;
    private double longitude;
    private float radius;

    public Place(String id, String name, String photoUrl, double latitude, double longitude, float radius) {
        this.id = id;
        this.name = name;
        this.photoUrl = photoUrl;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }
}
