/*
 * STAND-IN for the Google Maps SDK (com.google.android.gms.maps): no served build takes the
 * support Fragment. It draws no map; it keeps the markers and camera the app gives it and hands
 * the map to the callback as the SDK does.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();
    private OnMapReadyCallback callback;

    public void getMapAsync(OnMapReadyCallback callback) {
        this.callback = callback;
        if (getView() != null) {
            callback.onMapReady(map);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (callback != null) {
            callback.onMapReady(map);
        }
    }
}
