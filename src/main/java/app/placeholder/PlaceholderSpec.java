/*
 * Pairs a drawable used to tint placeholders with an optional layout and the ids of the views
 * inside it to animate.
 */
package app.placeholder;

import java.util.ArrayList;
import java.util.List;

public class PlaceholderSpec {
    /**
     * 0 means no drawable, and ViewPlaceholder then tints the view's own foreground or background.
     */
    private int drawableResId = 0;
    private int layoutResId = 0;
    private List<Integer> viewIds = new ArrayList<Integer>();

    /**
     * Drawable-only spec: layoutResId stays 0 and viewIds stays empty.
     */
    private PlaceholderSpec(int drawableResId){
        this.drawableResId = drawableResId;
    }

    /**
     * The varargs are copied into a new list, so later changes to the caller's array don't reach
     * the spec.
     */
    private PlaceholderSpec(int drawableResId, int layoutResId, int... viewIds) {
        this.drawableResId = drawableResId;
        this.layoutResId = layoutResId;
        this.viewIds = new ArrayList<Integer>();
        for (int id : viewIds) {
            this.viewIds.add(id);
        }
    }

    public static PlaceholderSpec ofDrawable(int drawableResId){
        return new PlaceholderSpec(drawableResId);
    }
    public static PlaceholderSpec of(int drawableResId, int layoutResId, int... viewIds) {
        return new PlaceholderSpec(drawableResId, layoutResId, viewIds);
    }

    int getDrawableResId() {
        return drawableResId;
    }

    int getLayoutResId() {
        return layoutResId;
    }

    List<Integer> getViewIds() {
        return viewIds;
    }

    public void setDrawableResId(int drawableResId) {
        this.drawableResId = drawableResId;
    }
}
