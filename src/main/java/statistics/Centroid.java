package statistics;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A place where a user stays often, with its share (0 to 1) of the positions of the period.
 */
public class Centroid implements ClusterItem {
    private final LatLng position;
    private final double percentage;

    public Centroid(LatLng position, double percentage) {
        this.position = position;
        this.percentage = percentage;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    public double getPercentage() {
        return percentage;
    }
}
