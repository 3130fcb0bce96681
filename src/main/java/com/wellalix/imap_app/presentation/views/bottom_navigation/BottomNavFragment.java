/*
 * Marks a fragment class whose layoutResId BottomNav shows as its scene; unmarked BaseFragments
 * hide the bar.
 */
package com.wellalix.imap_app.presentation.views.bottom_navigation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BottomNavFragment {
    int layoutResId();
}
