/*
 * Stand-in for Google Play services' SafetyNet reCAPTCHA, which needs the Play services app and
 * Google's servers and can't run here. The client that it hands out passes every check: it
 * answers each request with a new token, or fails when there is no site key.
 */
package com.google.android.gms.safetynet;

import android.app.Activity;

public final class SafetyNet {

    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient();
    }
}
