package location;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place where a user stays often, with its share (0 to 1) of the positions of the period.
 */
public class LocationItem {
    private final LatLng position;
    private final double percentage;

    public LocationItem(LatLng position, double percentage) {
        this.position = position;
        this.percentage = percentage;
    }

    public LatLng getPosition() {
        return position;
    }

    public double getPercentage() {
        return percentage;
    }
}
