package app.spatial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.geometry.Point;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class QuadTreeTest {

    private static class Item implements QuadTree.QuadTreeItem {
        private final Point point;

        Item(double x, double y) {
            point = new Point(x, y);
        }

        @Override
        public Point getPoint() {
            return point;
        }
    }

    @Test
    public void pointsAreFoundInARangeAcrossSplitsAndRemoved() {
        QuadTree<Item> tree = new QuadTree<>(0, 100, 0, 100);
        List<Item> items = new ArrayList<>();
        // More than one leaf holds, so the tree splits and the range crosses its quarters.
        for (int i = 0; i < 100; i++) {
            Item item = new Item(i, 99 - i);
            items.add(item);
            tree.insert(item);
        }
        tree.insert(new Item(150, 10));

        assertEquals(new HashSet<>(items.subList(40, 61)), new HashSet<>(tree.query(new Bounds(40, 60, 0, 100))));
        assertEquals(100, tree.query(new Bounds(0, 100, 0, 100)).size());

        assertTrue(tree.remove(items.get(50)));
        assertFalse(tree.remove(items.get(50)));
        assertFalse(tree.query(new Bounds(40, 60, 0, 100)).contains(items.get(50)));
        assertEquals(20, tree.query(new Bounds(40, 60, 0, 100)).size());
    }
}
