// Stand-in for the Google Maps Android API's UiSettings: keeps the settings the app makes.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean mapToolbarEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }
}
