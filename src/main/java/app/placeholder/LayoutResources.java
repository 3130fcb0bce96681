package app.placeholder;

/**
 * Default list item layout, which is part of the binder's default spec.
 */
public final class LayoutResources {
    public static final int placeholderLayoutRes;

    static{
        placeholderLayoutRes =  R.layout.placeholder_layout;
    }
}
