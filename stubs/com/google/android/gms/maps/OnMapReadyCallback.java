// Stand-in for the Google Maps Android API (com.google.android.gms.maps), which draws through the
// Google Play services app and cannot run here. It draws no map; it keeps what the app puts on it.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
