package places;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.wellalix.imap_app.presentation.views.model_chip_group.IChipModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import model.User;

/**
 * A place (a geofence) as the screens show it: a circle around a position, with a name, an icon
 * and the users who follow it. On the map it is a marker, and in a chip group a chip.
 */
public class Place implements Serializable, ClusterItem, IChipModel {
    private String id;
    private String name;
    private String photoUrl;
    private double latitude;
    private double longitude;
    private int radius;
    private List<User> followers = new ArrayList<>();

    public Place(String id, String name, String photoUrl, double latitude, double longitude, int radius) {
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

    public int getRadius() {
        return radius;
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(latitude, longitude);
    }

    public List<User> getFollowers() {
        return followers;
    }

    public void setFollowers(List<User> followers) {
        this.followers = followers;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public String getUniqueId() {
        return id;
    }

    @Override
    public String getIconUrl() {
        return photoUrl;
    }
}
