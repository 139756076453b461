/*
 * Shows a map, settles on one starting coordinate and lets the user save the start of a tour into
 * the local client-visit tables. Setup in onCreate ends with an asynchronous map request.
 * onMapReady then loads the user record, checks the fine-location permission, reads the battery
 * once and draws a tour id. The coordinate comes from the newest stored location row when it is
 * under three minutes old, otherwise from the GPS tracker; a refresh tap asks the LocationManager
 * for GPS and then, after 40 seconds, for the network provider. Each chosen coordinate goes
 * through startNewTour, which rebinds the start button to write a header and item row and then
 * update or add the stored location row. Fields such as mMap, the latitude and longitude pairs,
 * the tour id and the progress dialog are shared between these callbacks, which run on the main
 * thread.
 */
package com.mireto.promanager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mireto.promanager.database.ClientVisitSqlLiteDB;
import com.mireto.promanager.database.DBAdapter;
import com.mireto.promanager.database.DBLocationBackground;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.general.GPSTracker;
import com.mireto.promanager.utility.ClientVisitBackgroundService;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StartClientVisitActivity extends AppCompatActivity  implements OnMapReadyCallback {

    int day;
    int month;
    int year;

    String employeeId;
    /**
     * Company id from column 7 of the first user row, set by getEmployeeInformation and copied
     * into each item row when the start button is clicked; it stays null if there is no user row.
     */
    String comppanyId;
    /**
     * Column 10 of the user row; any value other than "1" makes the start button visible as soon
     * as the map is ready.
     */
    String gpsValue;
    /**
     * Obtained in onCreate; searchNewLocation and updateLocation register and remove the two
     * listeners below on it.
     */
    LocationManager locationManager;
    /**
     * Null until onMapReady, and every drawing call here assumes it is set, which is why the
     * refresh handler checks it.
     */
    private GoogleMap mMap;
    private TextView textViewDateTime;
    /**
     * Wrapper around the device position, used when no location row exists or the stored row is
     * stale; getGps replaces it with a fresh instance on every try.
     */
    GPSTracker gps;

    String todays_date, todays_timestamp;
    InputStream is = null;

    /**
     * Used only by getGpsLocation to read the newest stored location row, opened before the read
     * and closed after DisplayLocationRecord returns.
     */
    DBLocationBackground locObject;

    /**
     * Raw strings from columns 0 to 6 of the location row, in the order serial, latitude,
     * longitude, company id, employee id, date, timestamp, set by DisplayLocationRecord.
     */
    String location_sn, location_latitude, location_longitude, location_companyid,
            location_employeeid, location_date, location_timestamp;

    Date current_date, d1 = null;
    /**
     * Filled by DisplayLocationRecord. diff is kept between calls, so if parsing throws it still
     * holds its earlier value, which is 0 on the first run and sends the code down the
     * under-three-minutes branch.
     */
    long diffSeconds, diffMinutes, diffHours, diffDays, diff;

    /**
     * Matched in onRequestPermissionsResult so only the request made by requestPermission resumes
     * the lookup.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    Activity activity;
    Context context ;

    // Some Common Variables
    String last_location_flag = "1";
    /**
     * Last accepted coordinate; 0.0 in either part is treated throughout as no fix, so a reading
     * with an exact 0.0 latitude or longitude counts as missing.
     */
    Double latitudeValue = 0.0;
    Double longitudeValue = 0.0;

    /**
     * The activity itself, needed as a Context by the field initializers below, which run before
     * onCreate.
     */
    StartClientVisitActivity activeClass = this;

    // Variables For store Battry Status
    String batteryLevel;
    /**
     * Stays -1 if the battery broadcast lacks a usable level or scale; batteryLevel, its string
     * form, is null until that broadcast is received and is passed as is to the item insert.
     */
    int batteryLevel_v = -1;


    // Sample  Tour Id
    String txtViewTourId;
    // Tour leg Id
    String txtTourlegId;
    // Some heavy Object
    Common common = new Common(activeClass);
    /**
     * Handles every write to the location table; it is a separate instance from locObject and is
     * opened and closed around each update or insert.
     */
    DBLocationBackground dbLocationBackground = new DBLocationBackground(activeClass);

    /**
     * Created by searchNewLocation and dismissed only by updateLocation once a non-zero fix
     * arrives; the fallback timers never dismiss it, though the user can cancel it.
     */
    ProgressDialog progressDialog;

    //Client headr info
    String inTimeDisplay;
    String outTimeDisplay;
    Calendar cal;
    Button clientVisitStart, buttonRefresh;
    EditText edittoutTitle;
    String tourTitle;
    DBAdapter dbadpter;
    /**
     * Holds the client-visit header and item tables; startNewTour opens it for the whole save and
     * closes it before the location table is touched.
     */
    ClientVisitSqlLiteDB dbObject;

    /**
     * The GPS and network pairs are written only by their listeners and polled by the timers in
     * searchNewLocation; latitude and longitude hold whichever provider answered last.
     */
    Double latitude = 0.0, longitude = 0.0, latitudeGPS = 0.0,
            longitudeGPS = 0.0, latitudeNetwork = 0.0, longitudeNetwork = 0.0;



    /**
     * Builds the views and location helpers and asks for the map; work that draws on the map waits
     * for onMapReady, and the start button stays hidden until a coordinate or the user record
     * reveals it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_client_visit);

        buttonRefresh = findViewById(R.id.button_refresh);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);


        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        gps = new GPSTracker(activeClass);

        // onMapReady is called back later on the main thread; nothing that reads mMap may run
        // before then.
        mapFragment.getMapAsync(this);
        dbadpter = new DBAdapter(this);
        locObject = new DBLocationBackground(this);


        edittoutTitle = (EditText) findViewById(R.id.tour_title);
        clientVisitStart = (Button) findViewById(R.id.client_visit_start1);
        textViewDateTime=(TextView) findViewById(R.id.date_time);
        cal = Calendar.getInstance();
        day= cal.get(Calendar.DAY_OF_MONTH);
        month= cal.get(Calendar.MONTH);
        year= cal.get(Calendar.YEAR);
        textViewDateTime.setText(common.getDateTime());

        dbObject = new ClientVisitSqlLiteDB(this);
        // Used by checkPermission; activity below is the one requestPermission passes to the
        // permission calls.
        context= getApplicationContext();
        activity= this;

        //hiding button first
        clientVisitStart.setVisibility(View.GONE);
        // The default title is the date plus "_start tour", so the empty-title check in
        // startNewTour only fires if the user clears the field.
        edittoutTitle.setText(common.getDate()+"_"+"start tour");




        buttonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                // mMap is only assigned in onMapReady. Disabling the button keeps a tour from
                // being started until the new fix arrives.
                // Before onMapReady there is no map to redraw, so a tap does nothing yet.
                if (mMap == null) {
                    return;
                }
                mMap.clear();
                clientVisitStart.setEnabled(false);
                // Any exception here is swallowed, leaving the map cleared and the start button
                // disabled until a later refresh succeeds.
                try {
                    if (common.isLocationEnabled(locationManager)) {
                        searchNewLocation();
                    } else {
                        // With location services off the search is skipped entirely; the user must
                        // turn them on and tap refresh again.
                        common.turnOnLocationSetting();
                    }
                } catch (Exception e) {

                }
            }
        });

    }

    // Requests GPS updates first and falls back to the network provider when no GPS fix arrives in time
    private void searchNewLocation(){
        // A null manager skips both the dialog and the search.
        if (locationManager != null) {
            // Cancelable because the only code that dismisses it is updateLocation after a
            // non-zero fix; if neither provider answers, the user has to cancel it.
            progressDialog = new ProgressDialog(activeClass);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Please Wait Finding Location..");
            progressDialog.show();



            mMap.clear();
            // Without either location permission on API 23 or later the method returns before any
            // listener is registered, leaving the dialog open.
            if (Build.VERSION.SDK_INT >= 23 &&
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {

                return;
            }

            // Each refresh waits for a fix of its own, not one from an earlier refresh.
            latitudeGPS = 0.0;
            longitudeGPS = 0.0;
            latitudeNetwork = 0.0;
            longitudeNetwork = 0.0;
            // Zero minimum time and distance ask for every update, but the first callback goes to
            // updateLocation, which removes both listeners, so each refresh takes one fix.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGPS);
            System.out.println("Start 50 sec timer");
            // A main-looper handler keeps the timer on the UI thread, the same thread that
            // receives callbacks for listeners registered from here, so the fields it reads are
            // not written concurrently.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.out.println("after 50 sec");
                    System.out.println("Background GPS after 50 sec Lat long value==="+latitudeGPS+"\n"+longitudeGPS);
                    // Checked 40 000 ms after the GPS request. Both exactly 0.0 means no GPS fix
                    // arrived since this refresh started.
                    if (latitudeGPS == 0.0 && longitudeGPS == 0.0) {
                        if(ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                        {
                            return;
                        }

                        if(ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                        {
                            return;
                        }

                        // Reached only when GPS stayed silent: stop GPS, then listen to the
                        // network provider instead. If a GPS fix had arrived, updateLocation
                        // already removed both listeners and this branch is skipped.
                        handler.removeCallbacks(this);
                        locationManager.removeUpdates(locationListenerGPS);
                        System.out.println("Remove GPS Updates");

                        if(ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                        {
                            return;
                        }
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
                        // A second handler, shadowing the first, for a timer that fires 40 000 ms
                        // after the network request, 80 000 ms after the refresh started.
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            @SuppressLint("MissingPermission")
                            public void run() {
                                System.out.println("after 90 sec");
                                System.out.println("Background Network found---"+longitudeNetwork+"\n"+latitudeNetwork);
                                // Neither provider answered: both listeners are removed, the
                                // dialog stays open and the start button stays disabled until the
                                // next refresh.
                                if (latitudeNetwork == 0.0 && longitudeNetwork == 0.0) {
                                    System.out.println("Update  Location with (0.0,0.0)");
                                    if(ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                                    {
                                        return;
                                    }

                                    // No location found, stop location updates
                                    locationManager.removeUpdates(locationListenerGPS);

                                    if(ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                                    {
                                        return;
                                    }
                                    locationManager.removeUpdates(locationListenerNetwork);
                                }
                            }
                        }, 1000 * 40);
                    }
                }
            }, 1000 * 40);
        }
    }

    /**
     * Polls the GPS tracker until it reports a non-zero pair, retrying every 6000 ms with a new
     * tracker and a new dialog after dismissing the old one. On success it updates the newest
     * location row or, when there is none, inserts one from the user record, then enables the
     * start button, stops the tracker and draws the marker. Unlike updateLocation it does not call
     * startNewTour, so the button still saves whatever pair startNewTour was last given. Any
     * exception ends the polling silently.
     */
    private void getGps() {
        gps = new GPSTracker(activeClass);
        // A local dialog that shadows the progressDialog field; only this call's success path or
        // its retry dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(activeClass);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        mMap.clear();
        try {
            latitudeValue = gps.getLatitude();
            longitudeValue = gps.getLongitude();
            // Both parts must be non-zero; a pair such as (12.5, 0.0) counts as no fix and
            // triggers a retry.
            if (latitudeValue != 0.0 && longitudeValue != 0.0) {
                common.showToast("Refreshed");
                progressDialog.dismiss();

                Cursor cursor = common.getLastLocation();
                // Column 0 of the newest location row is its serial, used below to target that one
                // row.
                if (cursor.moveToFirst()) {
                    String locSn = cursor.getString(0);
                    // Update into SQLLite location table
                    ContentValues record = new ContentValues();
                    record.put("loclatitude", latitudeValue);
                    record.put("loclongitude", longitudeValue);
                    String where = "locsn = '" + locSn + "'";
                    dbLocationBackground.open();
                    int noofrows=dbLocationBackground.updateRecord("location", record, where);
                    common.printLine("Updated"+noofrows);
                    dbLocationBackground.close();
                }else {
                    // No location row yet: columns 6 and 7 of the user record give the employee
                    // and company ids for a new row; without a user row nothing is written.
                    Cursor cursorGet = common.getUserRecord();
                    String ts = common.getDateTime();
                    if (cursorGet.moveToFirst()) {
                        String employeeIdK = cursorGet.getString(6);
                        String companyIdK = cursorGet.getString(7);
                        String todays = common.getDate();
                        dbLocationBackground.open();
                        long id = dbLocationBackground.insertlocationData(latitudeValue, longitudeValue, companyIdK, employeeIdK, todays, ts);
                        common.printLine("Inserted" + id);
                        dbLocationBackground.close();
                    }
                }
                clientVisitStart.setEnabled(true);
                gps.stopUsingGPS();
                displayMap(latitudeValue, longitudeValue);
            }else{
                // Handler bound to the current thread's looper; after 6000 ms the current dialog
                // is dismissed before getGps builds the next one.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        getGps();
                    }
                }, 6000);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reads the first user row into employeeId, comppanyId and gpsValue, the ids later copied into
     * every saved item row.
     */
    private void getEmployeeInformation() {

        Cursor cursor = common.getUserRecord();
        if(cursor.moveToFirst())
        {
            employeeId = cursor.getString(6);
            comppanyId = cursor.getString(7);
            gpsValue = cursor.getString(10);

            System.out.println("CompanyId" + comppanyId);
            System.out.println("EmployeeId-------" + employeeId);
            System.out.println("EmployeeId-------" + gpsValue);

            // A flag other than "1" shows the start button at once; with "1" it stays hidden until
            // startNewTour shows it.
            if (!gpsValue.equals("1")) {
                // For Tour Start should show
                System.out.println("Inside startNewTour()");
                clientVisitStart.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Draws a tour id from common.getRandomNumber each time the map becomes ready, with leg "1".
     * startNewTour compares it with the newest header's id, so a second start in the same screen,
     * while that header is still newest, adds only an item row under the same tour.
     */
    private void genRateTourNumber() {
        txtViewTourId = common.getRandomNumber();
        txtTourlegId = "1";
    }

    /**
     * Registers for the battery-changed broadcast; the receiver removes itself on its first
     * delivery, so one reading is taken per call.
     */
    private void getBatteryPercentage() {

        BroadcastReceiver br = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent bat)
            {
                context.unregisterReceiver(this);
                int rawLevel = bat.getIntExtra("level", -1);
                int scale = bat.getIntExtra("scale", -1);
                // Percent is level times 100 divided by scale in integer arithmetic, so level 2 of
                // scale 3 gives 66; a missing level or a zero scale leaves the earlier value.
                if (rawLevel >= 0 && scale > 0) {
                    batteryLevel_v = (rawLevel * 100) / scale;
                }
                System.out.println("Battry Status---" + batteryLevel_v);
                batteryLevel = "" + batteryLevel_v;
                batteryLevel = String.valueOf( batteryLevel_v);
            }
        };
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(br, ifilter);
    }


    /**
     * The positive button opens the system location settings and also calls the tracker's settings
     * alert; Cancel sends the task to the back and ends the whole process.
     */
    private void showAlert() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Enable Location")
                .setMessage("Please Enable Location setting to use this app")
                .setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);
                        gps.showSettingsAlert();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);

                    }
                });
        dialog.show();
    }

    /**
     * Fine location already granted runs the lookup now; otherwise the lookup waits for
     * onRequestPermissionsResult.
     */
    private void setMarMallowPermission() {
        if (checkPermission()) {
            System.out.println("It is Not Checked---");
            getGpsLocation();
        } else {
            requestPermission();
        }
    }

    /**
     * Checks only fine location, unlike searchNewLocation, which accepts coarse alone.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED){

            return true;

        } else {

            return false;

        }
    }

    /**
     * The location lookup that waited for the permission runs once it is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is examined, since the request names one permission; a denial
        // leaves the lookup unrun.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getGpsLocation();
        }
    }

    private void requestPermission() {

        // When the system says a rationale should be shown, no request is made and the lookup does
        // not run on this pass.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)){
            System.out.println("Request persmission");
            ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
        }
    }


    /**
     * Picks the starting coordinate: with a stored location row, DisplayLocationRecord decides
     * between it and a fresh reading; with none, the GPS tracker is used directly with flag "1".
     * If the tracker cannot get a location, only its settings alert is shown and the start button
     * is not bound.
     */
    private void getGpsLocation() {
        System.out.println("Inside getGpsLocation1===============");
        todays_date = common.getDate();
        locObject.open();
        Cursor cursor = locObject.getlocationData();
        if (cursor.moveToFirst()) {
            System.out.println("Inside loop");
            // Display location from Sqllite table
            DisplayLocationRecord(cursor);

        } else {
            System.out.println("No record");
            // When we have no valid location data in sqllite

            if (gps.canGetLocation()) {
                latitudeValue = gps.getLatitude();
                longitudeValue = gps.getLongitude();
                last_location_flag="1";
                startNewTour(last_location_flag,latitudeValue,longitudeValue);
                displayMap(latitudeValue, longitudeValue);
            } else {
                gps.showSettingsAlert();
            }
        }
        // Closed after DisplayLocationRecord, which copies every column it needs into fields
        // before returning.
        locObject.close();
    }

    /**
     * Draws a marker at the given pair and zooms to level 18. When either part is 0.0 it instead
     * uses columns 1 and 2 of the newest stored location row, and draws nothing if there is none.
     */
    private void displayMap(Double lat, Double lng) {
        if (lat != 0.0 && lng != 0.0) {
            gps.stopUsingGPS();
            LatLng sydney = new LatLng(lat, lng);


            mMap.addMarker(new MarkerOptions().position(sydney).title("Tour start from here"));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
            // The zoom update also sets the target, so the map ends centred on the same point.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 18));
        }else{
            DBLocationBackground dbLocationBackground = new DBLocationBackground(activeClass);
            Cursor cursor = common.getLastLocation();
            if (cursor.moveToFirst()) {
                Double latitudeGet = cursor.getDouble(1);
                Double longitudeGet = cursor.getDouble(2);
                gps.stopUsingGPS();
                LatLng sydney = new LatLng(latitudeGet, longitudeGet);
                mMap.addMarker(new MarkerOptions().position(sydney).title("Tour start from here"));
                mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 18));
            }
            dbLocationBackground.close();
        }
    }

    /**
     * Copies the row into fields, then measures its age by parsing its timestamp and the current
     * time with the same pattern.
     */
    private void DisplayLocationRecord(Cursor cursor) {
        location_sn = cursor.getString(0);
        location_latitude = cursor.getString(1);
        location_longitude = cursor.getString(2);
        location_companyid = cursor.getString(3);
        location_employeeid = cursor.getString(4);
        location_date = cursor.getString(5);
        location_timestamp = cursor.getString(6);

        System.out.println("location_sn: " + location_sn);
        System.out.println("location_latitude: " + location_latitude);
        System.out.println("location_longitude: " + location_longitude);
        System.out.println("location_companyid: " + location_companyid);
        System.out.println("location_employeeid: " + location_employeeid);
        System.out.println("location_date: " + location_date);
        System.out.println("location_timestamp: " + location_timestamp);


        // current timestamp to compare with the last location reading
        String date_time = common.getDateTime();
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Log.i("log_tag", location_timestamp + " location_timestamp, ");
            Log.i("log_tag", date_time + " date_time, ");
            Date startDate = simpleDateFormat.parse(location_timestamp);
            Date endDate = simpleDateFormat.parse(date_time);

            // diff is in milliseconds and the parts are a breakdown for the log: 9 000 000 ms
            // gives 0 days, 2 hours, 30 minutes and 0 seconds.
            diff = endDate.getTime() - startDate.getTime();
            diffSeconds = diff / 1000 % 60;
            diffMinutes = diff / (60 * 1000) % 60;
            diffHours = diff / (60 * 60 * 1000) % 24;
            diffDays = diff / (24 * 60 * 60 * 1000);
            Log.i("log_tag", "======================================================");
            Log.i("log_tag", diff + " diff, ");
            Log.i("log_tag", diffDays + " days, ");
            Log.i("log_tag", diffHours + " hours, ");
            Log.i("log_tag", diffMinutes + " minutes, ");
            Log.i("log_tag", diffSeconds + " seconds.");
            Log.i("log_tag", "=======================================================");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Under 180 000 ms, three minutes, the stored coordinates are reused with flag "0";
        // otherwise a fresh GPS reading is taken with flag "1". A diff of 200 000 ms takes the GPS
        // path, and a negative diff takes the stored one.
        if (diff < (3 * 60 * 1000)) {
            latitudeValue = Double.parseDouble(location_latitude);
            longitudeValue = Double.parseDouble(location_longitude);
            System.out.print("==========================Location found...Start your tour...=============================");
            last_location_flag = "0";
            startNewTour(last_location_flag,latitudeValue,longitudeValue);
            displayMap(latitudeValue, longitudeValue);
        } else {
            if (gps.canGetLocation()) {
                latitudeValue = gps.getLatitude();
                longitudeValue = gps.getLongitude();
                last_location_flag = "1";
                startNewTour(last_location_flag,latitudeValue,longitudeValue);
                displayMap(latitudeValue, longitudeValue);
            } else {
                gps.showSettingsAlert();
            }
        }
    }

    /**
     * Starts ClientVisitBackgroundService only if the running-service list does not already
     * contain it.
     */
    private void StartClientVisitService() {
        if (!isServiceRunning(ClientVisitBackgroundService.class)) {
            System.out.println("Service Not  Started Main Activity-----start now");
            startService(new Intent( getBaseContext(), ClientVisitBackgroundService.class));
        } else {
            System.out.println("Service Already Started Main Activity-----");
        }
    }

    /**
     * Compares the class name against every entry ActivityManager reports as running.
     */
    private boolean isServiceRunning(Class<ClientVisitBackgroundService> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the start button and replaces its click listener, capturing this call's flag and
     * coordinates; each later call rebinds it, so a click always saves the pair from the most
     * recent call. The click writes the tour header and item, then records the same pair in the
     * location table and disables the button.
     */
    private void startNewTour(final String location_flag, final Double latitudeValue, final Double longitudeValue)
    {
        System.out.println("Inside startNewTour()");

        clientVisitStart.setVisibility(View.VISIBLE);
        clientVisitStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inTimeDisplay = common.getCurrentTime();
                outTimeDisplay = common.getCurrentTime();
                tourTitle = edittoutTitle.getText().toString().trim();

                // An empty trimmed title shows an alert and disables the button; it comes back
                // only when a refresh or getGps enables it.
                if(tourTitle.isEmpty())
                {
                    common.showAlertDialogBox("Please enter tour title");
                    clientVisitStart.setEnabled(false);
                    return;
                }
                else
                {
                    // Re-reads the field without trimming, so the saved title keeps any
                    // surrounding spaces.
                    tourTitle = edittoutTitle.getText().toString();
                }

                String txcompanyId = comppanyId;
                String txemployeeid = employeeId;
                clientVisitStart.setEnabled(false);
                // Fixed values for the starting leg, which has no customer, address or distance.
                String loggedEmployee = "Tour Started At";
                String txFrommAdd = "Starting Point";
                String txtFromcity = "Starting Point";
                String txtFromState = "Starting Point";
                String txfromDateS = "0000-00-00";
                String txtLatitude = "Starting Point";
                String txtKilometer = "0";
                String txToNamee = "Starting Point";
                String txtCustomerRefernce = "0";
                String txtPimVistCheck = "0";
                String txttoName = "Starting Point";

                String txAutoTourId = "00";
                String txtoAdd = "0";
                // Auto inserted date
                String dateInDisplay = common.getDate();
                String dateOutDisplay = common.getDate();

                System.out.println("DateIn-----" + dateInDisplay);
                System.out.println("Dateout-----" + dateOutDisplay);

                String txtLat = "" + String.valueOf(latitudeValue);
                String txtLong = "" + String.valueOf(longitudeValue);
                dbObject.open();
                // Only the newest header's tour id, column 1, is compared: equal means a header
                // for this tour already exists, so only the item row is added; a different id or
                // an empty table writes the header first.
                Cursor cursor = dbObject.getClientVisitHeaderInfo();
                if (cursor.moveToLast()) {
                    System.out.println("Some Record is Present");
                    String txtTourId = cursor.getString(1);
                    System.out.println("select Tour Id " + txtTourId);

                    if(txtTourId.equals(txtViewTourId))
                    {
                        System.out.println("Insert Only Table 2");
                        dbObject.insertClientItemData(""
                                        + txtViewTourId, txtTourlegId, txcompanyId, txemployeeid, loggedEmployee,
                                txFrommAdd, txtFromcity, txtFromState, txfromDateS, inTimeDisplay, outTimeDisplay, ""
                                        + String.valueOf(latitudeValue), ""
                                        + String.valueOf(longitudeValue), txtLatitude, txtCustomerRefernce, dateInDisplay,
                                dateOutDisplay, tourTitle, batteryLevel, location_flag, txAutoTourId, txtLat, txtLong, txttoName, txToNamee, txtKilometer, "", "00", txtPimVistCheck
                        );
                        common.showSuccessAlert("Visit details saved", "visit_act");
                    }
                    else {
                        System.out.println("Insert data Both the Table");
                        // Insert Header data
                        dbObject.insertClientvisitinfoHeaderTable(txtViewTourId, txtoAdd, txtoAdd,
                                tourTitle, txtoAdd);
                        // Insert data into Item table
                        dbObject.insertClientItemData(""
                                        + txtViewTourId, txtTourlegId, txcompanyId, txemployeeid, loggedEmployee,
                                txFrommAdd, txtFromcity, txtFromState, txfromDateS, inTimeDisplay, outTimeDisplay, ""
                                        + String.valueOf(latitudeValue), ""
                                        + String.valueOf(longitudeValue), txtLatitude, txtCustomerRefernce, dateInDisplay,
                                dateOutDisplay, tourTitle, batteryLevel, location_flag, txAutoTourId, txtLat, txtLong, txttoName, txToNamee, txtKilometer, "", "00", txtPimVistCheck
                        );
                        common.showSuccessAlert("Visit details saved", "visit_act");
                    }
                } else {
                    System.out.println("First Time Sql lite Data---");

                    // Insert Header data
                    System.out.println("select Tour Id else part " + "");
                    System.out.println("InsertDated");
                    dbObject.insertClientvisitinfoHeaderTable(txtViewTourId, txtoAdd, txtoAdd, tourTitle,
                            txtoAdd);

                    // Insert data into Item table
                    dbObject.insertClientItemData(""
                                    + txtViewTourId, txtTourlegId, txcompanyId, txemployeeid, loggedEmployee,
                            txFrommAdd, txtFromcity, txtFromState, txfromDateS, inTimeDisplay, outTimeDisplay, ""
                                    + String.valueOf(latitudeValue), ""
                                    + String.valueOf(longitudeValue), txtLatitude, txtCustomerRefernce, dateInDisplay,
                            dateOutDisplay, tourTitle, batteryLevel, location_flag, txAutoTourId, txtLat, txtLong, txttoName, txToNamee, txtKilometer, "", "00", txtPimVistCheck
                    );
                    common.showSuccessAlert("Visit details saved", "visit_act");
                }
                // Closed before the location table is updated, which goes through
                // dbLocationBackground instead.
                dbObject.close();

                // Same update-or-insert rule as updateLocation: overwrite the newest location
                // row's coordinates, or create one from the user record.
                Cursor cursorGet = common.getLastLocation();

                if (cursorGet.moveToFirst()) {
                    String locSn = cursorGet.getString(0);
                    // Update into SQLLite location table
                    ContentValues record = new ContentValues();
                    record.put("loclatitude", latitudeValue);
                    record.put("loclongitude", longitudeValue);
                    String where = "locsn = '" + locSn + "'";

                    dbLocationBackground.open();
                    int no=dbLocationBackground.updateRecord("location", record, where);
                    common.printLine("Updated"+no);
                    dbLocationBackground.close();

                }else {
                    Cursor cursor2 = common.getUserRecord();
                    String ts = common.getDateTime();
                    if (cursor2.moveToFirst()) {
                        String employeeIdK = cursor2.getString(6);
                        String companyIdK = cursor2.getString(7);
                        String todays = common.getDate();
                        dbLocationBackground.open();
                        long id = dbLocationBackground.insertlocationData(latitudeValue, longitudeValue, companyIdK, employeeIdK, todays, ts);
                        common.printLine("Inserted location table" + id);
                        dbLocationBackground.close();
                    }
                }
                // Disabled after a save so that one click writes one set of rows; a refresh
                // re-enables it.
                clientVisitStart.setEnabled(false);
            }

            private void showMsgBox(String message) {
                showConfirmDialog(message);
            }
        });
    }

    /**
     * A titleless dialog that back cannot dismiss: "Enter Client Details" opens
     * SearchCustomerActivity, and "Yes, Continue" sends the task to the back and ends the process.
     */
    private void showConfirmDialog(String message) {
        final Dialog dialog = new Dialog(activeClass);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.show_confirm_dialog_design);
        TextView dialog_text = (TextView) dialog.findViewById(R.id.text_dialog);
        dialog_text.setText(message);
        Button NoButton = (Button) dialog.findViewById(R.id.btn_dialog_no);
        Button YesButton = (Button) dialog.findViewById(R.id.btn_dialog_yes);
        YesButton.setText("Yes, Continue");
        NoButton.setText("Enter Client Details");
        NoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), SearchCustomerActivity.class);
                startActivity(intent);
            }
        });
        YesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });

        dialog.show();
    }


    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish this activity; common.setHomeActivity
        // decides what happens.
        common.setHomeActivity();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap is set first because the permission step can reach displayMap right away. The
        // battery reading arrives later through its receiver, and the tour id is drawn last but
        // read only when the start button is clicked.
        mMap = googleMap;

        getEmployeeInformation();
        setMarMallowPermission();
        getBatteryPercentage();
        genRateTourNumber();

    }

    //GPS Location Listener
    private final LocationListener locationListenerGPS = new LocationListener() {
        // Copies the fix into the GPS pair that the first timer polls, then hands it to
        // updateLocation, which removes both listeners.
        public void onLocationChanged(Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            latitudeGPS = latitude;
            longitudeGPS = longitude;
            // call this method to update the position on Map
            updateLocation(latitudeGPS, longitudeGPS);
            System.out.println("On Location Changed GPS" + latitudeGPS + " " +longitudeGPS);
        }
        public void onProviderDisabled(String s){}
        public void onProviderEnabled(String s) {}
        public void onStatusChanged(String s, int i, Bundle bundle) {}
    };

    //Network Location Listener
    private final LocationListener locationListenerNetwork = new LocationListener() {
        // Same as the GPS listener, but fills the network pair polled by the second timer.
        public void onLocationChanged(Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            latitudeNetwork = latitude;
            longitudeNetwork = longitude;
            // call this method to update the position on Map

            updateLocation(latitudeNetwork, longitudeNetwork);
            System.out.println("On Location Changed Network" + latitudeNetwork + " " +longitudeNetwork);
        }
        public void onProviderDisabled(String s){}
        public void onProviderEnabled(String s) {}
        public void onStatusChanged(String s, int i, Bundle bundle) {}
    };


    // update the location on Map
    private void updateLocation(Double latitudeValue, Double longitudeValue) {

        // Removed before the zero check, so even a (0.0, 0.0) report ends this search and leaves
        // the dialog open.
        locationManager.removeUpdates(locationListenerGPS);
        locationManager.removeUpdates(locationListenerNetwork);

        if(latitudeValue != 0.0 && longitudeValue != 0.0)
        {
            this.latitudeValue = latitudeValue;
            this.longitudeValue = longitudeValue;

            // progressDialog is non-null here because the listeners are registered only after
            // searchNewLocation creates it.
            common.showToast("Refreshed");
            progressDialog.dismiss();

            // Persists the fix: the newest location row's coordinates are overwritten, or a row is
            // inserted from the user record when none exists.
            Cursor cursor = common.getLastLocation();
            if (cursor.moveToFirst()) {
                String locSn = cursor.getString(0);
                // Update into SQLLite location table
                ContentValues record = new ContentValues();
                record.put("loclatitude", this.latitudeValue);
                record.put("loclongitude", this.longitudeValue);
                String where = "locsn = '" + locSn + "'";

                dbLocationBackground.open();
                int no=dbLocationBackground.updateRecord("location", record, where);
                common.printLine("Updated"+no);
                dbLocationBackground.close();
            }else {
                Cursor cursorGet = common.getUserRecord();
                String ts = common.getDateTime();
                if (cursorGet.moveToFirst()) {
                    String employeeIdK = cursorGet.getString(6);
                    String companyIdK = cursorGet.getString(7);
                    String todays = common.getDate();
                    dbLocationBackground.open();
                    long id = dbLocationBackground.insertlocationData(this.latitudeValue, this.longitudeValue, companyIdK, employeeIdK, todays, ts);
                    common.printLine("Inserted" + id);
                    dbLocationBackground.close();
                }
            }
            clientVisitStart.setEnabled(true);
            // the start button now saves this new fix
            last_location_flag = "1";
            startNewTour(last_location_flag, this.latitudeValue, this.longitudeValue);
            gps.stopUsingGPS();
            // The refresh tap cleared the map, so this marker is the only one shown.
            displayMap(this.latitudeValue, this.longitudeValue);
        }
    }

}
