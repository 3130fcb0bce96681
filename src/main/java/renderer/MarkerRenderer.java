package renderer;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Draws the friends and places of a map as markers, and those that lie close together as one
 * cluster marker; getMarker(item) is the marker of an item that is drawn alone.
 */
public class MarkerRenderer extends DefaultClusterRenderer<ClusterItem> {

    public MarkerRenderer(Context context, GoogleMap map, ClusterManager<ClusterItem> clusterManager) {
        super(context, map, clusterManager);
    }
}
