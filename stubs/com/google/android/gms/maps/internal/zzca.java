/*
 * Stand-in for the loader of play-services-maps that finds the map renderer: on a device it loads
 * the renderer (com.google.android.gms.maps.internal.CreatorImpl) out of the Google Play services
 * app, which can't run here. This one hands the Maps SDK the stand-in renderer of stubs/ instead.
 * It keeps the name and the one method that the SDK calls.
 */
package com.google.android.gms.maps.internal;

import android.content.Context;

import com.google.android.gms.maps.MapsInitializer;

public final class zzca {

    private zzca() {
    }

    public static zzf zza(Context context, MapsInitializer.Renderer preferredRenderer) {
        return CreatorImpl.creator();
    }
}
