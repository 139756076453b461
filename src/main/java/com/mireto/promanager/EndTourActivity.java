/*
 * Shows the user's position on a map and, after a confirmation, ends the current tour by writing
 * an "End Point" leg into the local client-visit store. When the tour is ended it also marks the
 * tour finished and, when online, starts the upload service. Once the map is ready, onMapReady
 * reads the employee record, shows a stored or live position and samples the battery level. The
 * refresh button runs a two-stage search: a GPS listener first, then the network provider. Any fix
 * goes through updateLocation, which stops both listeners, saves the fix to the location table and
 * re-enables the end button. The end flow runs in this order: read the last visit row, read the
 * last stored location, insert the rows, then flag completion. Fields such as employeeId,
 * comppanyId and batteryLevel carry data between these steps and are set only from the onMapReady
 * path.
 */
package com.mireto.promanager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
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
import com.mireto.promanager.utility.ClientVisitDataSendService;
import com.mireto.promanager.utility.ConnectionDetector;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * Implementing OnMapReadyCallback means all map work waits until getMapAsync delivers the map, so
 * mMap stays null until onMapReady has run.
 */
public class EndTourActivity extends AppCompatActivity implements OnMapReadyCallback {
    Date current_date;
    GPSTracker gps;
    private GoogleMap mMap;
    InputStream is = null;
    String v_TimeOut;
    String inTimeDisplay, outTimeDisplay;
    private TextView textViewDateTime;
    Date d1 = null;
    EditText edittoutTitle;
    int day, month, year;
    Button clientVisitEnd, buttonRefresh;
    String tourTitle;
    Calendar cal;
    /**
     * Passed into the end item row as its location flag; getGpsLocation and setEndTourLocation
     * both set it to "1".
     */
    String last_location_flag = "1";
    DBAdapter dbadpter;
    /**
     * The position the screen works with. getGps, getGpsLocation, updateLocation and
     * setEndTourLocation write it, and EndExistingTour reads it. A 0.0 coordinate is treated as
     * "no position" by displayMap and updateLocation.
     */
    Double latitudeValue = 0.0, longitudeValue = 0.0;
    String todays_date;
    EndTourActivity activeClass = this;
    String employeeId, comppanyId, gpsValue, location_sn, location_employeeid, location_companyid, todays_timestamp,
            location_date, location_timestamp, location_latitude, location_longitude;
    /**
     * Stays -1 until the battery receiver computes a percentage, and also if the broadcast lacks a
     * usable level or scale. batteryLevel holds its string form and is null until that broadcast
     * arrives.
     */
    int batteryLevel_v = -1;
    String batteryLevel, txtTourlegId;
    DBLocationBackground locObject;
    private static final int PERMISSION_REQUEST_CODE = 1;
    Context context;
    Activity activity;
    /**
     * Field initializers run before onCreate, so these helpers are built with the activity
     * instance before any view exists.
     */
    Common common = new Common(activeClass);
    DBLocationBackground dbLocationBackground = new DBLocationBackground(activeClass);
    long diffSeconds;
    long diffMinutes;
    long diffHours;
    long diffDays;
    long diff;
    ProgressDialog progressDialog;
    /*
            DEFINE VARIABLE FOR SQL LITE
         */
    ClientVisitSqlLiteDB dbObject;
    /**
     * Only closed in setEndTourLocation; the reads there go through common.getLastLocation.
     */
    DBLocationBackground locationdbobj = new DBLocationBackground(activeClass);
    /*
        DEFINE VARIABLE FOR SHOW INTERNET CONNECTION
     */
    ClientVisitSqlLiteDB clientVisitSqlLiteDB = new ClientVisitSqlLiteDB(activeClass);
    /**
     * Queried only once a tour has been ended, to decide whether the upload service is started.
     */
    ConnectionDetector cd = new ConnectionDetector(activeClass);
    Boolean isInternetPresent = false;

    String txtViewTourId;
    /*
            CLIENT DEFINE VARIABLE
         */
    String tour_title, var_TourLegId, var_tourId, var_ClientName, var_CityName, var_StateName, var_orgName, var_inTime, var_Date,
            var_latitude, var_longitude, var_Comment;
    /**
     * One more than the leg id of the last stored visit row, so the end point becomes the next leg
     * of that tour.
     */
    int legidNumber;
    /**
     * Obtained in onCreate. The refresh search registers listeners on it, and updateLocation
     * removes them.
     */
    LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires the views, starts the asynchronous map load and prefills the title with today's
        // date plus "_start tour". Work that needs the map is left to onMapReady.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_tour);
        setTitle("End Tour");
        buttonRefresh = findViewById(R.id.button_refresh);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        gps = new GPSTracker(activeClass);
        // The map arrives later through onMapReady on the main thread; nothing else in onCreate
        // touches mMap.
        mapFragment.getMapAsync(this);
        dbadpter = new DBAdapter(activeClass);
        locObject = new DBLocationBackground(activeClass);
        edittoutTitle = (EditText) findViewById(R.id.tour_title);
        clientVisitEnd = (Button) findViewById(R.id.client_visit_start1);
        textViewDateTime = (TextView) findViewById(R.id.date_time);
        cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);
        // Set once at creation, so the label keeps showing when the screen was opened.
        textViewDateTime.setText(common.getDateTime());
        dbObject = new ClientVisitSqlLiteDB(activeClass);
        context = getApplicationContext();
        activity = EndTourActivity.this;
        edittoutTitle.setText(common.getDate() + "_start tour");

        clientVisitEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is written until the user confirms. YES leads to
                // getLastRecordClientInfoToEndCV.
                showConfirmDialog("Do you want to finish your current tour ?");
            }
        });

        buttonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The marker is cleared and the end button disabled until a new fix is stored. If
                // location is off, the user is sent to settings and no search starts.
                // Before onMapReady there is no map to redraw, so a tap does nothing yet.
                if (mMap == null) {
                    return;
                }
                mMap.clear();
                // Re-enabled only after a fix has been stored. If no fix arrives, the button stays
                // disabled until a later refresh succeeds.
                clientVisitEnd.setEnabled(false);
                try {
                    if (!common.isLocationEnabled(locationManager)) {
                        // Only starts the settings path; the user has to tap refresh again after
                        // enabling location.
                        common.turnOnLocationSetting();
                    } else {
                        searchNewLocation();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Searches in two timed stages. Example: a tap at t=0 registers the GPS listener. At t=40 s
     * with no GPS fix, GPS updates are removed and the network listener starts. At t=80 s with
     * still no fix, both listeners are removed and nothing is stored. A fix at any point goes
     * through updateLocation instead.
     */
    private void searchNewLocation() {
        if (locationManager != null) {
            // Kept in a field because updateLocation dismisses it when a fix arrives. It is
            // cancelable, so the user can close it if no fix comes.
            progressDialog = new ProgressDialog(activeClass);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Please Wait Finding Location..");
            progressDialog.show();
            mMap.clear();
            if (Build.VERSION.SDK_INT >= 23) {
                // Without either location permission, no listener is registered and the method
                // returns.
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            // Each refresh waits for a fix of its own, not one from an earlier refresh.
            latitudeGPS = 0.0;
            longitudeGPS = 0.0;
            latitudeNetwork = 0.0;
            longitudeNetwork = 0.0;
            // A minimum time and distance of 0 deliver the first fix at once. updateLocation then
            // removes the listener, so each refresh takes a single fix.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGPS);
            System.out.println("Start 50 sec timer");
            // Uses the main looper so the delayed checks run on the UI thread, where they can
            // touch the listeners and, through them, the map.
            Handler handler = new Handler(Looper.getMainLooper());

            // Fall back to the network provider when GPS gives no fix in time
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.out.println("after 50 sec");
                    System.out.println("Background GPS after 50 sec Lat long value===" + latitudeGPS + "\n" + longitudeGPS);
                    // A pair of 0.0 values is the "no fix yet" marker. A GPS fix since this refresh
                    // started overwrites it, and then the network fallback is skipped.
                    if (latitudeGPS == 0.0 && longitudeGPS == 0.0) {
                        if (ActivityCompat.checkSelfPermission(activeClass, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activeClass, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        if (ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // Drops any still-queued copy of this runnable; the running instance
                        // continues to the network stage.
                        handler.removeCallbacks(this);
                        locationManager.removeUpdates(locationListenerGPS);
                        System.out.println("Remove GPS Updates");

                        if (ActivityCompat.checkSelfPermission(activeClass, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activeClass, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // The network listener is registered only on this fallback path.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
                        Handler handler = new Handler(Looper.getMainLooper());
                        // The second check runs another 40000 ms later, so 80 seconds after the
                        // tap.
                        handler.postDelayed(new Runnable() {
                            @SuppressLint("MissingPermission")
                            @Override
                            public void run() {
                                System.out.println("after 90 sec");
                                System.out.println("Background Network found---" + longitudeNetwork + "\n" + latitudeNetwork);
                                // If the network also produced no fix, both listeners are removed
                                // so a late fix cannot update the map or the store.
                                if (latitudeNetwork == 0.0 && longitudeNetwork == 0.0) {
                                    System.out.println("Update  Location with (0.0,0.0)");
                                    if (ActivityCompat.checkSelfPermission(activeClass, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activeClass, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    locationManager.removeUpdates(locationListenerGPS);
                                    if (ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                            && ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    locationManager.removeUpdates(locationListenerNetwork);
                                }
                            }
                        }, 40000);

                    }

                }
            }, 40000);
        }
    }

    /**
     * Polls GPSTracker every 6 seconds, each time with a new tracker and a new dialog, until both
     * coordinates are non-zero. It then stores the fix the same way updateLocation does. Because
     * of the "or" test, a reading such as (0.0, 36.8) counts as missing and triggers another
     * retry.
     */
    private void getGps() {
        gps = new GPSTracker(activeClass);
        final ProgressDialog progressDialog = new ProgressDialog(activeClass);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        mMap.clear();
        try {
            latitudeValue = gps.getLatitude();
            longitudeValue = gps.getLongitude();
            if (latitudeValue == 0.0 || longitudeValue == 0.0) {
                // The no-argument Handler binds to the calling thread's looper, so each retry runs
                // on that same thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        getGps();
                    }
                }, 6000);

            } else {
                common.showToast("Refreshed");
                progressDialog.dismiss();
                /*
                INSERT INTO LOCATION TABLE
             */
                Cursor cursor = common.getLastLocation();
                if (cursor.moveToFirst()) {
                    String locationSn = cursor.getString(0);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("loclatitude", latitudeValue);
                    contentValues.put("loclongitude", longitudeValue);
                    String where = "locsn = '" + locationSn + "'";
                    dbLocationBackground.open();
                    int updateCount = dbLocationBackground.updateRecord("location", contentValues, where);
                    common.printLine("Updated" + updateCount);
                    dbLocationBackground.close();
                } else {
                    Cursor cursor1 = common.getUserRecord();
                    String dateTime = common.getDateTime();
                    if (cursor1.moveToFirst()) {
                        String employeeId = cursor1.getString(6);
                        String companyId = cursor1.getString(7);
                        String date = common.getDate();
                        dbLocationBackground.open();
                        long insertCount = dbLocationBackground.insertlocationData(latitudeValue, longitudeValue, companyId, employeeId, date, dateTime);
                        common.printLine("Inserted" + insertCount);
                        dbLocationBackground.close();
                    }
                }
                // The end button becomes usable only after the fix has been written, since the end
                // flow reads the location from the store.
                clientVisitEnd.setEnabled(true);
                gps.stopUsingGPS();
                displayMap(latitudeValue, longitudeValue);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Copies the employee id, company id and GPS setting from columns 6, 7 and 10 of the user
     * record into fields used later by the end flow. The end button is made visible only when the
     * setting is not "1"; with "1", it keeps the visibility given in the layout.
     */
    private void getEmployeeInformation() {
        Cursor cursor = common.getUserRecord();
        if (cursor.moveToFirst()) {
            employeeId = cursor.getString(6);
            comppanyId = cursor.getString(7);
            gpsValue = cursor.getString(10);
            System.out.println("CompanyId" + comppanyId);
            System.out.println("EmployeeId-------" + employeeId);
            System.out.println("EmployeeId-------" + gpsValue);

            if (!gpsValue.equals("1")) {
                System.out.println("Inside startNewTour()");
                clientVisitEnd.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver usually fires right after
     * registering with the last known state. Integer math gives the percentage: level 45 and scale
     * 100 give 45, and level 3 and scale 4 give 75.
     */
    private void getBatteryPercentage() {
        BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering on the first delivery makes this a single reading rather than a
                // running monitor.
                context.unregisterReceiver(this);
                int rawlevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                if (rawlevel >= 0 && scale > 0) {
                    batteryLevel_v = (rawlevel * 100) / scale;
                }
                System.out.println("Battry Status---" + batteryLevel_v);
                batteryLevel = (batteryLevel_v + "");
                batteryLevel = String.valueOf(batteryLevel_v);
            }
        };
        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryLevelReceiver, batteryLevelFilter);
    }

    /**
     * Shows a location only if fine location is already granted. Otherwise it asks for the
     * permission, and this call shows nothing.
     */
    private void setMarMallowPermission() {
        if (checkPermission()) {
            System.out.println("It is Not Checked---");
            getGpsLocation();
        } else {
            requestPermission();
        }
    }

    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The request is sent only when no rationale is required. When a rationale is expected,
        // this method does nothing.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            System.out.println("Request persmission");
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);

        }
    }

    /**
     * Prefers the stored location row, reading latitude and longitude from columns 1 and 2. Only
     * when the table is empty does it read live GPS, and if GPS is unavailable it shows the
     * tracker's settings alert instead.
     */
    private void getGpsLocation() {
        System.out.println("Inside getGpsLocation1===============");
        todays_date = common.getDate();
        locObject.open();
        Cursor cr = locObject.getlocationData();
        if (cr.moveToFirst()) {
            /*Last Location Available So Display Last Know Location*/
            latitudeValue = cr.getDouble(1);
            longitudeValue = cr.getDouble(2);
            displayMap(latitudeValue, longitudeValue);
        } else {
            System.out.println("No record");
            /*No Last Location is Present*/
            if (gps.canGetLocation()) {
                latitudeValue = gps.getLatitude();
                longitudeValue = gps.getLongitude();
                last_location_flag = "1";
                displayMap(latitudeValue, longitudeValue);
            } else {
                gps.showSettingsAlert();
            }
        }
        locObject.close();
    }

    private void displayMap(Double latitudeEnd, Double longitudeEnd) {
        // Either coordinate at 0.0 sends the call to the stored-location fallback. For example,
        // (0.0, 72.8) is not drawn; the last stored row is drawn instead, if one exists.
        if (latitudeEnd != 0.0 && longitudeEnd != 0.0) {
            gps.stopUsingGPS();
            LatLng currentLocation = new LatLng(latitudeEnd, longitudeEnd);
            mMap.addMarker(new MarkerOptions().position(currentLocation).title("Tour start from here"));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(currentLocation));
            // The second camera move replaces the first with zoom level 18 on the same point.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 18.0f));
        } else {

            DBLocationBackground cvDBOBJ = new DBLocationBackground(activeClass);
            Cursor cursor = common.getLastLocation();
            // If no stored row exists either, the map is left without a marker.
            if (cursor.moveToFirst()) {
                Double latitudeValue = cursor.getDouble(1);
                Double longitudeValue = cursor.getDouble(2);

                gps.stopUsingGPS();
                LatLng currentLocation = new LatLng(latitudeValue, longitudeValue);
                mMap.addMarker(new MarkerOptions().position(currentLocation).title("Tour start from here"));
                mMap.moveCamera(CameraUpdateFactory.newLatLng(currentLocation));
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 18.0f));
            }
            cvDBOBJ.close();
        }

    }

    /**
     * The dialog is not cancelable, so it closes only through NO, which does nothing, or YES,
     * which starts the end flow.
     */
    private void showConfirmDialog(String message) {
        final Dialog dialog = new Dialog(activeClass);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.show_confirm_dialog_design);
        TextView txt_dialog = (TextView) dialog.findViewById(R.id.text_dialog);
        txt_dialog.setText(message);

        final Button btn_dialog_no = (Button) dialog.findViewById(R.id.btn_dialog_no);
        btn_dialog_no.setText("NO");
        final Button btn_dialog_yes = (Button) dialog.findViewById(R.id.btn_dialog_yes);
        btn_dialog_yes.setText("YES");

        btn_dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_dialog_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getLastRecordClientInfoToEndCV();
            }
        });
        dialog.show();
    }

    /**
     * Reads the last row of the visit table: tour id from column 9, leg id from column 10 and
     * title from column 18. The next leg number is the stored one plus 1; a stored leg "3" makes
     * the end point leg "4". The values live in fields, so on an empty table they keep whatever an
     * earlier call set.
     */
    private void getLastRecordClientInfoToEndCV() {
        dbObject.open();
        Cursor cursor = dbObject.getAllData();
        if (cursor.moveToLast()) {
            var_ClientName = cursor.getString(1);
            v_TimeOut = cursor.getString(7);
            var_tourId = cursor.getString(9);
            var_TourLegId = cursor.getString(10);
            var_CityName = cursor.getString(2);
            var_StateName = cursor.getString(3);
            var_orgName = cursor.getString(4);
            var_Date = cursor.getString(5);
            var_inTime = cursor.getString(6);
            var_Comment = cursor.getString(8);
            tour_title = cursor.getString(18);
        }
        dbObject.close();
        // with no leg stored there is no tour to end
        if (var_TourLegId == null) {
            common.showAlertDialogBox("No active tour");
            return;
        }
        txtViewTourId = var_tourId;
        // parseInt throws on a non-numeric leg id, so the stored value must be an integer string.
        int numLegId = Integer.parseInt(var_TourLegId);
        System.out.println("Tour numlegId" + numLegId);
        legidNumber = numLegId + 1;
        System.out.println("Tour numlegId with incerement" + legidNumber);
        txtTourlegId = String.valueOf(legidNumber);
        setEndTourLocation();
    }

    /**
     * Takes the end coordinates from the last stored location row. With no row, nothing is written
     * and the tour is not ended.
     */
    private void setEndTourLocation() {
        todays_date = common.getDate();
        Cursor cursor = common.getLastLocation();
        if (cursor.moveToLast()) {
            /*Last Location Available So Display Last Know Location*/
            latitudeValue = cursor.getDouble(1);
            longitudeValue = cursor.getDouble(2);
            last_location_flag = "1";
            EndExistingTour(last_location_flag);
        }
        locationdbobj.close();
    }

    /**
     * Builds the end-point item row with fixed "End Point" and "0" values plus the current date,
     * time, ids, battery level and coordinates. If the last header row already belongs to this
     * tour, only the item row is inserted. Otherwise a header row is inserted first. Every branch
     * then calls finishClientVisit.
     */
    private void EndExistingTour(String locationFlag) {
        // In-time and out-time are both the current time, so the end point is recorded as a visit
        // of zero length.
        inTimeDisplay = common.getCurrentTime();
        outTimeDisplay = common.getCurrentTime();
        tourTitle = tour_title;
        final String tour_title_name = tourTitle;
        final String tour_id = txtViewTourId;
        final String tour_leg_id = txtTourlegId;
        final String txtClientNameId = "End Point";
        final String txtClientOrgId = "End Point";
        final String txtStateId = "End Point";
        final String txtCityId = "End Point";
        final String txt_date_end = common.getDate();
        final String txt_time_end = "0000-00-00";
        final String in_time = inTimeDisplay;
        final String out_time = outTimeDisplay;
        final String remarks = "End Point";
        final String purpose_visit = "0";
        final String companyid_end = comppanyId;
        final String employeeid_end = employeeId;
        final String date_in_end = common.getDate();
        final String tour_title_name1 = tour_title_name;
        final String battery_status = batteryLevel;
        final String last_location_flag = locationFlag;
        final String txtMobileID = "00";
        // The same coordinates are passed twice, once as the visit position and once as the end
        // position.
        final String latitudeEnd = "" + latitudeValue;
        final String longitudeEnd = "" + longitudeValue;
        final String emp_mobNum = "End Point";
        final String emp_emailId = "End Point";
        final String joint_workId = "0";
        final String joint_workName = "";
        final String stay_status = "00";
        final String finish_tour_flag = "0";

        System.out.println("DateIn-----" + date_in_end);
        dbObject.open();
        Cursor cursor = dbObject.getClientVisitHeaderInfo();
        if (cursor.moveToLast()) {
            System.out.println("Some Record is Present");
            String check_TourId = cursor.getString(1);
            System.out.println("select Tour Id " + check_TourId);
            // The tour ids are compared as strings, so the header and the visit row must store the
            // id in the same text form.
            if (check_TourId.equals(tour_id)) {
                System.out.println("Insert Only Table 2");
                dbObject.insertClientItemData(tour_id + "", tour_leg_id, companyid_end, employeeid_end,
                        txtClientNameId, txtClientOrgId, txtStateId, txtCityId, txt_time_end, in_time, out_time,
                        latitudeValue + "", longitudeValue + "", remarks, purpose_visit, date_in_end,
                        txt_date_end, tour_title_name1, battery_status, last_location_flag, txtMobileID,
                        latitudeEnd, longitudeEnd, emp_mobNum, emp_emailId,
                        joint_workId, joint_workName, stay_status, finish_tour_flag);
                finishClientVisit();
            } else {
                System.out.println("Insert data Both the Table");
                // Inserted before the item row, so the header for this tour exists when
                // finishClientVisit reads the last header.
                dbObject.insertClientvisitinfoHeaderTable(tour_id, "0", "0", tour_title_name, "0");
                dbObject.insertClientItemData(tour_id + "", tour_leg_id, companyid_end, employeeid_end,
                        txtClientNameId, txtClientOrgId, txtStateId, txtCityId, txt_time_end, in_time, out_time,
                        latitudeValue + "", longitudeValue + "", remarks, purpose_visit, date_in_end, txt_date_end,
                        tour_title_name1, battery_status, last_location_flag, txtMobileID,
                        latitudeEnd, longitudeEnd, emp_mobNum, emp_emailId, joint_workId, joint_workName, stay_status,
                        finish_tour_flag);
                finishClientVisit();
            }
        } else {
            /*
            FIRST TIME DATA SAVING LOCALLY
         */
            System.out.println("First Time Sql lite Data---");
            System.out.println("select Tour Id else part ");
            System.out.println("InsertDated");
            // With an empty header table, this tour's header is the first row.
            dbObject.insertClientvisitinfoHeaderTable(tour_id, "0", "0", tour_title_name, "0");
            dbObject.insertClientItemData(tour_id + "", tour_leg_id, companyid_end, employeeid_end,
                    txtClientNameId, txtClientOrgId, txtStateId, txtCityId, txt_time_end, in_time, out_time,
                    latitudeValue + "", longitudeValue + "", remarks, purpose_visit, date_in_end, txt_date_end,
                    tour_title_name, battery_status, last_location_flag, txtMobileID,
                    latitudeEnd, longitudeEnd, emp_mobNum, emp_emailId, joint_workId, joint_workName, stay_status, finish_tour_flag);
            finishClientVisit();
        }
        dbObject.close();
    }

    /**
     * Reads the tour id from the last header row, which after EndExistingTour belongs to the tour
     * just ended. It sets that tour's finish flag to "1", then sets tour_id_complete to "1" on its
     * client_visit_details rows. If no header row exists, the empty string is used as the id.
     */
    private void finishClientVisit() {
        String tour_id = "";
        dbObject.open();
        Cursor cursor = dbObject.getClientVisitHeaderInfo();
        if (cursor.moveToLast()) {
            tour_id = cursor.getString(1);
            System.out.println("Tour id" + tour_id);
        }
        // The store is closed and reopened so the read and the update each run in their own
        // open/close pair.
        dbObject.close();
        dbObject.open();
        System.out.println("Finish Tour Flag --tour Id" + tour_id);
        dbObject.updateFinishTourFlagTable1(tour_id, "1");
        System.out.println("Updated");
        dbObject.close();

        ContentValues contentValues = new ContentValues();
        contentValues.put("tour_id_complete", "1");
        String where = "tour_id = '" + tour_id + "'";
        // Goes through Common rather than dbObject; the where clause matches rows on the tour_id
        // column.
        int updatedCount = common.updateRecord("client_visit_details", contentValues, where);
        common.printLine("Update Header Record" + updatedCount);
        checkInternetconnection();
    }

    /**
     * Both branches show the same success alert tagged "end_cv". Only with a connection is
     * ClientVisitDataSendService started; offline, the rows are only stored locally here.
     */
    private void checkInternetconnection() {
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            System.out.println("-------------------Client Finish Button  internet connection-----");
            common.showSuccessAlert("Tour record updated successfully", "end_cv");
            Intent intent = new Intent(getBaseContext(), ClientVisitDataSendService.class);
            startService(intent);
        } else {
            System.out.println("-------------------Else Part of Show Message Box-------------");
            common.showSuccessAlert("Tour record updated successfully", "end_cv");
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The order matters: the employee fields and button visibility come first, then displaying
        // a location, which needs mMap, and finally the battery reading used by the end row.
        mMap = googleMap;
        getEmployeeInformation();
        setMarMallowPermission();
        getBatteryPercentage();

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Writes latitudeGPS and longitudeGPS before calling updateLocation. That way the 40-second
     * check sees a non-zero pair and skips the network stage.
     */
    private final LocationListener locationListenerGPS = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            latitudeGPS = latitude;
            longitudeGPS = longitude;
            updateLocation(latitudeGPS, longitudeGPS);
            System.out.println("On Location Changed GPS" + latitudeGPS + " " + longitudeGPS);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };
    /**
     * These fields are written by the location listeners and set back to 0.0 when a refresh
     * starts.
     */
    Double latitude = 0.0;
    Double longitude = 0.0;
    /**
     * Example: after a refresh starts, the GPS pair is (0.0, 0.0); a GPS fix at (19.07, 72.87)
     * makes the 40-second check skip the network fallback.
     */
    Double latitudeGPS = 0.0, longitudeGPS = 0.0;
    Double latitudeNetwork = 0.0, longitudeNetwork = 0.0;

    /**
     * Removes both listeners first, so each refresh uses a single fix. A fix with either
     * coordinate at 0.0 is ignored: nothing is stored, and the button stays disabled. A valid fix
     * dismisses the dialog created by searchNewLocation, writes the location row, enables the end
     * button and redraws the marker.
     */
    private void updateLocation(Double latitudeValue1, Double longitudeValue1) {
        locationManager.removeUpdates(locationListenerGPS);
        locationManager.removeUpdates(locationListenerNetwork);
        if (latitudeValue1 != 0.0 && longitudeValue1 != 0.0) {
            latitudeValue = latitudeValue1;
            longitudeValue = longitudeValue1;
            common.showToast("Refreshed");
            progressDialog.dismiss();
            /*
                INSERT INTO LOCATION TABLE
             */
            Cursor cursor = common.getLastLocation();
            if (cursor.moveToFirst()) {
                String locationSn = cursor.getString(0);
                ContentValues contentValues = new ContentValues();
                contentValues.put("loclatitude", latitudeValue);
                contentValues.put("loclongitude", longitudeValue);
                String where = "locsn = '" + locationSn + "'";
                dbLocationBackground.open();
                int updateCount = dbLocationBackground.updateRecord("location", contentValues, where);
                common.printLine("Updated" + updateCount);
                dbLocationBackground.close();
            } else {
                Cursor cursor1 = common.getUserRecord();
                String dateTime = common.getDateTime();
                if (cursor1.moveToFirst()) {
                    String employeeId = cursor1.getString(6);
                    String companyId = cursor1.getString(7);
                    String date = common.getDate();
                    dbLocationBackground.open();
                    long insertCount = dbLocationBackground.insertlocationData(latitudeValue, longitudeValue, companyId, employeeId, date, dateTime);
                    common.printLine("Inserted" + insertCount);
                    dbLocationBackground.close();
                }
            }
            clientVisitEnd.setEnabled(true);
            gps.stopUsingGPS();
            displayMap(latitudeValue, longitudeValue);
        }

    }

    /**
     * Same path as the GPS listener, but it fills the network pair that the 80-second check tests.
     */
    private final LocationListener locationListenerNetwork = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {

            latitude = location.getLatitude();
            longitude = location.getLongitude();
            latitudeNetwork = latitude;
            longitudeNetwork = longitude;
            updateLocation(latitudeNetwork, longitudeNetwork);
            System.out.println("On Location Changed Network" + latitudeNetwork + " " + longitudeNetwork);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };
}
