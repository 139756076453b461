/*
 * Runs as a foreground service that, on each start, uploads stored records when online and then
 * records one device location into two local tables. onStartCommand shows the ongoing
 * notification, loads company, employee and mobile number from the user record, then posts work to
 * the main looper: first a sync through NetworkDataHandler, then getLocation. getLocation listens
 * to GPS for 50 seconds and, lacking a fix, to the network provider for 40 more. The listeners
 * write shared coordinate fields that the delayed runnables read. locationUpdate removes both
 * listeners and writes the result through insertInLoacation and insertInArrayofLocation.
 */
package com.mireto.promanager.utility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.mireto.promanager.MainActivity;
import com.mireto.promanager.R;
import com.mireto.promanager.database.DBLocationBackground;
import com.mireto.promanager.database.DBLocationBackgroundArray;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.general.GPSTrackerBackgroundHandler;
import com.mireto.promanager.handler.NetworkDataHandler;

import org.json.JSONException;

/**
 * Started rather than bound: onBind returns null, so callers can only start this service.
 */
public class ForeGroundJobIntentService extends Service {

    static final int JOB_ID = 100000;

    /**
     * Shown as the notification text; it is not changed in this class, so the notification reads
     * "0".
     */
    int counter = 0;


    /**
     * Provider states refreshed by each getLocation call.
     */
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;

    private static long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;
    private static long MIN_TIME_BW_UPDATES = 1000L;
    /**
     * Returned by getLocation; the listeners write latitude and longitude instead of this field,
     * so it stays null and the fix request runs on every call.
     */
    Location location; // location
    /**
     * Latest fix from whichever listener fired last; these boxed values stay null until a listener
     * fires, and the delayed runnables pass them to locationUpdate.
     */
    Double latitude; // latitude
    Double longitude; // longitude

    private static String TAG = "GPSTracker";
    StringBuilder sb = new StringBuilder("Hello ");

    /**
     * Per-provider coordinates where (0.0, 0.0) means no fix yet; getLocation resets the GPS and
     * network pairs before requesting updates.
     */
    double latitudeGPS = 0.0;
    double latitudeNetwork = 0.0;
    double latitudeBest = 0.0;
    double longitudeGPS = 0.0;
    double longitudeNetwork = 0.0;
    double longitudeBest = 0.0;

    protected LocationManager locationManager;

    /**
     * Loaded from the user record by getCompanyInforamationData and used for the sync and for
     * every stored row; they stay null when the user record is empty.
     */
    String employeeid, companyId, mobileNum;

    /**
     * Both point at the service itself once onStartCommand runs; every helper uses them, so no
     * helper may run before that.
     */
    Context ctx, mContext;
    private NotificationManager alarmNotificationManager;
    int num;

    AlarmManager alarm2;
    Intent intent,newIntent;

    GPSTrackerBackgroundHandler gps;

    /**
     * Order matters: startForeground runs first so the service is in the foreground, and the
     * company data loads before methodaHandler because the sync and the table writes use
     * companyId, employeeid and mobileNum. START_STICKY asks the system to recreate the service
     * after it is killed, in which case the intent passed here can be null.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("Service started after 4 minute");

        ctx = this;
        mContext = this;
        this.intent=intent;
        startForeground(101, updateNotification());

        getCompanyInforamationData();

        System.out.println("Start Service after ");
        System.out.println("Try----"+intent);
        //Call Handler
        methodaHandler();

        return START_STICKY;
    }
    /**
     * Builds the ongoing notification, and tapping it opens MainActivity; title, ticker and text
     * all show counter as a string. The large icon is the small icon's drawable scaled to 128x128
     * pixels without filtering.
     */
    private Notification updateNotification() {

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), 0);

        String info = "" + counter;

        // Android 8 and later show a foreground service's notification only in a channel; this is
        // the one ClientVisitDataSendService uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    ClientVisitDataSendService.CHANNEL_ID, "Foreground Service Channel", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new NotificationCompat.Builder(this, ClientVisitDataSendService.CHANNEL_ID)
                .setContentTitle(info)
                .setTicker(info)
                .setContentText(info)
                .setSmallIcon(R.drawable.ic_action_32)
                .setLargeIcon(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_32), 128, 128, false))
                .setContentIntent(pendingIntent).setOngoing(true).build();

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Posts to the main looper, so the sync and the location request run on the main thread after
     * onStartCommand returns; a JSONException from the sync is printed and getLocation still runs.
     */
    private void methodaHandler() {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //check inernet--send data offline to online
                try {
                    checkInternetToSendData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                getLocation();
            }
        });
    }

    /**
     * Runs a two-stage timed search: GPS updates for 50 seconds, then, if the GPS pair is still
     * (0.0, 0.0), network updates for 40 more, about 90 seconds in all. With neither provider
     * enabled nothing is requested or stored. Exceptions are printed and the location field is
     * returned either way.
     */
    @SuppressLint("MissingPermission")
    private Location getLocation() {
        try {

            locationManager = (LocationManager) mContext
                    .getSystemService(LOCATION_SERVICE);


            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
            } else {
                this.canGetLocation = true;
                // First try the GPS provider, then fall back to the Network provider
                if (isGPSEnabled || isNetworkEnabled) {
                    if (location == null) {
                        // Each start looks for a fix of its own, not one kept from an earlier start.
                        latitudeGPS = 0.0;
                        longitudeGPS = 0.0;
                        latitudeNetwork = 0.0;
                        longitudeNetwork = 0.0;

                        // Zero minimum time and distance, so every GPS fix the provider reports
                        // overwrites the fields.
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER, 0,
                                (float) 0.0, locationListenerGPS);
                        System.out.println("Start 50 sec timer");
                        Handler handler = new Handler(Looper.getMainLooper());
                        // Fires 50000 ms later on the main looper and reads whatever the GPS
                        // listener last wrote.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                System.out.println("after 50 sec");

                                System.out.println("Background GPS after 50 sec Lat long value===" + latitudeGPS + "\n"
                                        + longitudeGPS);


                                // (0.0, 0.0) is the reset marker, so a missing GPS fix falls
                                // through to the network provider here.
                                if (latitudeGPS == 0.0 && longitudeGPS == 0.0) {

                                    // Without fine or coarse location permission the search stops
                                    // here and nothing is stored.
                                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }

                                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }

                                    handler.removeCallbacks(this);

                                    // The GPS listener is dropped before network updates start, so
                                    // from here on only the network listener writes latitude and
                                    // longitude.
                                    locationManager.removeUpdates(locationListenerGPS);

                                    System.out.println("Remove GPS Updates");

                                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    locationManager.requestLocationUpdates(
                                            LocationManager.NETWORK_PROVIDER, 0,
                                            (float) 0.0, locationListenerNetwork);

                                    // Fires 40000 ms after the network request, about 90 seconds
                                    // after the GPS request, hence the log text.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @SuppressLint("MissingPermission")
                                        public void run() {
                                            System.out.println("after 90 sec");

                                            System.out.println("Background Network found---" + longitudeNetwork + "\n"
                                                    + latitudeNetwork);

                                            // Without a network fix (0.0, 0.0) is still stored, so
                                            // the tables get a reading even when no provider
                                            // answered.
                                            if (latitudeNetwork==0.0 && longitudeNetwork==0.0){
                                                // No fix from either provider; latitude/longitude may still be null
                                                locationUpdate(latitudeNetwork,longitudeNetwork);
                                                System.out.println("Update  Location with (0.0,0.0)");

                                                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                                    return;
                                                }
                                                locationManager.removeUpdates(locationListenerGPS);
                                                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                                    return;
                                                }
                                                locationManager.removeUpdates(locationListenerNetwork);
                                            }else {
                                                // Here latitude and longitude hold the latest
                                                // network fix, since the GPS listener was removed
                                                // before network updates began.
                                                locationUpdate(latitude,longitude);
                                            }


                                        }
                                    }, 40000);

                                } else {

                                    // Only the GPS listener was registered, so latitude and
                                    // longitude equal the GPS pair just checked.
                                    locationUpdate(latitude,longitude);


                                }
                            }
                        }, 50000);

                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }

    /**
     * Writes both the shared pair and the GPS pair; the 50-second check reads the GPS pair.
     */
    private final LocationListener locationListenerGPS = new LocationListener() {
        public void onLocationChanged(android.location.Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            latitudeGPS = latitude;
            longitudeGPS = longitude;
            System.out.println("On Location Changed GPS" + latitudeGPS + " " + longitudeGPS);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    //Network Provider
    private final LocationListener locationListenerNetwork = new LocationListener() {
        // Same as the GPS listener but fills the network pair that the 90-second check reads; both
        // listeners write the shared latitude and longitude, so the last one to fire wins.
        public void onLocationChanged(android.location.Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            latitudeNetwork = latitude;
            longitudeNetwork = longitude;
            System.out.println("On Location Changed NEtwork" + latitudeNetwork + " " + longitudeNetwork);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };


    /**
     * Uploads stored records only when ConnectionDetector reports a connection; offline, nothing
     * is queued here, and the next start of the service checks again.
     */
    private void checkInternetToSendData() throws JSONException {
        ConnectionDetector cd = new ConnectionDetector(ctx);
        boolean isInternetConnected = cd.isConnectingToInternet();
        if (isInternetConnected == true) {
            System.out.println("Internet present");
            NetworkDataHandler mHandler = new NetworkDataHandler(ctx);
            mHandler.setBackgroundSyncRecord(companyId, employeeid, mobileNum);
        } else {
            System.out.println("Internet No Found");
        }

    }


    /**
     * Keeps one row per day holding a growing string of readings, each formatted as, for example,
     * "(LT=12.5,LN=77.1,TS=" plus the timestamp and ")". Only the last row is checked: if its date
     * column equals today's date the reading is appended to its location string, otherwise a new
     * row is inserted; either way the sync flag is written as "0".
     */
    private void insertInArrayofLocation( Double lat, Double lng) {

        Common common = new Common(ctx);
        String todays_date = common.getDate();
        String todays_timestamp = common.getDateTime();
        System.out.println("todays_timestamp: " + todays_timestamp);

        String location_array = "(LT=" + lat + "," + "LN=" + lng + "," + "TS=" + todays_timestamp + ")";
        System.out.println("location_array: " + location_array);

        DBLocationBackgroundArray dbLocationBackgroundArray = new DBLocationBackgroundArray(ctx);

        dbLocationBackgroundArray.open();

        Cursor cLocation = dbLocationBackgroundArray.getlocationarrayData();
        int rowcount = cLocation.getCount();
        System.out.println("rowcount: " + rowcount);
        if (cLocation.moveToLast()) {
            System.out.println("Some Record is Present");

            String location_array_sn = cLocation.getString(0);
            String location_array_companyid = cLocation.getString(1);
            String location_array_employeeid = cLocation.getString(2);
            String location_array_date = cLocation.getString(3);
            String location_array_location = cLocation.getString(4);
            String location_array_syncflag = cLocation.getString(5);

            System.out.println("=============================================================================");
            System.out.println("location_array_sn: " + location_array_sn);
            System.out.println("location_array_companyid: " + location_array_companyid);
            System.out.println("location_array_employeeid: " + location_array_employeeid);
            System.out.println("location_array_date: " + location_array_date);
            System.out.println("location_array_location: " + location_array_location);
            System.out.println("location_array_syncflag: " + location_array_syncflag);
            System.out.println("=============================================================================");

            System.out.println("date: " + location_array_date);
            System.out.println("todays_date: " + todays_date);

            // A plain string comparison with Common.getDate, so the stored date and today's date
            // must share one format for appending to happen.
            if (location_array_date.equals(todays_date)) {
                StringBuffer sb = new StringBuffer(location_array_location);
                sb.append(location_array);
                System.out.println("sb: " + sb);
                String append_location = sb.toString();
                System.out.println("append_location: " + append_location);
                System.out.println("Both dates are equal");
                // The row is matched by its serial number from column 0, and its flag goes back to
                // "0" with every new reading.
                dbLocationBackgroundArray.updateArrayLocationData(append_location, "0", location_array_sn);
                System.out.println("Records updated1111");

            } else {
                System.out.println("both date are not equal");
                dbLocationBackgroundArray.insertlocationarrayData(companyId, employeeid, todays_date, location_array, "0");
                System.out.println("Records inserted1111");

            }

        } else {
            System.out.println("No records present");
            dbLocationBackgroundArray.insertlocationarrayData(companyId, employeeid, todays_date, location_array, "0");
            System.out.println("Records inserted2222");

        }


        dbLocationBackgroundArray.close();
    }


    /**
     * Keeps a single latest-location row: when the table has rows, the first one is overwritten,
     * matched by its serial number, with the new coordinates, ids, date and timestamp; only an
     * empty table gets an insert. Columns 3 to 6 are read and discarded.
     */
    private void insertInLoacation( Double lat, Double lng) {

        Common common = new Common(ctx);
        String todays_date = common.getDate();
        String todays_timestamp = common.getDateTime();
        System.out.println("todays_timestamp: " + todays_timestamp);
        System.out.println("Inside insertInLoacation");
        DBLocationBackground dbLocationBackground = new DBLocationBackground(ctx);

        dbLocationBackground.open();

        Cursor cLocation = dbLocationBackground.getlocationData();
        int rowcount = cLocation.getCount();
        System.out.println("rowcount: " + rowcount);
        if (cLocation.moveToFirst()) {
            System.out.println("Some Record is Present");

            String location_sn = cLocation.getString(0);
            String location_latitude = cLocation.getString(1);
            String location_longitude = cLocation.getString(2);
            cLocation.getString(3);
            cLocation.getString(4);
            cLocation.getString(5);
            cLocation.getString(6);
            System.out.println("location_sn: " + location_sn);
            System.out.println("location_latitude: " + location_latitude);
            System.out.println("location_longitude: " + location_longitude);
            dbLocationBackground.updateLocationData(lat, lng, companyId, employeeid, todays_date, todays_timestamp, location_sn);
            System.out.println("Records updated");
        } else {
            System.out.println("No records present");
            dbLocationBackground.insertlocationData(lat, lng, companyId, employeeid, todays_date, todays_timestamp);
            System.out.println("Records inserted");

        }


        dbLocationBackground.close();
    }

    /**
     * Reads mobile number, employee id and company id from columns 0, 6 and 7 of the first user
     * record; with no record the fields keep their earlier values, null on a fresh service.
     */
    private void getCompanyInforamationData() {
        Common common_obj = new Common(ctx);
        Cursor employeerecord = common_obj.getUserRecord();
        if (employeerecord.moveToFirst()) {
            employeeid = employeerecord.getString(6);
            companyId = employeerecord.getString(7);
            mobileNum = employeerecord.getString(0);
            System.out.println("Company id--" + companyId);
            System.out.println("Employee id--" + employeeid);
            System.out.println("mobileNum--" + mobileNum);
        }
    }

    @Override
    public void onDestroy() {
        System.out.println("Service Destroy----------------------------------------");
        super.onDestroy();
    }

    /**
     * Removes both listeners first so no later fix changes the fields while the two tables are
     * written; the doubles are boxed into the Double parameters of the insert methods.
     */
    private void locationUpdate(double lat, double lng) {

        locationManager.removeUpdates(locationListenerGPS);
        locationManager.removeUpdates(locationListenerNetwork);

        insertInLoacation(lat, lng);
        insertInArrayofLocation(lat,lng);

    }


}
