/*
 * Relays each fix to whoever listens for it. The parent stores the fix first, so the broadcast
 * carries the new values read back through the getters, as doubles under the extras "latitude" and
 * "longitude".
 */
package com.mireto.promanager.general;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

/**
 * A GPSTracker for background work: every new fix is also sent as a "location" broadcast with
 * its latitude and longitude, for whoever waits for it.
 */
public class GPSTrackerBackgroundHandler extends GPSTracker {

    public GPSTrackerBackgroundHandler(Context context) {
        super(context);
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        Intent intent = new Intent("location");
        intent.putExtra("latitude", getLatitude());
        intent.putExtra("longitude", getLongitude());
        mContext.sendBroadcast(intent);
    }
}
