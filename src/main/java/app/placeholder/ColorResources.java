/*
 * Holds the resource ids of the default start and end colors for placeholder animations.
 */
package app.placeholder;

import com.wellalix.imap_app.R;

public final class ColorResources {
    public static final int endColorRes;
    public static final int startColorRes;

    static{
        endColorRes =  R.color.placeholderEndColor;
        startColorRes =  R.color.placeholderStartColor;
    }
}
