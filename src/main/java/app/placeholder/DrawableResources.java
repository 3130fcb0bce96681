/*
 * Holds the resource id of the default drawable used to tint placeholders.
 */
package app.placeholder;

import com.wellalix.imap_app.R;

public final class DrawableResources {
    public static final int placeholderDrawableRes;

    static{
        placeholderDrawableRes =  R.drawable.placeholder_drawable;
    }
}
