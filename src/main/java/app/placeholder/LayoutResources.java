/*
 * Holds the resource id of the default layout that list placeholders inflate.
 */
package app.placeholder;

import com.wellalix.imap_app.R;

public final class LayoutResources {
    public static final int placeholderLayoutRes;

    static{
        placeholderLayoutRes =  R.layout.placeholder_layout;
    }
}
