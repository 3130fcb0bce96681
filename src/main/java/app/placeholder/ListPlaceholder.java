/*
 * Covers a list container while its content loads: it hides the container, adds a GridLayout of
 * inflated layout copies to the container's parent, and animates each copy or chosen child views
 * inside it. The builder fills the fields. Then start builds a fresh grid and starts one
 * ViewPlaceholder per animated view. stop shows the container again, removes the grid and stops
 * those placeholders. The grid is only created in buildGrid, so stop acts on the grid of the
 * latest start.
 */
package app.placeholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import java.util.ArrayList;
import java.util.List;

class ListPlaceholder extends Placeholder {
    /**
     * Number of layout copies in the grid, also used as the column or row count.
     */
    private int count;
    private ViewGroup container;
    private PlaceholderSpec spec;
    // 0 places the items in one row, 1 in one column
    private int orientation;
    private int startColorRes;
    private int endColorRes;
    private long duration;
    private long delay;
    private String tag;

    /**
     * Rebuilt on each start and removed from the parent by stop.
     */
    private GridLayout grid;
    private List<ViewPlaceholder> placeholders = new ArrayList<>();

    private ListPlaceholder(ViewGroup container) {
        this.container = container;
    }


    private void buildGrid() {
        // Each build begins with an empty list, so placeholders of an earlier grid are not started
        // again.
        placeholders = new ArrayList<>();
        grid = new GridLayout(container.getContext());
        // The grid reuses the container's layout params, so it takes the same place in the shared
        // parent.
        grid.setLayoutParams(container.getLayoutParams());
        grid.setClickable(false);
        if (orientation == 0) {
            grid.setColumnCount(count);
        } else if (orientation == 1) {
            grid.setRowCount(count);
        }
        ((ViewGroup) container.getParent()).addView(grid);
        for (int i = 0; i < count; i++) {
            // Inflated against the grid without attaching, so the layout's own params are read and
            // then turned into GridLayout params.
            View view = LayoutInflater.from(container.getContext()).inflate(spec.getLayoutResId(), grid, false);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(view.getLayoutParams());

            // Example with count 3 and orientation 0: the items go to row 0, columns 0, 1 and 2.
            if (orientation == 0) {
                layoutParams.rowSpec = GridLayout.spec(0);
                layoutParams.columnSpec = GridLayout.spec(i);
            } else if (orientation == 1) {
                layoutParams.rowSpec = GridLayout.spec(i);
                layoutParams.columnSpec = GridLayout.spec(0);
            }

            // With view ids, only the matching children of each copy are animated, and ids not
            // found in a copy are skipped.
            if(!spec.getViewIds().isEmpty()){
                grid.addView(view, layoutParams);
                for (Integer id : spec.getViewIds()){
                    View v = view.findViewById(id);
                    if(v != null){
                        ViewPlaceholder placeholder = new ViewPlaceholder.ViewPlaceholderBuilder(v)
                                .setTag(tag)
                                .setSpec(spec)
                                .setColors(startColorRes, endColorRes)
                                .createAnimator(duration, delay)
                                .build();
                        placeholders.add(placeholder);
                    }
                }
            } else {
                // Without view ids the whole copy is animated.
                ViewPlaceholder placeholder = new ViewPlaceholder.ViewPlaceholderBuilder(view)
                        .setTag(tag)
                        .setSpec(spec)
                        .setColors(startColorRes, endColorRes)
                        .createAnimator(duration, delay)
                        .build();
                grid.addView(view, layoutParams);
                placeholders.add(placeholder);
            }
        }
    }

    @Override
    String getTag() {
        return tag;
    }

    @Override
    void start() {
        // INVISIBLE rather than GONE keeps the container's space in the layout.
        container.setVisibility(View.INVISIBLE);
        buildGrid();
        for (ViewPlaceholder placeholder : placeholders) {
            placeholder.start();
        }
    }

    @Override
    void stop() {
        container.setVisibility(View.VISIBLE);
        ((ViewGroup) container.getParent()).removeView(grid);
        for (ViewPlaceholder placeholder : placeholders) {
            placeholder.stop();
        }
    }

    int getViewId(){
        return container.getId();
    }

    /**
     * Setters write straight into one ListPlaceholder, and build returns that same instance.
     */
    public static class ListPlaceholderBuilder {
        private ListPlaceholder placeholder = null;

        public ListPlaceholderBuilder(ViewGroup container) {
            placeholder = new ListPlaceholder(container);
        }

        public ListPlaceholder build() {
            return placeholder;
        }

        public ListPlaceholderBuilder setDurationAndDelay(long duration, long delay) {
            placeholder.duration = duration;
            placeholder.delay = delay;
            return this;
        }

        public ListPlaceholderBuilder setColors(int startColorRes, int endColorRes) {
            placeholder.startColorRes = startColorRes;
            placeholder.endColorRes = endColorRes;
            return this;
        }

        public ListPlaceholderBuilder setOrientation(int orientation) {
            placeholder.orientation = orientation;
            return this;
        }

        public ListPlaceholderBuilder setSpec(PlaceholderSpec spec, int count) {
            placeholder.spec = spec;
            placeholder.count = count;
            return this;
        }

        public ListPlaceholderBuilder setTag(String tag) {
            placeholder.tag = tag;
            return this;
        }
    }
}
