/*
 * STAND-IN for the Google Maps SDK (com.google.android.gms.maps): no served build takes the
 * support Fragment. It draws no map; it keeps the markers and camera the app gives it and hands
 * the map to the callback as the SDK does.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
