/*
 * Registers itself as a LocationListener with each enabled provider when constructed, and seeds
 * latitude and longitude from the providers' last known fixes. Later fixes arrive through
 * onLocationChanged on the main looper and overwrite the same two fields, which the getters read
 * back. The constructor leaves updates running, so callers must call stopUsingGPS to unregister.
 */
package com.mireto.promanager.general;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The device's position from the platform's LocationManager: the last known fix of the network
 * and GPS providers (GPS wins), kept up to date while updates are requested. canGetLocation() is
 * false when neither provider is enabled or location is not permitted.
 */
public class GPSTracker implements LocationListener {
    /**
     * The platform is asked for updates no more often than every 60 000 ms and after a move of 10
     * m.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    /**
     * The order matters: GPS comes last, so its last known fix overwrites the network's. A
     * provider with no fix returns null and keeps the earlier value; for example, a network fix of
     * 12.9/77.5 with no GPS fix stays 12.9/77.5.
     */
    private static final String[] PROVIDERS = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};

    protected final Context mContext;
    protected LocationManager locationManager;
    boolean canGetLocation = false;
    /**
     * Both stay 0.0 until some fix has been seen.
     */
    double latitude, longitude;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    private void getLocation() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    canGetLocation = true;
                    locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this, Looper.getMainLooper());
                    setLocation(locationManager.getLastKnownLocation(provider));
                }
            }
        } catch (SecurityException e) {
            // Without location permission the calls throw SecurityException, and the tracker then
            // reports that it cannot get a location.
            canGetLocation = false;
        }
    }

    private void setLocation(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Reads the providers' last known fix again before answering. */
    public double getCurrentLattitude() {
        getLocation();
        return latitude;
    }

    public double getCurrentLongitude() {
        return longitude;
    }

    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /** Asks the user to turn location on in the settings. */
    public void showSettingsAlert() {
        new Common(mContext).turnOnLocationSetting();
    }

    @Override
    public void onLocationChanged(Location location) {
        setLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
