/*
 * Spatial index over a fixed rectangle. insert routes each item by its point down to a leaf, and a
 * leaf splits into four quadrants once it holds more than 50 items and is shallower than depth 40.
 * query gathers items whose points lie in a rectangle, visiting only nodes whose bounds intersect
 * it. Inner nodes hold only children and leaves hold only items, so every walk checks children
 * before items. remove finds the leaf the same way, so an item's point must not change between
 * insert and remove.
 */
package app.spatial;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.geometry.Point;

/**
 * Point region quadtree that indexes items by their point.
 */
public class QuadTree<T extends QuadTree.QuadTreeItem> {
    public interface QuadTreeItem {
        Point getPoint();
    }

    private static final int MAX_ITEMS = 50;
    private static final int MAX_DEPTH = 40;

    private final Bounds bounds;
    private final int depth;
    /**
     * Null on a leaf. Once subdivide sets it, the node stays an inner node until clear.
     */
    private List<QuadTree<T>> children = null;
    /** Used on leaf nodes. */
    private Set<T> items;

    public QuadTree(double minX, double maxX, double minY, double maxY) {
        this(new Bounds(minX, maxX, minY, maxY));
    }

    private QuadTree(double minX, double maxX, double minY, double maxY, int depth) {
        this(new Bounds(minX, maxX, minY, maxY), depth);
    }

    public QuadTree(Bounds bounds) {
        this(bounds, 0);
    }

    private QuadTree(Bounds bounds, int depth) {
        this.bounds = bounds;
        this.depth = depth;
    }

    private void insertAt(double x, double y, T item) {
        if (children != null) {
            children.get(getChildIndex(x, y)).insertAt(x, y, item);
            return;
        }

        if (items == null) {
            this.items = new LinkedHashSet<>();
        }
        items.add(item);

        // For example, the 51st item in a depth-0 leaf triggers a split. At depth 40 no split
        // happens, so a leaf there grows without limit.
        if (items.size() > MAX_ITEMS && depth < MAX_DEPTH) {
            subdivide();
        }
    }

    private boolean removeAt(double x, double y, T item) {
        if (children != null) {
            return children.get(getChildIndex(x, y)).removeAt(x, y, item);
        }
        if (items == null) {
            return false;
        }
        return items.remove(item);
    }

    /**
     * The index order must match the order subdivide adds the children. A value equal to bounds.midX
     * or bounds.midY goes to the higher index.
     */
    private int getChildIndex(double x, double y) {
        // With bounds 0 to 100 on both axes, point (50, 20) has y below 50 and x not below 50, so
        // it goes to child 1.
        if (y < bounds.midY) {
            return x < bounds.midX ? 0 : 1;
        } else {
            return x < bounds.midX ? 2 : 3;
        }
    }

    private void collectInRange(Bounds r, Collection<T> out) {
        if (!bounds.intersects(r)) {
            return;
        }

        if (children != null) {
            for (QuadTree<T> child : children) {
                child.collectInRange(r, out);
            }
        } else if (items != null) {
            // When the query rectangle covers the whole node, all of its items are added without
            // testing each point.
            if (r.contains(bounds)) {
                out.addAll(items);
            } else {
                for (T item : items) {
                    if (r.contains(item.getPoint())) {
                        out.add(item);
                    }
                }
            }
        }
    }

    private void subdivide() {
        children = new ArrayList<>(4);
        children.add(new QuadTree<T>(bounds.minX, bounds.midX, bounds.minY, bounds.midY, depth + 1));
        children.add(new QuadTree<T>(bounds.midX, bounds.maxX, bounds.minY, bounds.midY, depth + 1));
        children.add(new QuadTree<T>(bounds.minX, bounds.midX, bounds.midY, bounds.maxY, depth + 1));
        children.add(new QuadTree<T>(bounds.midX, bounds.maxX, bounds.midY, bounds.maxY, depth + 1));

        // items is set to null before reinserting, so insertAt, now seeing children, forwards each
        // item to a quadrant; a quadrant that again exceeds the limit splits in turn.
        Set<T> items = this.items;
        this.items = null;
        for (T item : items) {
            insertAt(item.getPoint().x, item.getPoint().y, item);
        }
    }

    public void insert(T item) {
        Point point = item.getPoint();
        // Points outside the bounds are dropped without notice.
        if (bounds.contains(point.x, point.y)) {
            insertAt(point.x, point.y, item);
        }
    }

    public void clear() {
        children = null;
        if (items != null) {
            items.clear();
        }
    }

    public boolean remove(T item) {
        Point point = item.getPoint();
        if (bounds.contains(point.x, point.y)) {
            return removeAt(point.x, point.y, item);
        }
        return false;
    }

    public Collection<T> query(Bounds r) {
        List<T> results = new ArrayList<>();
        collectInRange(r, results);
        return results;
    }
}
