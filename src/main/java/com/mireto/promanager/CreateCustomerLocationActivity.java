/*
 * Lets the user pick a customer's position on a Google map and then opens AddClientActivity with
 * that position. When the map is ready, a draggable marker is placed at the best provider's last
 * known location, or at the first stored location row if that fails. The refresh button runs a
 * timed search: GPS first, then the network provider after 40 seconds without a GPS fix. Each fix
 * passes through updateLocation, which saves it to the local location table and redraws the
 * marker. latitudeValue and longitudeValue hold the current choice; map loading, searches and
 * marker drags write them, and confirming the info window reads them.
 */
package com.mireto.promanager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mireto.promanager.database.DBLocationBackground;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.general.GPSTracker;
import com.mireto.promanager.product.AddClientActivity;
import com.mireto.promanager.utility.ConnectionDetector;

public class CreateCustomerLocationActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerDragListener {
    LocationManager locationManager;
    GPSTracker gps;
    Marker currLocationMarker;
    /**
     * Position of the marker most recently placed or dropped; rewritten by every marker placement
     * and by onMarkerDragEnd.
     */
    LatLng position;
    Button buttonRefresh;
    ProgressDialog progressDialog;
    /**
     * The coordinates handed to AddClientActivity; they stay 0.0 until a location is found, read
     * from the table or dragged to.
     */
    double latitudeValue = 0, longitudeValue = 0;
    /**
     * Used as the Context for the helpers below, which are built while the activity object is
     * constructed, before onCreate runs.
     */
    CreateCustomerLocationActivity activeClass = this;
    Common common = new Common(activeClass);
    DBLocationBackground dbLocationBackground = new DBLocationBackground(activeClass);
    ConnectionDetector detector = new ConnectionDetector(activeClass);
    /**
     * latitudeGPS/longitudeGPS and latitudeNetwork/longitudeNetwork hold each provider's last fix.
     * The search timers read a pair still at 0.0/0.0 as "no fix from that provider yet".
     */
    Double latitude = 0.0, longitude = 0.0, latitudeGPS = 0.0, longitudeGPS = 0.0, latitudeNetwork = 0.0, longitudeNetwork = 0.0;
    /**
     * Null until onMapReady, so every map call made from the refresh path depends on that callback
     * having run first.
     */
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_customer_location);
        setTitle("Add New Customer");

        buttonRefresh = findViewById(R.id.button_refresh);
        // Shared by onMapReady, searchNewLocation and both listeners; all location requests and
        // removals go through this one manager.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously; onMapReady later sets mMap and places the first marker.
        mapFragment.getMapAsync(this);
        // A missing connection only shows a toast here; the map and search still run, and only the
        // final confirmation checks connectivity again.
        if (!detector.isConnectingToInternet()) {
            common.internetNotfoundshowToast();
        }
        buttonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the current marker before a new search. Any exception from the location
                // check or the search is swallowed here.
                // Before onMapReady there is no map to redraw, so a tap does nothing yet.
                if (mMap == null) {
                    return;
                }
                mMap.clear();
                try {
                    if (common.isLocationEnabled(locationManager)) {
                        searchNewLocation();
                    } else {
                        common.turnOnLocationSetting();
                    }
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Runs one location search. GPS is asked for updates with 0 ms and 0 m thresholds, so its
     * first fix reaches updateLocation, which removes both listeners. The progress dialog cannot
     * be cancelled by the user; updateLocation dismisses it when a fix with both coordinates
     * non-zero arrives, and so does the end of a search that found none.
     */
    private void searchNewLocation() {
        if (locationManager != null) {
            progressDialog = new ProgressDialog(activeClass);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please Wait Finding Location..");
            progressDialog.show();
            // The dialog is shown before the permission check, so the denied branch below must
            // dismiss it itself.
            mMap.clear();
            // On API 23 and above, with neither fine nor coarse location granted, the search ends
            // here; no permission request is made from this screen.
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                progressDialog.dismiss();
                return;
            } else {
                // Each refresh waits for a fix of its own, not one from an earlier refresh.
                latitudeGPS = 0.0;
                longitudeGPS = 0.0;
                latitudeNetwork = 0.0;
                longitudeNetwork = 0.0;
                // Zero time and distance thresholds mean the first GPS fix is delivered at once;
                // updateLocation then removes both listeners, so only one fix counts per search.
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        0,
                        0, locationListenerGPS);
                System.out.println("Start 50 sec timer");
                // Bound to the main looper so both timers run on the UI thread, where the dialog
                // and the map can be touched.
                final Handler handler = new Handler(Looper.getMainLooper());
                // If GPS gives no fix within 40 seconds, fall back to the network provider
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If a GPS fix already arrived, this runnable does nothing: updateLocation
                        // has closed the dialog and no network search starts.
                        System.out.println("after 50 sec");
                        System.out.println("Background GPS after 50 sec Lat long value===" + latitudeGPS + "\n" + longitudeGPS);
                        // Still 0.0/0.0 means no GPS fix arrived since this refresh started.
                        if (latitudeGPS.doubleValue() == 0.0 && longitudeGPS.doubleValue() == 0.0) {
                            if (ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            if (ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            // The runnable is already running; removing it only clears any other
                            // pending post of it on this handler.
                            handler.removeCallbacks(this);
                            // GPS is stopped before the network listener starts, so from here only
                            // a network fix can end the search early.
                            locationManager.removeUpdates(locationListenerGPS);
                            System.out.println("Remove GPS Updates");
                            if (ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                    0,
                                    0,
                                    locationListenerNetwork);
                            // A second 40-second wait, so a search with no fix from either
                            // provider ends 80 seconds after the tap.
                            final Handler handler2 = new Handler(Looper.getMainLooper());
                            handler2.postDelayed(new Runnable() {
                                                     @SuppressLint("MissingPermission")
                                                     @Override
                                                     public void run() {
                                                         System.out.println("after 90 sec");
                                                         System.out.println("Background Network found---" + longitudeNetwork + "\n" + latitudeNetwork);

                                                         // Neither provider reported a fix. Both listeners
                                                         // are removed, the dialog is closed, the map is
                                                         // not redrawn and latitudeValue/longitudeValue
                                                         // keep their previous values.
                                                         if (latitudeNetwork.doubleValue() == 0.0 && longitudeNetwork.doubleValue() == 0.0) {
                                                             System.out.println("Update  Location with (0.0,0.0)");

                                                             if (ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                                                 return;
                                                             }
                                                             locationManager.removeUpdates(locationListenerGPS);
                                                             if (ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                                                 return;
                                                             }
                                                             locationManager.removeUpdates(locationListenerNetwork);
                                                             // This is the only place the dialog closes when no
                                                             // fix arrived from either provider.
                                                             progressDialog.dismiss();


                                                         }
                                                     }
                                                 },
                                    40 * 1000);
                        }

                    }
                }, 40 * 1000);
            }
        }
    }

    /**
     * Polls GPSTracker until both coordinates are non-zero, with a new "Please Wait" dialog for
     * each attempt. For example, if the first attempt reads 0.0, that dialog is dismissed after
     * 6000 ms and getGps runs again. Once a fix is found, it is saved the same way updateLocation
     * saves one, the tracker is stopped and the marker is drawn. Any exception ends the attempt
     * silently.
     */
    private void getGps() {
        gps = new GPSTracker(activeClass);
        // This local dialog hides the progressDialog field, so updateLocation and the search
        // timers never dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(activeClass);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        mMap.clear();
        try {
            latitudeValue = gps.getLatitude();
            longitudeValue = gps.getLongitude();
            // A fix with either coordinate exactly 0.0 counts as "not yet found" and leads to the
            // retry branch.
            if (latitudeValue != 0.0 && longitudeValue != 0.0) {
                common.showToast("Refreshed");
                progressDialog.dismiss();
                // When a stored location row exists, only its coordinates are overwritten, keyed
                // by column 0 as locsn. Otherwise a new row is inserted using columns 6 and 7 of
                // the user record as company and employee ids. With no user record, nothing is
                // stored.
                Cursor cursor = common.getLastLocation();
                if (cursor.moveToFirst()) {
                    String SN = cursor.getString(0);
                    ContentValues values = new ContentValues();
                    values.put("loclatitude", latitudeValue);
                    values.put("loclongitude", longitudeValue);
                    String where = "locsn = '" + SN + "'";
                    dbLocationBackground.open();
                    int updated = dbLocationBackground.updateRecord("location", values, where);
                    common.printLine("Updated" + updated);
                    dbLocationBackground.close();
                } else {
                    Cursor cursor1 = common.getUserRecord();
                    String dateTime = common.getDateTime();
                    if (cursor1.moveToFirst()) {
                        String companyID = cursor1.getString(6);
                        String empID = cursor1.getString(7);
                        String date = common.getDate();
                        dbLocationBackground.open();
                        long id = dbLocationBackground.insertlocationData(latitudeValue, longitudeValue, empID, companyID, date, dateTime);
                        common.printLine("Inserted" + id);
                        dbLocationBackground.close();

                    }
                }
                // The tracker is stopped only after a usable fix; the retry branch leaves it
                // running for the next attempt.
                gps.stopUsingGPS();
                displayMap(latitudeValue, longitudeValue);
            } else {
                // The Handler is built without a looper argument, so it binds to the calling
                // thread's looper; this is the main thread when the call comes from the UI.
                new Handler().postDelayed(new Runnable() {
                    @Override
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
     * Adds a draggable marker with an open info window and centers the camera at zoom 18. It does
     * not clear the map; the callers clear it before the search starts.
     */
    private void displayMap(double latitude, double longitude) {
        MarkerOptions markerOptions = new MarkerOptions();
        position = new LatLng(latitude, longitude);
        markerOptions.position(position);
        markerOptions.title("Add Customer Here");
        markerOptions.snippet("");
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.add_marker));
        currLocationMarker = mMap.addMarker(markerOptions);
        currLocationMarker.showInfoWindow();
        // Dragging is what lets onMarkerDragEnd replace the found coordinates with a point the
        // user picks.
        currLocationMarker.setDraggable(true);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 18));
    }


    /**
     * Asks for confirmation before leaving the map. On OK with a connection, AddClientActivity
     * starts with latitudeValue and longitudeValue as double extras "latitude" and "longitude".
     * The clicked marker's own position is not read. Without a connection only a toast appears.
     * Cancel just closes the dialog.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activeClass);
        builder.setCancelable(false)
                .setTitle("Confirm")
                .setMessage("Are you sure want to add your  client at this location? ")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (detector.isConnectingToInternet()) {
                            Intent intent = new Intent(activeClass, AddClientActivity.class);
                            intent.putExtra("latitude", latitudeValue);
                            intent.putExtra("longitude", longitudeValue);
                            startActivity(intent);
                        } else {
                            common.internetNotfoundshowToast();
                        }
                    }
                })
                .setNegativeButton("Cancel ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    /**
     * Copies the dropped position into latitudeValue/longitudeValue so a later confirmation sends
     * the dragged point. Nothing is written to the location table here.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        position = marker.getPosition();
        latitudeValue = position.latitude;
        longitudeValue = position.longitude;

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        String provider;
        Criteria criteria = new Criteria();
        // An empty Criteria with enabledOnly false can return a provider that is currently
        // disabled. Its last known location may then be missing, which the catch below handles.
        provider = locationManager.getBestProvider(criteria, false);
        // Without either location permission, the method returns before any marker is placed or
        // any marker listener is registered, so the info window flow never starts.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        try {
            // If getLastKnownLocation returns null, the next line throws NullPointerException and
            // the catch falls back to the stored location.
            Location location = locationManager.getLastKnownLocation(provider);
            latitudeValue = location.getLatitude();
            longitudeValue = location.getLongitude();
            position = new LatLng(latitudeValue, longitudeValue);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(position);
            markerOptions.title("Add Customer Here");
            markerOptions.snippet("");
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.add_marker));
            currLocationMarker = mMap.addMarker(markerOptions);
            currLocationMarker.showInfoWindow();
            currLocationMarker.setDraggable(true);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 18));
            // The camera is already at zoom 18 from the line above, so these two animations end
            // back at zoom 18 over 2000 ms.
            mMap.animateCamera(CameraUpdateFactory.zoomIn());
            mMap.animateCamera(CameraUpdateFactory.zoomTo(18), 2000, null);
            // The info window and drag listeners are registered only here and in getLastLocation,
            // so each successful first placement wires them up.
            mMap.setOnInfoWindowClickListener(this);
            mMap.setOnMarkerDragListener(this);
        } catch (Exception e) {
            getLastLocation();
        }

    }

    /**
     * Fallback placement used when the last known location cannot be read. It takes columns 1 and
     * 2 of the first stored location row as latitude and longitude. With no row, the marker uses
     * the current latitudeValue/longitudeValue, which are 0.0/0.0 when the last known location was
     * null.
     */
    private void getLastLocation() {
        dbLocationBackground.open();
        Cursor cursor = dbLocationBackground.getlocationData();
        if (cursor.moveToFirst()) {
            latitudeValue = cursor.getDouble(1);
            longitudeValue = cursor.getDouble(2);
        }
        MarkerOptions markerOptions = new MarkerOptions();
        position = new LatLng(latitudeValue, longitudeValue);
        markerOptions.position(position);
        markerOptions.title("Add Customer Here");
        markerOptions.snippet("");
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.add_marker));
        currLocationMarker = mMap.addMarker(markerOptions);
        currLocationMarker.showInfoWindow();
        currLocationMarker.setDraggable(true);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 18));
        mMap.animateCamera(CameraUpdateFactory.zoomIn());
        mMap.animateCamera(CameraUpdateFactory.zoomTo(18), 2000, null);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setOnMarkerDragListener(this);
        dbLocationBackground.close();

    }

    /**
     * The toolbar up arrow behaves like the back button; returning true marks the navigation as
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Shared end point of a search for both listeners. It removes both listeners whichever one
     * fired, then saves and redraws only when both coordinates are non-zero. For example, a GPS
     * fix of (12.5, 77.6) updates the existing location row, closes the search dialog and puts the
     * marker at (12.5, 77.6). A fix with a 0.0 coordinate still overwrites
     * latitudeValue/longitudeValue but redraws nothing. Exceptions are swallowed.
     */
    private void updateLocation(Double latitude, Double longitude) {
        try {
            latitudeValue = latitude;
            longitudeValue = longitude;
            // Removal comes first, so later fixes from either provider cannot start another save
            // and redraw.
            locationManager.removeUpdates(locationListenerGPS);
            locationManager.removeUpdates(locationListenerNetwork);
            if (latitudeValue != 0.0 && longitudeValue != 0.0) {
                common.showToast("Refreshed");
                // This is the field dialog created by searchNewLocation, so updateLocation must
                // only run after a search has shown it.
                progressDialog.dismiss();
                Cursor cursor = common.getLastLocation();
                if (cursor.moveToFirst()) {
                    String SN = cursor.getString(0);
                    ContentValues values = new ContentValues();
                    values.put("loclatitude", latitudeValue);
                    values.put("loclongitude", longitudeValue);
                    String where = "locsn = '" + SN + "'";
                    dbLocationBackground.open();
                    int updated = dbLocationBackground.updateRecord("location", values, where);
                    common.printLine("Updated" + updated);
                    dbLocationBackground.close();
                } else {
                    Cursor cursor1 = common.getUserRecord();
                    String dateTime = common.getDateTime();
                    if (cursor1.moveToFirst()) {
                        String companyID = cursor1.getString(6);
                        String empID = cursor1.getString(7);
                        String date = common.getDate();
                        dbLocationBackground.open();
                        long id = dbLocationBackground.insertlocationData(latitudeValue, longitudeValue, empID, companyID, date, dateTime);
                        common.printLine("Inserted" + id);
                        dbLocationBackground.close();
                    }
                }
                // The map was cleared when the search began, so this marker is the only one shown.
                displayMap(latitudeValue, longitudeValue);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Built during construction, so it exists before any search starts. Setting
     * latitudeGPS/longitudeGPS non-zero is what tells the first timer that GPS succeeded.
     */
    private final LocationListener locationListenerGPS = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            latitudeGPS = latitude;
            longitudeGPS = longitude;
            // The save and redraw happen before the log line, inside the listener callback.
            updateLocation(latitudeGPS, longitudeGPS);
            System.out.println("On Location Changed GPS" + latitudeGPS + " " + longitudeGPS);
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
    };

    /**
     * Registered only by the first timer after GPS gave nothing. Setting
     * latitudeNetwork/longitudeNetwork non-zero tells the second timer that the network provider
     * succeeded.
     */
    private final LocationListener locationListenerNetwork = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            latitudeNetwork = latitude;
            longitudeNetwork = longitude;
            updateLocation(latitudeNetwork, longitudeNetwork);
            System.out.println("On Location Changed Network" + latitudeNetwork + " " + longitudeNetwork);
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
    };
}
