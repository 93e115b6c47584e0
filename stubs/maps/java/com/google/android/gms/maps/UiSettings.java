/*
 * STAND-IN for the Google Maps SDK (com.google.android.gms.maps): no served build takes the
 * support Fragment. It draws no map; it keeps the markers and camera the app gives it and hands
 * the map to the callback as the SDK does.
 */
package com.google.android.gms.maps;

public class UiSettings {

    private boolean zoomControlsEnabled;

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
