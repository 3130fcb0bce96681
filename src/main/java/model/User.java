package model;

import android.text.format.DateUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.wellalix.imap_app.data.api.RetrofitUtils;
import com.wellalix.imap_app.presentation.views.model_chip_group.IChipModel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import places.Place;

/**
 * A user as the screens show it: the current user, a friend, a search result or one entry of a
 * location history. On the map it is a marker at its last position, and in a chip group a chip.
 */
public class User implements Serializable, ClusterItem, IChipModel {
    private String id;
    private String name;
    private String phoneNumber;
    private String email;
    private String photoUrl;
    private Double latitude;
    private Double longitude;
    private boolean tracking;
    private String status;
    private boolean subscribed;
    private String password;
    private FriendStatus friendStatus = FriendStatus.NOT_FRIEND;
    private Date lastTime;
    private int battery;
    private Float accuracy;
    private Integer speed;
    private List<Place> places = new ArrayList<>();
    private boolean locationUpdating;

    public User(String id, String name, String phoneNumber, String email, String photoUrl,
                Double latitude, Double longitude, boolean tracking) {
        this.id = id;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.photoUrl = photoUrl;
        this.latitude = latitude;
        this.longitude = longitude;
        this.tracking = tracking;
    }

    /**
     * What the server knows of the user's last position: when, the battery in percent, the
     * accuracy in metres and the speed (null when unknown), and the current user's places that
     * this user follows.
     */
    public void setLocation(Date lastTime, int battery, Float accuracy, Integer speed, List<Place> places) {
        this.lastTime = lastTime;
        this.battery = battery;
        this.accuracy = accuracy;
        this.speed = speed;
        this.places = places;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The phone number, or the e-mail when there is no phone number.
     */
    public String getLogin() {
        return hasPhone() ? phoneNumber : email;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /**
     * A new password that the next update of the user sends, or null to keep the password.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The name, or the phone number or e-mail when there is no name.
     */
    public String getDisplayName() {
        return name != null && !name.isEmpty() ? name : getLogin();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean hasPhone() {
        return phoneNumber != null && !phoneNumber.isEmpty();
    }

    public String getEmail() {
        return email;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    /**
     * The last position, or null when the user has none.
     */
    @Override
    public LatLng getPosition() {
        return latitude == null || longitude == null ? null : new LatLng(latitude, longitude);
    }

    /**
     * Whether this user sees where the current user is.
     */
    public boolean isTracking() {
        return tracking;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    public FriendStatus getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(FriendStatus friendStatus) {
        this.friendStatus = friendStatus;
    }

    /**
     * A phone contact who doesn't use the app: asked by SMS or e-mail rather than by a push.
     */
    public boolean isContactable() {
        return friendStatus == FriendStatus.CONTACT;
    }

    /**
     * When the last position came, relative to now ("5 minutes ago"), or null.
     */
    public CharSequence getLastTime() {
        return lastTime == null ? null
                : DateUtils.getRelativeTimeSpanString(lastTime.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * When the last position came, or null.
     */
    public Date getDate() {
        return lastTime;
    }

    /**
     * The time of day of the last position, as HH:mm.
     */
    public String getTimeText() {
        return lastTime == null ? null : new SimpleDateFormat(RetrofitUtils.VIEW_TIME_FORMAT).format(lastTime);
    }

    public int getBattery() {
        return battery;
    }

    public Float getAccuracy() {
        return accuracy;
    }

    public Integer getSpeed() {
        return speed;
    }

    public List<Place> getPlaces() {
        return places;
    }

    public boolean isLocationUpdating() {
        return locationUpdating;
    }

    public void setLocationUpdating(boolean locationUpdating) {
        this.locationUpdating = locationUpdating;
    }

    @Override
    public String getTitle() {
        return getDisplayName();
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
