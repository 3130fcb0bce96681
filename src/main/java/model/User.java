package model;

import java.io.Serializable;
import java.util.List;

import places.Place;

/**
 * A user as the screens show it: the current user, a friend, a search result or one entry of a
 * location history.
 */
public class User implements Serializable {
    private String id;
    private String name;
    private String phone;
    private String email;
    private String avatarUrl;
    private Double latitude;
    private Double longitude;
    private boolean tracking;
    private List<Place> places;

    public User(String id, String name, String phone, String email, String avatarUrl,
                Double latitude, Double longitude, boolean tracking) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.avatarUrl = avatarUrl;
        this.latitude = latitude;
        this.longitude = longitude;
        this.tracking = tracking;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public boolean hasPhone() {
        return phone != null && !phone.isEmpty();
    }

    public String getEmail() {
        return email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public boolean isTracking() {
        return tracking;
    }

    public List<Place> getPlaces() {
        return places;
    }
}
