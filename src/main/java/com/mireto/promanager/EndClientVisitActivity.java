/*
 * Ends the current tour by writing an "End Point" leg that holds the device's position, battery
 * level and the current time, then marks the tour finished and sends it to the server. On start
 * the activity reads the employee and company ids, takes the next leg id from the last stored
 * visit row and looks for a position. A stored location younger than three minutes is reused;
 * otherwise GPS is polled and then the network provider, with a retry dialog after about 65 s.
 * Once a position is chosen, the end button gets its click handler. A click writes the local
 * header and detail rows and sets the finish flags; when online, it posts unsynced header rows and
 * then runs the detail sync in an AsyncTask. Coordinates, the reply buffer and the timeout flag
 * live in fields shared by the callbacks, timers and handlers, so a click only does anything after
 * a position has been chosen.
 */
package com.mireto.promanager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mireto.promanager.database.ClientVisitSqlLiteDB;
import com.mireto.promanager.database.DBAdapter;
import com.mireto.promanager.database.DBLocationBackground;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.handler.NetworkDataHandler;
import com.mireto.promanager.utility.ConnectionDetector;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * Activity for one end-of-visit run; its state sits in fields so the location listeners, delayed
 * runnables, dialogs and click handler can all read and change it.
 */
public class EndClientVisitActivity extends AppCompatActivity {
    /**
     * Allows every thread-policy check; each post method installs it with setThreadPolicy just
     * before its request, so a blocking HTTP call made from the click handler on the main thread
     * is not stopped by StrictMode.
     */
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    /**
     * Response stream of the most recent post, shared by all three post methods and closed after
     * its body has been read.
     */
    InputStream is = null;
    /**
     * Reply body of the most recent post; it is parsed as JSON, and the key re decides whether the
     * local sync flag is updated.
     */
    String result = null;
    Calendar cal;
    int day, month, year;
    DBAdapter dbadpter;
    ClientVisitSqlLiteDB dbObject;
    Button client_visit_end;
    String comppanyId, employeeId, txtTourlegId, txtViewTourId;
    /**
     * Leg id for the end point, one above the leg id of the last stored visit row.
     */
    int legidNumber;
    DBAdapter dbAdapterObj;
    /**
     * Text form of batteryLevel_v, written into the end-point row; it stays null until the battery
     * broadcast has been delivered.
     */
    String batteryLevel;
    String inTimeDisplay, v_TimeOut, outTimeDisplay, tourTitle, comment;
    String var_TourLegId, var_ClientName, var_CityName, var_StateName, var_orgName, var_Date, var_inTime, var_Comment, var_tourId;
    /**
     * Coordinates chosen for the end point, taken from the stored location, GPS or network; every
     * path that calls EndExistingTour sets both of them first.
     */
    Double longitudeValue, latitudeValue;
    /**
     * Parts of diff: days, hours, minutes and seconds; they are only logged.
     */
    long diffSeconds, diffMinutes, diffHours, diffDays;
    /**
     * Age of the stored location in milliseconds; as a field it keeps its last computed value, 0
     * on a new activity, when a later calculation fails.
     */
    long diff;
    String todays_date, todays_timestamp;
    String location_sn, location_latitude, location_longitude, location_companyid, location_employeeid, location_date, location_timestamp;
    /**
     * Location flag written into the end-point row; each path in this class that sets it uses "0".
     */
    String last_location_flag;
    private ProgressBar pb = null;
    Date current_date;
    ProgressDialog prDialog;
    DBLocationBackground locationdbobj;
    Common common;
    Context context;
    /**
     * Column 10 of the employee row; unless it is "1", the end button is shown right away, though
     * it only reacts once EndExistingTour has attached its handler.
     */
    String gpsValue;
    private static final int PERMISSION_REQUEST_CODE = 1;
    Activity activity;
    LocationManager locationManager;
    /**
     * Last GPS reading; 0 means none yet, and the delayed checks keep retrying while both GPS
     * coordinates are 0.
     */
    double longitudeGPS = 0;
    double latitudeGPS = 0;
    /**
     * Last network reading, with 0 meaning none, as for GPS; the final delayed check looks only at
     * these two.
     */
    double longitudeNetwork, latitudeNetwork;
    TextView location_message, toutTitle;
    /**
     * Set when a post or its reply fails and cleared by a success reply; in the detail post a JSON
     * failure opens HomeActivity.
     */
    Boolean isFlagtimeOut = false;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    NetworkDataHandler netObj;
    Boolean showMessgaFlag = false;
    Date d1 = null;
    EndClientVisitActivity activeClass = this;

    /**
     * Battery percentage, or -1 while no broadcast has given a usable level and scale.
     */
    int batteryLevel_v = -1;
    /**
     * Wires the views and database helpers, then runs these steps in this order: read the employee
     * row, read the last visit row (which starts the location lookup), check the providers, check
     * the permission, read the battery. gpsValue is only known after the first step.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_client_visit);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        client_visit_end = findViewById(R.id.client_visit_end);
        toutTitle = findViewById(R.id.tour_title);
        context = getApplicationContext();
        activity = this;
        cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);
        dbadpter = new DBAdapter(this);
        dbObject = new ClientVisitSqlLiteDB(this);
        dbAdapterObj = new DBAdapter(this);
        locationdbobj = new DBLocationBackground(this);
        cd = new ConnectionDetector(getApplicationContext());
        netObj = new NetworkDataHandler(getApplicationContext());
        common = new Common(activeClass);
        // Hidden at first; the click handler that writes the end point is attached only in
        // EndExistingTour, after the coordinates are set.
        client_visit_end.setVisibility(View.GONE);

        //Location Operation started here
        pb = findViewById(R.id.progressBar1);
        // The progress bar and message stay hidden until getGpsLocation or a search shows them.
        pb.setVisibility(View.INVISIBLE);

        location_message = findViewById(R.id.textViewTimeInOut);
        location_message.setVisibility(View.INVISIBLE);

        //function call to get employee id
        getEmployeeInformation();

        //Function call to get client Name and state
        getLastRecordClientInfo();
        // Needs gpsValue from getEmployeeInformation, so an employee row must exist; by this point
        // getLastRecordClientInfo has already started the location lookup.
        if (!gpsValue.equals("1")) {
            client_visit_end.setVisibility(View.VISIBLE);
        }
        // Only warns: with both providers off, the alert offers the settings screen or closes the
        // app, and the lookup that has already started keeps its timers.
        checkLocation();

        //call permission function
        if (checkPermission()) {
            // Reached when fine location is granted; checkPermission has then run getGpsLocation a
            // second time, after the call made by getLastRecordClientInfo.
            System.out.println("It is Not Checked---");
        } else {
            // Without the grant, the system permission dialog is shown, or getGpsLocation runs
            // when a rationale is due; a fresh search then returns at its own check while neither
            // location permission is granted.
            requestPermission();
        }

        // battry function call here
        getBatteryPercentage();
    }

    /**
     * Reads the first employee row: column 6 is the employee id, 7 the company id and 10 the GPS
     * setting. With no row the three fields stay null.
     */
    private void getEmployeeInformation() {
        dbadpter.open();
        Cursor c1 = dbadpter.getacomempData();
        if (c1.moveToFirst()) {
            employeeId = c1.getString(6);
            comppanyId = c1.getString(7);
            gpsValue = c1.getString(10);
            System.out.println("CompanyId" + comppanyId);
            System.out.println("EmployeeId-------" + employeeId);
            System.out.println("EmployeeId-------" + gpsValue);
        }
        dbadpter.close();
    }
    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the last known battery
     * state soon after registration without waiting for a change.
     */
    private void getBatteryPercentage() {
        // Reads the battery level once from the sticky broadcast, then unregisters
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (level >= 0 && scale > 0) {
                    // Integer percent, e.g. level 45 of scale 50 gives 4500 / 50 = 90; a missing
                    // or zero scale leaves -1.
                    batteryLevel_v = (level * 100) / scale;
                }
                System.out.println("Battry Status---" + batteryLevel_v);
                // Both lines give the same text; with no usable extras it is "-1".
                batteryLevel = batteryLevel_v + "";
                batteryLevel = String.valueOf(batteryLevel_v);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Raises the alert when both providers are off, then returns whether either one is on, checked
     * again after the alert.
     */
    private boolean checkLocation() {
        if (!isLocationEnabled()) {
            showAlert();
        }
        return isLocationEnabled();
    }
    // Show Alert message
    private void showAlert() {
        // Two choices only: open the system location settings, or close the app.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Enable Location")
                .setMessage("Your Locations Settings is set to 'Off'.\nPlease Enable Location to use this app")
                .setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        // Cancel ends the whole process, since this screen needs a location
                        // provider.
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                });
        dialog.show();
    }

    /**
     * Either provider being enabled is enough.
     */
    private boolean isLocationEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
    /**
     * Returns whether fine location is granted and, when it is, starts getGpsLocation as a side
     * effect; coarse location alone returns false.
     */
    private boolean checkPermission() {
        boolean state = true;

        boolean isLocationchk = ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (isLocationchk) {
            getGpsLocation();
            state = true;
        } else {
            state = false;
        }
        return state;
    }

    private void requestPermission() {
        // When a rationale is due, no request is made and getGpsLocation runs instead; otherwise
        // the system dialog asks for fine location under PERMISSION_REQUEST_CODE.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, ACCESS_FINE_LOCATION)) {
            getGpsLocation();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
        }
    }
    /**
     * Reads the newest visit row for the tour id (column 9), leg id (10), tour title (18) and
     * client fields, then sets the end point's leg id one higher, e.g. a stored leg "3" gives
     * txtTourlegId "4". Expects at least one row with an integer in column 10, since parseInt
     * throws on a missing or non-numeric value.
     */
    private void getLastRecordClientInfo() {
        String txtTourTitle = "";
        int var_TourLegId_no;
        dbObject.open();
        Cursor c1 = dbObject.getAllData();
        if (c1.moveToLast()) {
            var_ClientName = c1.getString(1);
            v_TimeOut = c1.getString(7);
            var_tourId = c1.getString(9);
            var_TourLegId = c1.getString(10);
            var_CityName = c1.getString(2);
            var_StateName = c1.getString(3);
            var_orgName = c1.getString(4);
            var_Date = c1.getString(5);
            var_inTime = c1.getString(6);
            var_Comment = c1.getString(8);
            txtTourTitle = c1.getString(18);
            System.out.println("time out value----------" + v_TimeOut);
            System.out.println("Tour Title--" + txtTourTitle);
        }
        dbObject.close();
        // The end point joins the tour of the last visit row.
        txtViewTourId = var_tourId;
        var_TourLegId_no = Integer.parseInt(var_TourLegId);
        System.out.println("Tour numlegId" + var_TourLegId_no);
        var_TourLegId_no = var_TourLegId_no + 1;
        legidNumber = var_TourLegId_no;
        System.out.println("Tour numlegId with incerement" + legidNumber);
        txtTourlegId = legidNumber + "";
        // The title shown here is read back into tourTitle when the button is clicked.
        toutTitle.setText(txtTourTitle);
        // Starts the location lookup, so it begins before onCreate reaches its provider and
        // permission checks.
        getGpsLocation();
    }

    /**
     * Shows the progress views, then reuses the first stored location row if there is one, or else
     * starts a provider search.
     */
    private void getGpsLocation() {
        pb.setVisibility(View.VISIBLE);
        location_message.setVisibility(View.VISIBLE);
        System.out.println("Inside getGpsLocation1===============");
        todays_date = common.getDate();

        locationdbobj.open();
        Cursor c1 = locationdbobj.getlocationData();
        if (c1.moveToFirst()) {
            System.out.println("Inside loop");
            DisplayLocationRecord(c1);
        } else {
            System.out.println("No record");
            searchGPSandNetworkLocation();
        }
        locationdbobj.close();
    }

    /**
     * Copies the stored row: column 0 serial, 1 latitude, 2 longitude, 3 company id, 4 employee
     * id, 5 date, 6 timestamp. Then it decides by age whether to reuse it.
     */
    private void DisplayLocationRecord(Cursor c1) {
        location_sn = c1.getString(0);
        location_latitude = c1.getString(1);
        location_longitude = c1.getString(2);
        location_companyid = c1.getString(3);
        location_employeeid = c1.getString(4);
        location_date = c1.getString(5);
        location_timestamp = c1.getString(6);
        System.out.println("location_sn: " + location_sn);
        System.out.println("location_latitude: " + location_latitude);
        System.out.println("location_longitude: " + location_longitude);
        System.out.println("location_companyid: " + location_companyid);
        System.out.println("location_employeeid: " + location_employeeid);
        System.out.println("location_date: " + location_date);
        System.out.println("location_timestamp: " + location_timestamp);

        try {

            // Same pattern as the stored timestamp, so the two dates can be compared.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            current_date = new Date();
            // Formatting and parsing the current time again drops its milliseconds, so both dates
            // carry whole seconds.
            String current_date_time = sdf.format(current_date);
            Log.i("log_tag", location_timestamp + " location_timestamp, ");
            Log.i("log_tag", current_date_time + " date_time, ");
            Date d1 = sdf.parse(location_timestamp);
            Date d2 = sdf.parse(current_date_time);

            //in milliseconds
            diff = d2.getTime() - d1.getTime();
            // E.g. stored 10:00:00 and now 10:02:30 give diff 150000, which splits into 0 days, 0
            // hours, 2 minutes and 30 seconds.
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
            // If the stored timestamp does not parse, diff keeps its earlier value, 0 on a new
            // activity, so the check below then reuses the stored row.
            e.printStackTrace();
        }

        // A stored location younger than three minutes is reused
        if (diff < 180000) {
            // E.g. 150000 ms old is reused while 200000 ms is not; a timestamp ahead of the clock
            // gives a negative diff and is reused too. This path does not rewrite the stored row.
            latitudeValue = Double.parseDouble(location_latitude);
            longitudeValue = Double.parseDouble(location_longitude);
            pb.setVisibility(View.INVISIBLE);
            location_message.setVisibility(View.INVISIBLE);
            common.showToast("Updated...End your tour...");
            System.out.print("==========================Location found...Start your tour...=============================");

            last_location_flag = "0";
            EndExistingTour(last_location_flag);
        } else {
            // Older rows lead to a fresh provider search.
            searchGPSandNetworkLocation();
        }
    }

    /**
     * Timed search: GPS at once, GPS again after 15 s and after 30 s, network added after 40 s,
     * and the retry dialog after 65 s if no network reading has come. Each step goes on only while
     * the activity lives and the reading it checks is still 0,0; a reading arriving at any time
     * goes through BestLocation.
     */
    private void searchGPSandNetworkLocation() {
        pb.setVisibility(View.VISIBLE);
        location_message.setVisibility(View.VISIBLE);
        // With neither fine nor coarse location granted, it returns with the progress views still
        // showing and sets no timer.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Zero minimum time and distance ask for every GPS update.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, locationListenerGPS);
        final Handler delayhandler = new Handler();
        delayhandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // First check after 15 s: go on only if no GPS reading has come.
                if (!isDestroyed() && latitudeGPS == 0 && longitudeGPS == 0) {

                    if (ActivityCompat.checkSelfPermission(EndClientVisitActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(EndClientVisitActivity.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Asks GPS again with the same listener, then waits another 15 s.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F,
                            locationListenerGPS);
                    final Handler delayhandler = new Handler();
                    delayhandler.postDelayed(new Runnable() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void run() {

                            // Second check, 30 s in.
                            if (!isDestroyed() && latitudeGPS == 0 && longitudeGPS == 0) {
                                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F,
                                        locationListenerGPS);

                                final Handler delayhandler = new Handler();
                                // Waits 10 s more before falling back to the network provider.
                                delayhandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (!isDestroyed() && latitudeGPS == 0 && longitudeGPS == 0) {
                                            common.showToast("Please wait...Trying to get data...");
                                            // About 40 s in, the network provider is added; the
                                            // GPS request stays, so either provider may still
                                            // answer.
                                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F,
                                                    locationListenerNetwork);

                                            final Handler delayhandler = new Handler();
                                            delayhandler.postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    // About 65 s in, only the network reading is
                                                    // checked; if it is still 0,0, the retry dialog
                                                    // opens.
                                                    if (!isDestroyed() && latitudeNetwork == 0 && longitudeNetwork == 0) {
                                                        getLocationAgain();
                                                    }
                                                }
                                            }, 25000);
                                        }
                                    }
                                }, 10000);
                            }
                        }
                    }, 15000);
                }
            }
        }, 15000);
    }

    /**
     * The dialog's only button starts the timed search again from its first step; requests already
     * registered stay in place.
     */
    private void getLocationAgain() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Promanager");
        alertDialogBuilder.setMessage("Failed to connect to server. Please check internet connection OR move outside of building AND click OK...");

        alertDialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                getLocationGPSandNetwork();
            }

        });
        alertDialogBuilder.show();
    }

    /**
     * Restarts the provider search directly, without checking the stored location first as
     * getGpsLocation does.
     */
    private void getLocationGPSandNetwork() {
        searchGPSandNetworkLocation();
    }
    /**
     * Stores each network reading and lets BestLocation decide on the UI thread; the provider and
     * status callbacks do nothing.
     */
    private final LocationListener locationListenerNetwork = new LocationListener() {
        public void onLocationChanged(Location paramAnonymousLocation) {
            longitudeNetwork = paramAnonymousLocation.getLongitude();
            latitudeNetwork = paramAnonymousLocation.getLatitude();
            runOnUiThread(new Runnable() {

                public void run() {
                    BestLocation();
                }
            });
        }

        public void onProviderDisabled(String paramProvider) {
        }

        public void onProviderEnabled(String paramProvider) {
        }

        public void onStatusChanged(String paramProvider, int paramInt, Bundle paramBundle) {
        }
    };
    /**
     * Same as the network listener, for GPS readings.
     */
    private final LocationListener locationListenerGPS = new LocationListener() {
        public void onLocationChanged(Location paramAnonymousLocation) {
            longitudeGPS = paramAnonymousLocation.getLongitude();
            latitudeGPS = paramAnonymousLocation.getLatitude();

            runOnUiThread(new Runnable() {

                public void run() {
                    BestLocation();
                }
            });

        }

        public void onProviderDisabled(String paramProvider) {
        }

        public void onProviderEnabled(String paramProvider) {
        }

        public void onStatusChanged(String paramProvider, int paramInt, Bundle paramBundle) {
        }
    };
    /**
     * Prefers GPS: when both providers have readings, the GPS values are used. A provider counts
     * only if both of its coordinates are non-zero. On acceptance it arms the end button,
     * overwrites the stored location and removes both listeners, so no more updates arrive; if
     * neither counts, it only hides the progress views.
     */
    public void BestLocation() {
        pb.setVisibility(View.INVISIBLE);
        location_message.setVisibility(View.INVISIBLE);

        if (latitudeGPS != 0 && longitudeGPS != 0) {

            longitudeValue = longitudeGPS;
            latitudeValue = latitudeGPS;
            common.showToast("Updated...End your tour...");
            last_location_flag = "0";
            EndExistingTour(last_location_flag);
            // Saved after arming the button, so opening this screen again within three minutes
            // reuses this position through DisplayLocationRecord.
            updateLastLocationBackgroundService();

            locationManager.removeUpdates(locationListenerGPS);
            locationManager.removeUpdates(locationListenerNetwork);

        } else if (latitudeNetwork != 0 && longitudeNetwork != 0) {

            longitudeValue = longitudeNetwork;
            latitudeValue = latitudeNetwork;
            common.showToast("Updated...End your tour...");
            last_location_flag = "0";
            EndExistingTour(last_location_flag);
            updateLastLocationBackgroundService();

            locationManager.removeUpdates(locationListenerGPS);
            locationManager.removeUpdates(locationListenerNetwork);

        }
    }
    /**
     * Keeps one stored location: the first row, found by its serial in column 0, is updated, and
     * an empty table gets a new row. Either way the row holds the chosen coordinates, the ids and
     * the current date and timestamp that DisplayLocationRecord later compares.
     */
    private void updateLastLocationBackgroundService() {
        todays_timestamp = common.getDateTime();
        todays_date = common.getDate();
        System.out.println("todays_timestamp: " + todays_timestamp);
        System.out.println("Inside insertInLoacation");

        locationdbobj.open();
        Cursor c1locationdata = locationdbobj.getlocationData();

        int rowcount = c1locationdata.getCount();
        System.out.println("rowcount: " + rowcount);
        if (c1locationdata.moveToFirst()) {
            System.out.println("Some Record is Present");

            location_sn = c1locationdata.getString(0);
            location_latitude = c1locationdata.getString(1);
            location_longitude = c1locationdata.getString(2);
            location_companyid = c1locationdata.getString(3);
            location_employeeid = c1locationdata.getString(4);
            location_date = c1locationdata.getString(5);
            location_timestamp = c1locationdata.getString(6);

            System.out.println("location_sn: " + location_sn);
            System.out.println("location_latitude: " + location_latitude);
            System.out.println("location_longitude: " + location_longitude);

            locationdbobj.updateLocationData(latitudeValue, longitudeValue, comppanyId,
                    employeeId, todays_date, todays_timestamp, location_sn);
            System.out.println("Records updated");

        } else {
            System.out.println("No records present");
            locationdbobj.insertlocationData(latitudeValue, longitudeValue, comppanyId,
                    employeeId, todays_date, todays_timestamp);
            System.out.println("Records inserted");
        }
        locationdbobj.close();
    }

    /**
     * Shows the end button and sets the handler that writes the end point. A later call replaces
     * the handler with one bound to the new location_flag, while coordinates are read from the
     * fields at click time.
     */
    private void EndExistingTour(final String location_flag) {
        client_visit_end.setVisibility(View.VISIBLE);
        client_visit_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once, so a second tap cannot write a second end-point row or start a
                // second sync.
                client_visit_end.setEnabled(false);

                // In and out time are both the current time, since the end point has no duration.
                inTimeDisplay = common.getCurrentTime();
                outTimeDisplay = common.getCurrentTime();
                tourTitle = toutTitle.getText().toString();
                // Taken at click time from the values set by getLastRecordClientInfo.
                final String txtViewTourId = EndClientVisitActivity.this.txtViewTourId;
                String txtTourlegId = EndClientVisitActivity.this.txtTourlegId;

                final String timeIn_time = inTimeDisplay;
                final String dateIn_in = common.getDate();
                final String dateout_out = common.getDate();
                System.out.println("DateIn-----" + dateIn_in);
                String employeid = employeeId;
                String latit = latitudeValue + "";
                String longi = longitudeValue + "";

                dbObject.open();
                // The newest header row decides whether this tour already has a header.
                Cursor c1 = dbObject.getClientVisitHeaderInfo();
                if (c1.moveToLast()) {
                    System.out.println("Some Record is Present");
                    String temp_tour_id = c1.getString(1);
                    System.out.println("select Tour Id " + temp_tour_id);
                    // Same tour: its header exists, so only the detail row is added.
                    if (temp_tour_id.equals(txtViewTourId)) {
                        System.out.println("Insert Only Table 2");
                        String clientstate = "End Point";
                        String citys = "End Point";
                        String organizations = "End Point";
                        String clientname_val = "End Point";
                        final String clientname = clientname_val;
                        final String clientstate_name = clientstate;
                        final String employeeid = employeeId;
                        final String comaniId = comppanyId;
                        // Client, state, city and organisation are all "End Point", the follow-up
                        // date is "0000-00-00", and the chosen coordinates, battery text and
                        // location flag go with them.
                        dbObject.insertClientItemData(txtViewTourId + "", txtTourlegId, comaniId, employeeid
                                , clientstate_name, citys, organizations, clientname, "0000-00-00", timeIn_time, outTimeDisplay, latitudeValue + "", longitudeValue + ""
                                , "End Point", "0", dateIn_in, dateout_out, tourTitle, batteryLevel, location_flag, employeid, latit, longi, "Starting Point", "Starting Point", "0", "", "00", "0");
                        finishClientVisit();
                    } else {
                        System.out.println("Insert data Both the Table");
                        // A different tour: a header for this tour is created, its other values
                        // "0", before the detail row.
                        dbObject.insertClientvisitinfoHeaderTable(txtViewTourId, "0", "0", tourTitle, "0");
                        String clientstate = "End Point";
                        String citys = "End Point";
                        String organizations = "End Point";
                        String clientname_val = "End Point";
                        final String clientname = clientname_val;
                        final String employeeid = employeeId;
                        final String clientstate_name = clientstate;
                        final String comaniId = comppanyId;

                        dbObject.insertClientItemData(txtViewTourId + "", txtTourlegId, comaniId, employeeid
                                , clientstate_name, citys, organizations, clientname, "0000-00-00", timeIn_time, outTimeDisplay, latitudeValue + "", longitudeValue + ""
                                , "End Point", "0", dateIn_in, dateout_out, tourTitle, batteryLevel, location_flag, employeid, latit, longi, "Starting Point", "Starting Point", "0", "", "00", "0");
                        finishClientVisit();
                    }
                } else {
                    // No header rows at all: handled the same way as a new tour.
                    System.out.println("First Time Sql lite Data---");
                    System.out.println("select Tour Id else part " + "" + "");
                    System.out.println("InsertDated");
                    dbObject.insertClientvisitinfoHeaderTable(txtViewTourId, "0", "0", tourTitle, "0");
                    String clientstate = "End Point";
                    String citys = "End Point";
                    String organizations = "End Point";
                    String clientname_val = "End Point";
                    final String clientname = clientname_val;
                    final String employeeid = employeeId;
                    final String clientstate_name = clientstate;
                    final String comaniId = comppanyId;
                    dbObject.insertClientItemData(txtViewTourId + "", txtTourlegId, comaniId, employeeid
                            , clientstate_name, citys, organizations, clientname, "0000-00-00", timeIn_time, outTimeDisplay, latitudeValue + "", longitudeValue + ""
                            , "End Point", "0", dateIn_in, dateout_out, tourTitle, batteryLevel, location_flag, employeid, latit, longi, "Starting Point", "Starting Point", "0", "", "00", "0");
                    finishClientVisit();
                }
                dbObject.close();
            }

            // Marks the newest header row and that tour's rows in client_visit_details as finished
            // with flag "1", as EndTourActivity does. The tour id is read back from the table
            // rather than taken from txtViewTourId, and a header row always exists here because
            // one was just checked or inserted.
            private void finishClientVisit() {
                // Left empty when no header row is found; the flag updates below then match on an
                // empty tour id.
                String txtviewId = "";
                String txtfinishtourflag = "1";
                dbObject.open();
                Cursor c = dbObject.getClientVisitHeaderInfo();
                if (c.moveToLast()) {
                    txtviewId = c.getString(1);
                    System.out.println("Tour id" + txtviewId);
                }
                dbObject.close();

                dbObject.open();
                System.out.println("Finish Tour Flag --tour Id" + txtviewId);

                //client visit header table
                dbObject.updateFinishTourFlagTable1(txtviewId, txtfinishtourflag);
                // Every detail row of the tour gets tour_id_complete "1" through a where clause
                // bound to the tour id.
                ContentValues contentValues = new ContentValues();
                contentValues.put("tour_id_complete", txtfinishtourflag);
                dbObject.updateRecord("client_visit_details", contentValues, "tour_id = ?", txtviewId);
                System.out.println("Updated");

                dbObject.close();

                // Inter net connection
                checkInternetconnection();

            }

            // Chooses between syncing now and only confirming locally; offline, the finish flags
            // stay set and the sync flags stay unchanged.
            private void checkInternetconnection() {
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    System.out.println("-------------------Client Finish Button  internet connection-----");
                    getFlagSyncTable1();
                } else {
                    System.out.println("-------------------Else Part of Show Message Box-------------");
                    showMsgBox("Tour record updated successfully");
                }
            }

            // Walks every row from getMYsynFlagHeadeTable and posts each one whose sync flag is
            // "0", one after another on the calling thread, then starts the detail sync. With no
            // rows neither happens and no message appears.
            private void getFlagSyncTable1() {
                dbObject.open();
                Cursor myCursor = dbObject.getMYsynFlagHeadeTable();
                if (myCursor.moveToFirst()) {
                    do {
                        getMySnsFlagRecord(myCursor);
                    } while (myCursor.moveToNext());
                    sendoutActionDatatoMysqlTable2();
                }
            }

            private void getMySnsFlagRecord(Cursor c1) {
                // Column 5 is the sync flag; only rows with "0" are sent, using columns 0 to 3 as
                // serial, tour id, title and finish flag.
                String syncFlag1 = c1.getString(5);
                if (syncFlag1.equals("0")) {
                    String serialNumber = c1.getString(0);
                    String tourId = c1.getString(1);
                    String tourTitle = c1.getString(2);
                    String finishTourFlag = c1.getString(3);
                    String syncFlag = syncFlag1;
                    sendDatatoMysqlatFinishclientHeadrTable(serialNumber, tourId, tourTitle, finishTourFlag, syncFlag);
                }
            }

            // Send Data to Table 2
            private void sendoutActionDatatoMysqlTable2() {
                // Covers the screen with a wait dialog until onPostExecute closes it.
                prDialog = new ProgressDialog(EndClientVisitActivity.this);
                prDialog.setMessage("Please wait ...");
                prDialog.show();
                prDialog.setCancelable(false);
                prDialog.setCanceledOnTouchOutside(true);
                prDialog.setMax(10);
                // ASynkTask class
                ClientVisitRecordInnerClass clintObj = new ClientVisitRecordInnerClass();
                clintObj.execute(10);
            }

            // Runs netObj.clienVisitRecord off the main thread; the result is "failure" only when
            // that call throws JSONException and "success" whenever it returns.
            private class ClientVisitRecordInnerClass extends AsyncTask<Integer, Integer, String> {
                @Override
                protected String doInBackground(Integer... params) {
                    try {
                        netObj.clienVisitRecord();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return "failure";
                    }
                    return "success";
                }

                protected void onPostExecute(String result) {
                    // Runs on the main thread: closes the wait dialog, then reports the outcome
                    // through showMsgBox.
                    prDialog.hide();
                    prDialog.cancel();
                    if (result.equals("success")) {
                        System.out.println("--------------onPost Excute Success Sync Data----------------------------------");
                        showMsgBox("Tour record updated successfully");
                    } else {
                        showMsgBox("Please try after some time");
                    }
                }

                @Override
                protected void onPreExecute() {
                    System.out.println("Progress Bar Start");
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    prDialog.setProgress(values[0]);
                }
            }

            // Maps one detail row to the detail post fields: columns 0 to 10 in order, 12 to 18
            // for dates, position, ids and title, and column 20 for the battery status; column 11
            // is not sent.
            private void displayClientVisitInformationAtactionOut(Cursor c) {
                String clientCharging;
                System.out.println("Mysql Flag table 2 Insertion time print---");

                String timeOut1 = c.getString(7);
                String chargingValue = c.getString(20);
                System.out.println("Inside Mysql sync fag condition");
                System.out.println("charging value---" + chargingValue);
                clientCharging = chargingValue;
                String serialNumber = c.getString(0);
                String clientName = c.getString(1);
                String cityName = c.getString(2);
                String stateName = c.getString(3);
                String organizationName = c.getString(4);
                String followupDate = c.getString(5);
                String timeIn = c.getString(6);
                String timeOut = timeOut1;
                String comment = c.getString(8);
                String tourId = c.getString(9);
                String tourLegId = c.getString(10);
                String dateIn = c.getString(12);
                String dateout = c.getString(13);
                String latitude = c.getString(14);
                String longitude = c.getString(15);
                String companyId = c.getString(16);
                String employeeId = c.getString(17);
                String tourTitle = c.getString(18);
                String batteryStatus = clientCharging;

                // Send data to mysql Client-visit-Information
                sendDataToClientVisitInformationAtOutAction(serialNumber, clientName, cityName, stateName, organizationName, followupDate, timeIn, timeOut,
                        comment, tourId, tourLegId, dateIn, dateout, latitude, longitude, companyId, employeeId, tourTitle, batteryStatus);
            }

            // Posts one detail row synchronously with dm_c "12" and category "Client Visit". A
            // reply whose re is "success" sets that tour's remote sync flag to "1"; any other re
            // is only logged.
            private void sendDataToClientVisitInformationAtOutAction(String serialNumber, String clientName, String cityName, String stateName,
                                                                     String organizationName, String followupDate, String timeIn, String timeOut,
                                                                     String comment, String tourId, String tourLegId, String dateIn, String dateout,
                                                                     String latitude, String longitude, String companyId, String employeeId,
                                                                     String tourTitle, String batteryStatus) {
                System.out.println("==============================================================================");
                System.out.println("SerialNumber----" + serialNumber);
                System.out.println("Client Name----" + clientName);
                System.out.println("City Name----" + cityName);
                System.out.println("StateName----" + stateName);
                System.out.println("Organization ----" + organizationName);
                System.out.println("Date----" + followupDate);
                System.out.println("TimeIn----" + timeIn);
                System.out.println("Time Out----" + timeOut);
                System.out.println("Comment----" + comment);
                System.out.println("TourId----" + tourId);
                System.out.println("TourLeg----" + tourLegId);
                System.out.println("DateIn----" + dateIn);
                System.out.println("DateOut----" + dateout);
                System.out.println("Latitude----" + latitude);
                System.out.println("Longitude----" + longitude);
                System.out.println("CompanyId----" + companyId);
                System.out.println("EmployeeId----" + employeeId);
                System.out.println("Tour Title----" + tourTitle);
                System.out.println("Battery Status Value to send client visit info table--" + batteryStatus);
                System.out.println("==============================================================================");

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("serialNumber", serialNumber));
                nameValuePairs.add(new BasicNameValuePair("clientName", clientName));
                nameValuePairs.add(new BasicNameValuePair("cityName", cityName));
                nameValuePairs.add(new BasicNameValuePair("stateName", stateName));
                nameValuePairs.add(new BasicNameValuePair("orgName", organizationName));
                nameValuePairs.add(new BasicNameValuePair("followupDate", followupDate));
                nameValuePairs.add(new BasicNameValuePair("timeIn", timeIn));
                nameValuePairs.add(new BasicNameValuePair("timeOut", timeOut));
                nameValuePairs.add(new BasicNameValuePair("comment", comment));
                nameValuePairs.add(new BasicNameValuePair("tourId", tourId));
                nameValuePairs.add(new BasicNameValuePair("tourLegid", tourLegId));
                nameValuePairs.add(new BasicNameValuePair("dateIn", dateIn));
                nameValuePairs.add(new BasicNameValuePair("dateOut", dateout));
                nameValuePairs.add(new BasicNameValuePair("latitude", latitude));
                nameValuePairs.add(new BasicNameValuePair("longitude", longitude));
                nameValuePairs.add(new BasicNameValuePair("companyId", companyId));
                nameValuePairs.add(new BasicNameValuePair("employeeId", employeeId));
                nameValuePairs.add(new BasicNameValuePair("legActivitycat", "Client Visit"));
                nameValuePairs.add(new BasicNameValuePair("tourtitle", tourTitle));
                nameValuePairs.add(new BasicNameValuePair("batterystatus", batteryStatus));
                nameValuePairs.add(new BasicNameValuePair("dm_c", "12"));
                System.out.println("Condition 12 run");

                StrictMode.setThreadPolicy(policy);

                // a reply read for an earlier post is not taken for this one
                result = null;
                //http post
                try {
                    BasicHttpParams httppars = new BasicHttpParams();
                    // A server that takes longer than three seconds to connect or to send data
                    // counts as a failed post.
                    HttpConnectionParams.setConnectionTimeout(httppars, 3000);
                    HttpConnectionParams.setSoTimeout(httppars, 3000);
                    HttpClient httpclient = new DefaultHttpClient(httppars);
                    HttpPost httppost = new HttpPost("https://backend.example/promanager_new/db_controller.php");
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpEntity entity = httpclient.execute(httppost).getEntity();
                    is = entity.getContent();
                    Log.e("log_tag", "connection success to mysql ");
                } catch (Exception e) {
                    isFlagtimeOut = true;
                    Log.e("log_tag", "Error in http connection " + e.toString());
                }

                //convert response to string
                try {
                    // Reads the reply as ISO-8859-1 text, adding a newline after each line; when
                    // no stream was obtained the read throws into the catch and result stays null.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    result = sb.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }

                //paring data
                String re = null;
                try {
                    String s = "";
                    // A null result becomes an empty string, which JSONObject rejects, so a
                    // missing reply ends in the JSONException branch, as does a reply without re.
                    JSONObject json_data = new JSONObject(result == null ? s : result);
                    re = json_data.getString("re");
                    System.out.println("result imp--------------------------------" + re);
                    if (re.equals("success")) {
                        dbObject.open();
                        dbObject.updateRemotesynflag(tourId, "1");
                        dbObject.close();
                        System.out.println("Data Update Successfully");
                        isFlagtimeOut = false;
                        showMessgaFlag = true;
                    } else {
                        System.out.println("Insertion error");
                    }
                } catch (JSONException e) {
                    // Any JSON failure in the detail post leaves this screen for HomeActivity.
                    isFlagtimeOut = true;
                    Log.e("log_tag", "Error parsing data for table2-------- " + e.toString());
                    if (isFlagtimeOut) {
                        Intent in = new Intent(getApplicationContext(), HomeActivity.class);
                        startActivity(in);
                    }
                }
            }

            // Posts one header row with dm_c "10" and the ids read in getEmployeeInformation. A re
            // of "success" or "success1" sets the header's sync flag through
            // updateflagSysncclientHeader; a JSON failure is only logged and does not leave the
            // screen.
            private void sendDatatoMysqlatFinishclientHeadrTable(String serialNumber, String tourId, String tourTitle, String finishTourFlag, String syncFlag) {
                System.out.println("Tour Id----" + tourId);
                System.out.println("Tour Title--" + tourTitle);
                System.out.println("Finish Tour Flag---" + finishTourFlag);
                System.out.println("Sysnc flag" + syncFlag);

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("serialNumber", serialNumber));
                nameValuePairs.add(new BasicNameValuePair("tourId", tourId));
                nameValuePairs.add(new BasicNameValuePair("tourTitle", tourTitle));
                nameValuePairs.add(new BasicNameValuePair("companyId", comppanyId));
                nameValuePairs.add(new BasicNameValuePair("employeeId", employeeId));
                nameValuePairs.add(new BasicNameValuePair("touridcomplete", finishTourFlag));
                nameValuePairs.add(new BasicNameValuePair("dm_c", "10"));

                StrictMode.setThreadPolicy(policy);
                // a reply read for an earlier post is not taken for this one
                result = null;
                //http post
                try {
                    BasicHttpParams httpParameters = new BasicHttpParams();
                    // Connecting and reading the response are each limited to 3000 ms.
                    HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
                    HttpConnectionParams.setSoTimeout(httpParameters, 3000);
                    HttpClient httpclient = new DefaultHttpClient(httpParameters);
                    HttpPost httppost = new HttpPost("https://backend.example/promanager_new/db_controller.php");
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpEntity entity = httpclient.execute(httppost).getEntity();
                    is = entity.getContent();
                    Log.e("log_tag", "connection success to mysql ");
                } catch (Exception e) {
                    isFlagtimeOut = true;
                    Log.e("log_tag", "Error in http connection " + e.toString());
                }

                //convert response to string
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    result = sb.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }

                //paring data
                String re = null;
                try {
                    String s = "";
                    JSONObject json_data = new JSONObject(result == null ? s : result);
                    re = json_data.getString("re");
                    System.out.println("result----------" + re);
                    // Both reply values count as accepted for a header row.
                    if (re.equals("success") || re.equals("success1")) {
                        System.out.println("Data send Successfully table 11111111111111");
                        dbObject.open();
                        dbObject.updateflagSysncclientHeader(tourId, "1");
                        System.out.println("Data Update Successfully");
                        dbObject.close();
                        isFlagtimeOut = false;
                    }
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }  //end try
            }

            // Takes the first row of getMysqlSyncFlag (moveToNext on a new cursor lands on it) and
            // posts it as a header, which on success goes on to the detail sync; with no row, the
            // detail sync starts directly.
            private void getTableHeaderInformation() {
                dbObject.open();
                Cursor c1 = dbObject.getMysqlSyncFlag();
                if (c1.moveToNext()) {
                    System.out.println("Table ---Mysql inside function");
                    String serialNumber = c1.getString(0);
                    String tourId = c1.getString(1);
                    String tourTitle = c1.getString(2);
                    String finishTourFlag = c1.getString(3);
                    String syncFlag = c1.getString(4);
                    System.out.println("serial Number---" + serialNumber);
                    System.out.println("TOur Id" + tourId);
                    System.out.println("Tour Title--" + tourTitle);
                    System.out.println("Finis Tour Flag--" + finishTourFlag);
                    System.out.println("MysqlSync Flag--" + syncFlag);
                    // Sending data to mysql tour header table activity at action out
                    sendDataToClientVisitHeaderInformationAtOutAction(serialNumber, tourId, tourTitle, finishTourFlag);
                } else {
                    System.out.println("Else part here only code for 2nd Table");
                    System.out.println("Here Code for send Table 2---");
                    sendoutActionDatatoMysqlTable2(); // Function call to send table 2 Data
                }
                dbObject.close();
            }

            // The same header post as sendDatatoMysqlatFinishclientHeadrTable, but success sets
            // the flag through updateRemotesynflagclientHeader and then starts the detail sync; on
            // any failure the detail sync does not start.
            private void sendDataToClientVisitHeaderInformationAtOutAction(String serialNumber, String tourId, String tourTitle, String finishTourFlag) {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("serialNumber", serialNumber));
                nameValuePairs.add(new BasicNameValuePair("tourId", tourId));
                nameValuePairs.add(new BasicNameValuePair("tourTitle", tourTitle));
                nameValuePairs.add(new BasicNameValuePair("companyId", comppanyId));
                nameValuePairs.add(new BasicNameValuePair("employeeId", employeeId));
                nameValuePairs.add(new BasicNameValuePair("touridcomplete", finishTourFlag));
                nameValuePairs.add(new BasicNameValuePair("dm_c", "10"));

                StrictMode.setThreadPolicy(policy);
                // a reply read for an earlier post is not taken for this one
                result = null;
                //http post
                try {
                    BasicHttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
                    HttpConnectionParams.setSoTimeout(httpParameters, 3000);
                    HttpClient httpclient = new DefaultHttpClient(httpParameters);
                    HttpPost httppost = new HttpPost("https://backend.example/promanager_new/db_controller.php");
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpEntity entity = httpclient.execute(httppost).getEntity();
                    is = entity.getContent();
                    Log.e("log_tag", "connection success to mysql for table 1");
                } catch (Exception e) {
                    Log.e("log_tag", "Error in http connection " + e.toString());
                    isFlagtimeOut = true;
                }
                //convert response to string
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;

                    while ((line = reader.readLine()) != null)
                        sb.append(line + "\n");
                    is.close();
                    result = sb.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
                String re = null;
                try {
                    // As in the other posts, a missing reply is parsed as an empty string and
                    // lands in the JSONException branch.
                    JSONObject json_data = new JSONObject((result == null ? "" : result));
                    re = json_data.getString("re");
                    System.out.println("result----------" + re);
                    if (re.equals("success") || re.equals("success1")) {
                        System.out.println("Data send Successfully table 11111111111111");
                        dbObject.open();
                        dbObject.updateRemotesynflagclientHeader(tourId, "1");
                        System.out.println("Data Update Successfully");
                        dbObject.close();
                        isFlagtimeOut = false;

                        // here code for send table 2 data in mysql
                        sendoutActionDatatoMysqlTable2(); // Function call to send table 2 Data
                    }
                } catch (JSONException e) {
                    // Marks the failure only; no message is shown and the screen stays.
                    isFlagtimeOut = true;
                }
            }
        });
    }
    /**
     * A location search still running when the screen goes away stops with it; its timed steps
     * check isDestroyed and do nothing more.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either listener may be registered, depending on how far the search got, so both are
        // removed.
        locationManager.removeUpdates(locationListenerGPS);
        locationManager.removeUpdates(locationListenerNetwork);
    }

    private void showMsgBox(String msg) {
        // Every outcome message passes through Common.showSuccessAlert with the tag "end_cv".
        common.showSuccessAlert(msg, "end_cv");
    }
}
