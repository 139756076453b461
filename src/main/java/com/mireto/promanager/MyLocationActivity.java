/*
 * Shows the device's position on a Google map and saves it as the coordinates of the stored
 * location record, then opens NewClientVisitActivity. When the map is ready, getCurrentLocation
 * marks the last known fix, or the last stored location if there is none. The refresh button runs
 * searchNewLocation, which listens to GPS, switches to the network provider on a timer, and hands
 * the first fix to updateLocation. updateLocation unregisters both listeners, closes the shared
 * progress dialog, writes the fix to the database, redraws the marker and enables the save button.
 * The coordinates reach the save button through the myLatitude/myLongitude fields.
 */
package com.mireto.promanager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mireto.promanager.database.DBLocationBackground;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.general.GPSTracker;

public class MyLocationActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * The activity itself, used as the Context inside the anonymous listeners and runnables, where
     * this would mean the inner object.
     */
    MyLocationActivity activeClass=this;
    private GoogleMap mMap;
    private Button buttonMyLocation;
    private Button buttonRefresh;
    /**
     * Built when the activity object is constructed, with this activity passed in.
     */
    Common common=new Common(activeClass);
    /**
     * Coordinates the save button writes. They start at 0.0 and are set by getCurrentLocation,
     * getGps or updateLocation.
     */
    Double myLatitude=0.0,myLongitude=0.0;
    /**
     * The database helper is opened and closed around each single write below, not held open.
     */
    DBLocationBackground dbLocationBackground = new DBLocationBackground(activeClass);
    private SharedPreferences prefs;
    /**
     * Name of the private preferences file that the save button writes is_location into.
     */
    private String prefName = "customer_record";

    /**
     * Raw coordinates of the latest fix from either listener; each listener writes these first and
     * then copies them into its own pair.
     */
    Double latitude=0.0,longitude=0.0;
    GPSTracker gpsTracker;
    /**
     * Per-provider coordinates. searchNewLocation resets all four to 0.0, and its timers read
     * 0.0/0.0 as no fix from that provider yet, so a real fix at exactly 0.0, 0.0 counts as none.
     */
    Double latitudeGPS=0.0,longitudeGPS=0.0,latitudeNetwork=0.0,longitudeNetwork=0.0;
    LocationManager locationManager;
    /**
     * Dialog of the current search. searchNewLocation creates it and updateLocation dismisses it;
     * updateLocation can rely on it because only searchNewLocation registers the listeners that
     * call it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location);
        buttonMyLocation=(Button)findViewById(R.id.button_mylocation);
        buttonRefresh=(Button)findViewById(R.id.button_refresh);
        this.setTitle("Redetermine Location");
        locationManager =  (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        gpsTracker  =  new GPSTracker(activeClass);

        // Save is enabled only after a fresh fix is drawn. getCurrentLocation sets coordinates but
        // never enables it, so the user has to refresh before saving.
        buttonMyLocation.setEnabled(false);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later; until then mMap is null, which the refresh handler checks.
        mapFragment.getMapAsync(this);

        buttonMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes the flag synchronously, before the row is saved and the next
                // screen opens.
                prefs = getSharedPreferences(prefName, MODE_PRIVATE);
                SharedPreferences.Editor edit= prefs.edit();
                edit.putString("is_location","3");
                edit.commit();
                // If a stored location row exists, its key from column 0 picks that row to update
                // with the current coordinates; otherwise a new row is inserted for the user.
                Cursor lastLocationRecordForStop=common.getLastLocation();
                if(lastLocationRecordForStop.moveToFirst()){
                    String locationSn = lastLocationRecordForStop.getString(0);
                    ContentValues contentValues=new ContentValues();
                    contentValues.put("loclatitude",myLatitude);
                    contentValues.put("loclongitude",myLongitude);
                    String whereClause="locsn = '"+locationSn+"'";
                    dbLocationBackground.open();
                    int updated=dbLocationBackground.updateRecord("location",contentValues,whereClause);
                    common.printLine("Updated"+updated);
                    dbLocationBackground.close();
                    Intent taskIntent=new Intent(activeClass,NewClientVisitActivity.class);
                    startActivity(taskIntent);
                } else{
                    // The user row gives the id from column 6 and the name from column 7. With
                    // neither a location row nor a user row, nothing is saved and no screen opens,
                    // though the preference above is already written.
                    Cursor userRecord=common.getUserRecord();
                    String currentTime=common.getDateTime();
                    if(userRecord.moveToFirst()){
                        String id=userRecord.getString(6);
                        String person_name=userRecord.getString(7);
                        String currentDate=common.getDate();
                        dbLocationBackground.open();
                        long inserted=dbLocationBackground.insertlocationData(myLatitude,
                                myLongitude,person_name,id,currentDate,currentTime);
                        common.printLine("Inserted"+inserted);
                        dbLocationBackground.close();
                        Intent taskIntent=new Intent(activeClass,NewClientVisitActivity.class);
                        startActivity(taskIntent);
                    }
                }
            }
        });
        buttonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the current marker and locks save until a new fix arrives through
                // updateLocation.
                // Before onMapReady there is no map to redraw, so a tap does nothing yet.
                if (mMap == null) {
                    return;
                }
                mMap.clear();
                buttonMyLocation.setEnabled(false);
                try{
                    // With location services off, no search starts and only turnOnLocationSetting
                    // is called; nothing here restarts the search afterwards. Exceptions from
                    // either call are swallowed.
                    boolean isLocationEnabled = common.isLocationEnabled(locationManager);
                    if(isLocationEnabled){
                        searchNewLocation();
                    } else {
                        common.turnOnLocationSetting();
                    }
                }catch (Exception e){
                }
            }
        });
    }
    /**
     * Shows a non-cancelable dialog and asks GPS for updates. If GPS gives no fix within 40 s, it
     * listens to the network provider for another 40 s. The first fix from either listener goes to
     * updateLocation, which dismisses the dialog; a search that finds none dismisses it too.
     */
    private void searchNewLocation() {

        // With no LocationManager the method does nothing and no dialog appears.
        if (locationManager != null) {
            // Kept in the field so updateLocation, reached from either listener, can dismiss it.
            progressDialog = new ProgressDialog(activeClass);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please Wait Finding Location..");
            progressDialog.show();
            mMap.clear();
            // Without either location permission on API 23 and up, the dialog closes at once and
            // no listener is registered.
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                progressDialog.dismiss();
                return;
            }
            // Each refresh waits for a fix of its own, not one from an earlier refresh.
            latitudeGPS = 0.0;
            longitudeGPS = 0.0;
            latitudeNetwork = 0.0;
            longitudeNetwork = 0.0;
            // A minimum time and distance of zero request every update. The first update reaches
            // updateLocation, which unregisters this listener.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, locationListenerGPS);

            System.out.println("Start 50 sec timer");
            // If GPS gives no fix within the delay, fall back to the network provider
            Handler handler = new Handler(Looper.getMainLooper());
            // Timeline: GPS alone for 40000 ms, then network alone from 40 s to 80 s after the
            // tap. If GPS delivered a fix before this runs, the check below fails and nothing more
            // happens.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.out.println("after 50 sec");
                    System.out.println("Background GPS after 50 sec Lat long value===" + latitudeGPS + "\n" + longitudeGPS);
                    // Still 0.0/0.0 means the GPS listener has not fired since this refresh
                    // started.
                    if (latitudeGPS == 0.0 && longitudeGPS == 0.0) {
                        if (ActivityCompat.checkSelfPermission(activeClass, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activeClass, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        if (ActivityCompat.checkSelfPermission(activeClass, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activeClass, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // Drops any other pending copy of this runnable. Unregistering the GPS
                        // listener leaves only the network listener able to deliver a fix.
                        handler.removeCallbacks(this);
                        locationManager.removeUpdates(locationListenerGPS);
                        System.out.println("Remove GPS Updates");
                        if (ActivityCompat.checkSelfPermission(activeClass, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activeClass, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // Network updates are also unthrottled and reach updateLocation through
                        // locationListenerNetwork.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f, locationListenerNetwork);

                        Handler handler2 = new Handler(Looper.getMainLooper());
                        // Runs 40000 ms after the switch, which is 80 s after the refresh tap. If
                        // a network fix came in meanwhile, updateLocation has already cleaned up
                        // and this does nothing.
                        handler2.postDelayed(new Runnable() {
                            @SuppressLint("MissingPermission")
                            @Override
                            public void run() {
                                System.out.println("after 90 sec");
                                System.out.println("Background Network found---" + longitudeNetwork + "\n" + latitudeNetwork);
                                // No fix from either provider, so both listeners are unregistered
                                // to stop them running after the search, and the dialog closes.
                                if (latitudeNetwork == 0.0 && longitudeNetwork == 0.0) {
                                    System.out.println("Update  Location with (0.0,0.0)");
                                    if (ActivityCompat.checkSelfPermission(activeClass, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activeClass, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    locationManager.removeUpdates(locationListenerGPS);
                                    if (ActivityCompat.checkSelfPermission(activeClass, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activeClass, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    locationManager.removeUpdates(locationListenerNetwork);
                                    progressDialog.dismiss();
                                }
                            }
                        }, 40000);

                    }
                }
            }, 40000);

        }
    }
    /**
     * Polls GPSTracker and, once both coordinates are nonzero, draws the marker and enables save.
     * Otherwise it closes its dialog and calls itself again after 6 s, with no retry limit. Its
     * dialog is a local, separate from the progressDialog field.
     */
    private void getGps(){
        // Each attempt makes a new tracker, replacing the one created in onCreate.
        gpsTracker = new GPSTracker(activeClass);
        final ProgressDialog progressDialog=new ProgressDialog(activeClass);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        mMap.clear();
        try{
            myLatitude=gpsTracker.getLatitude();
            myLongitude=gpsTracker.getLongitude();
            // Both values must be nonzero: a reading of 12.5, 0.0 is treated as no fix and
            // retried.
            if(myLatitude!=0.0 && myLongitude!=0.0){
                common.showToast("Refreshed");
                progressDialog.dismiss();
                LatLng myLatLang = new LatLng(myLatitude, myLongitude);
                mMap.addMarker(new MarkerOptions().position(myLatLang).title("My Current Location"));
                mMap.moveCamera(CameraUpdateFactory.newLatLng(myLatLang));
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLang, 18));
                buttonMyLocation.setEnabled(true);
                gpsTracker.stopUsingGPS();
            }
            else{
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        getGps();
                    }
                },6000);
            }

        } catch (Exception e){

        }
    }
    // Callback for when location changes.
    private final LocationListener locationListenerGPS = new LocationListener() {
        // Fills the GPS pair that the fallback timer checks, then calls updateLocation, which
        // unregisters both listeners so that this first fix ends the search.
        @Override
        public void onLocationChanged(Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            latitudeGPS=latitude;
            longitudeGPS=longitude;
            updateLocation(latitudeGPS,longitudeGPS);
            System.out.println("On Location Changed GPS" + latitudeGPS + " " + longitudeGPS);
        }

        // The enable, disable and status callbacks are empty, so those events do not affect the
        // search or its timers.
        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }
    };
    // Callback for when location changes.
    private final LocationListener locationListenerNetwork = new LocationListener() {
        // Works like the GPS listener but fills the network pair, which the second timer checks.
        @Override
        public void onLocationChanged(Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            latitudeNetwork=latitude;
            longitudeNetwork=longitude;
            updateLocation(latitudeNetwork,longitudeNetwork);
            System.out.println("On Location Changed Network" + latitudeNetwork + " " + longitudeNetwork);
        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }
    };
    /**
     * mMap can be used only from here on, so the first marker is placed here.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        getCurrentLocation();
    }
    /**
     * An empty Criteria with enabledOnly false lets getBestProvider return a provider even if it
     * is disabled. When getLastKnownLocation returns null, the NullPointerException goes to the
     * catch, which uses columns 1 and 2 of the latest stored location row. Without permission it
     * returns early and the coordinates stay 0.0.
     */
    private void getCurrentLocation(){
        Criteria criteria = new Criteria();
        String bestProvider = locationManager.getBestProvider(criteria, false);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location location = locationManager.getLastKnownLocation(bestProvider);
        try {
            myLatitude=location.getLatitude();
            myLongitude=location.getLongitude();
            LatLng myLatLang = new LatLng(location.getLatitude(), location.getLongitude());
            mMap.addMarker(new MarkerOptions().position(myLatLang).title("My Current Location"));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(myLatLang));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLang, 18));
        } catch (Exception e1) {
            Cursor lastLocationRecord=common.getLastLocation();
            // With no stored row either, no marker is drawn and the coordinates keep their
            // previous values.
            if(lastLocationRecord.moveToFirst()){
                myLatitude=lastLocationRecord.getDouble(1);
                myLongitude=lastLocationRecord.getDouble(2);
                LatLng myLatLang = new LatLng(myLatitude, myLongitude);
                mMap.addMarker(new MarkerOptions().position(myLatLang).title("My Current Location"));
                mMap.moveCamera(CameraUpdateFactory.newLatLng(myLatLang));
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLang, 18));
            }
        }
    }
    /**
     * The up arrow acts as back; returning true reports the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    /**
     * Takes the first fix of a search from either listener and stores it for the save button. It
     * unregisters both listeners and the tracker, then closes the search dialog before writing to
     * the database and drawing the marker. The parameters shadow the latitude/longitude fields.
     * Exceptions inside the try are swallowed.
     */
    private void updateLocation(Double latitude, Double longitude) {
        myLatitude = latitude;
        myLongitude = longitude;
        // Both are removed whichever provider fired. Each timer then finds a nonzero pair for its
        // own provider, or has already stopped, so it closes nothing a second time.
        locationManager.removeUpdates(locationListenerGPS);
        locationManager.removeUpdates(locationListenerNetwork);
        progressDialog.dismiss();
        gpsTracker.stopUsingGPS();
        mMap.clear();
        try {
            Cursor lastLocationRecordForStop = common.getLastLocation();
            // The same update-or-insert as the save button, but using the fix passed in rather
            // than the fields.
            if (lastLocationRecordForStop.moveToFirst()) {
                String locationSn = lastLocationRecordForStop.getString(0);
                ContentValues contentValues = new ContentValues();
                contentValues.put("loclatitude", latitude);
                contentValues.put("loclongitude", longitude);
                String whereClause = "locsn = '" + locationSn + "'";
                dbLocationBackground.open();
                int updated = dbLocationBackground.updateRecord("location", contentValues, whereClause);
                common.printLine("Updated" + updated);
                dbLocationBackground.close();
            } else {
                Cursor userRecord = common.getUserRecord();
                String currentTime = common.getDateTime();
                if (userRecord.moveToFirst()) {
                    String id = userRecord.getString(6);
                    String person_name = userRecord.getString(7);
                    String currentDate = common.getDate();
                    dbLocationBackground.open();
                    long inserted = dbLocationBackground.insertlocationData(latitude,
                            longitude, person_name, id, currentDate, currentTime);
                    common.printLine("Inserted" + inserted);
                    dbLocationBackground.close();
                }
                // Only in the insert branch: a pair with both values nonzero shows Refreshed and
                // draws the marker, while any zero shows Location not found.
                if (latitude != 0.0 && longitude != 0.0) {
                    common.showToast("Refreshed");
                    progressDialog.dismiss();
                    LatLng myLatLang = new LatLng(latitude, longitude);
                    mMap.addMarker(new MarkerOptions().position(myLatLang).title("My Current Location"));
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(myLatLang));
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLang, 18));
                    buttonMyLocation.setEnabled(true);
                } else {
                    common.showToast("Location not found");
                }
            }
            // Reached after both branches, so the marker is drawn and save is enabled for whatever
            // pair came in.
            LatLng myLatLang = new LatLng(latitude, longitude);
            mMap.addMarker(new MarkerOptions().position(myLatLang).title("My Current Location"));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(myLatLang));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLang, 18));
            buttonMyLocation.setEnabled(true);
        } catch (Exception E) {
        }
    }
}
