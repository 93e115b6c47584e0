/*
 * STAND-IN for the Google Maps SDK (com.google.android.gms.maps): no served build takes the
 * support Fragment. It draws no map; it keeps the markers and camera the app gives it and hands
 * the map to the callback as the SDK does.
 */
package com.google.android.gms.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
