/*
 * Marks a ViewGroup field to be covered by a grid of placeholder layouts; zero or empty values
 * mean the binder's defaults.
 */
package app.placeholder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PlaceholderList {
    int orientation() default 0;
    /**
     * 0 becomes five copies in the binder.
     */
    int placeholderCount() default 0;
    int startColorResId() default 0;
    int endColorResId() default 0;
    int placeholderDrawableResId() default 0;
    int placeholderLayoutResId() default 0;
    int [] placeholderLayoutViewIds() default {};
    String tag() default "";
}
