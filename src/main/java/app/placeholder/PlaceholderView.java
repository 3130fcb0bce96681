/*
 * Marks a View field for an animated color placeholder; zero values fall back to the binder's
 * colors and spec.
 */
package app.placeholder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PlaceholderView {
    int startColorResId() default 0;
    int endColorResId() default 0;
    int placeholderDrawableResId() default 0;
    String tag() default "";

}
