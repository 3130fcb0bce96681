/*
 * Int codes for a permission request's outcome; the annotation has source retention and does not
 * exist at runtime.
 */
package com.wellalix.imap_app.presentation.ui._base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class PermissionRequestResultType {
    public static final int DENIED = 0;
    public static final int GRANTED = 1;
    public static final int AUTO_CANCEL = 2;

    private PermissionRequestResultType() {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface IPermissionRequestResult {}
}
