/*
 * Runs as a started service that tries to record one location fix and then stops itself. onCreate
 * loads the employee and company ids and opens the location manager. onStartCommand checks that a
 * provider is enabled and starts a chain of timed attempts: GPS for 50 s, then network for 25 s,
 * then the same pair again, then a GPSTracker read. Whichever listener or tracker yields a
 * non-zero fix calls locationUpdate. That writes the fix into the latest client visit row if it
 * still holds "0.0" coordinates, saves it as the single stored last location, and stops the
 * service. The timed checks and listeners share the coordinate fields, which stay 0.0 until a fix
 * arrives.
 */
package com.mireto.promanager.utility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.ActivityCompat;

import com.mireto.promanager.database.ClientVisitSqlLiteDB;
import com.mireto.promanager.database.DBAdapter;
import com.mireto.promanager.database.DBLocationBackground;
import com.mireto.promanager.database.DBLocationBackgroundArray;
import com.mireto.promanager.general.GPSTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

public class ClientVisitBackgroundService extends Service {

	String v_TimeOut;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	DBAdapter dbadpter;
	String employeeid, companyId;
	String mobileNum;
	Context context;
	LocationManager locationManager;
	Location location;

	/**
	 * These four fields act as the "no fix yet" signal: they stay 0.0 until the matching listener
	 * fires, and the delayed runnables test them for exactly 0.0 to decide whether to fall back.
	 */
	double latitudeNetwork;
	double longitudeNetwork;
	double latitudeGPS;
	double longitudeGPS;
	/**
	 * Set to "G", "N", "GN" or "D" by whichever path produced the coordinates; in this class it is
	 * only printed.
	 */
	String locationProvider = "";
	Handler mHandler = new Handler();
	Runnable mHandlerTask = new Runnable() {
		@Override
		public void run() {
			System.out.println("scheduleNext method called");
		}
	};

	DBLocationBackground dbObjectLoc;
	DBLocationBackgroundArray locationArrayObject;
	/**
	 * Scratch fields filled from the first row of the stored-location table by
	 * AssignDefaultLocation and insertInLoacation.
	 */
	String location_sn, location_latitude, location_longitude, location_companyid, location_employeeid, location_date, location_timestamp;
	Double latitudeValue, longitudeValue;
	ClientVisitSqlLiteDB dbObject;
	String var_ClientName, var_Comment, var_CityName, var_StateName, var_orgName, var_Date, var_inTime;
	String var_SerialNumber, var_tourId, var_TourLegId, var_tour_title, var_latitude, var_longitude;
	String todays_date, todays_timestamp;
	SimpleDateFormat date_formatter, timestamp_formatter;
	Date current_date;

	@Override
	public void onCreate() {

		System.out.println("Bind method");
		dbObjectLoc = new DBLocationBackground(this);
		locationArrayObject = new DBLocationBackgroundArray(this);

		cd = new ConnectionDetector(getApplicationContext());
		dbadpter = new DBAdapter(this);
		dbObject = new ClientVisitSqlLiteDB(this);
		// Runs before any start command, so employeeid and companyId are already set when
		// insertInLoacation writes them.
		getCompanyInforamationData();

		mHandler = new Handler();
		System.out.println("Client Visit Background Service Started.............");
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		super.onCreate();
	}

	private void getCompanyInforamationData() {
		dbadpter.open();
		Cursor c = dbadpter.getacomempData();
		// Every row is visited and each one overwrites the same fields, so the values kept come
		// from the last row in the cursor.
		if (c.moveToFirst()) {
			do {
				DisplayCompanyInformation(c);
			} while (c.moveToNext());
		}
		dbadpter.close();
	}

	private void DisplayCompanyInformation(Cursor c) {
		// Column 6 holds the employee id, column 7 the company id and column 0 the mobile number.
		employeeid = c.getString(6);
		companyId = c.getString(7);
		mobileNum = c.getString(0);
		System.out.println("Company id--" + companyId);
		System.out.println("Employee id--" + employeeid);
		System.out.println("mobileNum--" + mobileNum);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// GPSTracker is built from this field in getGPSTrackValue, so it must be set before the
		// fallback chain reaches that step.
		context = this;
		try {
			System.out.println("Start Clinet Visit background Service ");
			callLocation();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// START_STICKY lets the system recreate the service after it is killed; the intent is
		// never read, so a restart with no intent takes the same path.
		return START_STICKY;

	}

	private void callLocation() throws JSONException {
		System.out.println("ping method called");
		// If neither GPS nor network is enabled, the service stops without requesting anything.
		if (CheckLocationSetting()) {
			System.out.println("GPS setting enabled");
			getGpsLocation();
		} else {
			System.out.println("Gps Setting Not Enable");
			stopSelf();
		}
	}

	private boolean CheckLocationSetting() {
		boolean status = true;
		// True if either provider is enabled, so a device with only network location still goes on
		// to getGpsLocation, which asks GPS first and waits 50 s before trying network.
		status = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return status;
	}

	// Tries GPS first; falls back to the network provider, then retries once more.
	private void getGpsLocation() {
		// Without either location permission there is nothing to do, so the service stops.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			stopSelf();
			return;
		}
		// A minimum time and distance of 0 means any fix is delivered at once; the first one makes
		// locationUpdate remove both listeners and stop the service.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGPS);
		System.out.println("Start Client Visit Background Service Service");
		// The runnable runs on the main looper 50 000 ms later; if a GPS fix already arrived, the
		// coordinates are non-zero and nothing more happens.
		new Handler().postDelayed(new Runnable() {
			@SuppressLint("MissingPermission")
			@Override
			public void run() {
				System.out.println("after 50 sec");
				if (latitudeGPS == 0.0 && longitudeGPS == 0.0) {
					locationManager.removeUpdates(locationListenerGPS);
					System.out.println("Remove GPS Updates");

					if (ActivityCompat.checkSelfPermission(ClientVisitBackgroundService.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
							&& ActivityCompat.checkSelfPermission(ClientVisitBackgroundService.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

						return;
					}
					// The GPS listener has been removed, so only the network listener is
					// registered during the next 25 s window.
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							System.out.println("Background Network found---" + longitudeNetwork + "\n" + latitudeNetwork);
							// If there is still no network fix after 25 000 ms, the whole
							// GPS-then-network sequence repeats once more in getLocationAgain. In
							// the worst case a fix is sought for 50 + 25 + 50 + 25 = 150 s before
							// the tracker is tried.
							if (latitudeNetwork == 0.0 && longitudeNetwork == 0.0) {
								getLocationAgain();
							}
						}
					}, 25000);

				}
			}
		}, 50000);

	}

	/**
	 * Second round of the same GPS-then-network wait; instead of repeating again, its last step
	 * falls back to GPSTracker.
	 */
	private void getLocationAgain() {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			return;
		}
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGPS);
		new Handler().postDelayed(new Runnable() {
			@SuppressLint("MissingPermission")
			@Override
			public void run() {
				System.out.println("after 50 sec");
				System.out.println("Background GPS after 50 sec Lat long value===" + latitudeGPS + "\n" + longitudeGPS);

				if (latitudeGPS == 0.0 && longitudeGPS == 0.0) {
					locationManager.removeUpdates(locationListenerGPS);
					System.out.println("Remove GPS Updates");

					if (ActivityCompat.checkSelfPermission(ClientVisitBackgroundService.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
							&& ActivityCompat.checkSelfPermission(ClientVisitBackgroundService.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

						return;
					}
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							System.out.println("Background Network found---" + longitudeNetwork + "\n" + latitudeNetwork);
							if (latitudeNetwork == 0.0 && longitudeNetwork == 0.0) {
								// Both listeners are removed before handing over to GPSTracker, so
								// no late callback can run locationUpdate at the same time.
								locationManager.removeUpdates(locationListenerGPS);
								locationManager.removeUpdates(locationListenerNetwork);
								getGPSTrackValue();
							}
						}
					}, 25000);

				}
			}
		}, 50000);
	}

	/**
	 * If the tracker cannot get a location, nothing is written and the service stops.
	 */
	private void getGPSTrackValue() {

		GPSTracker tracker = new GPSTracker(context);
		if (tracker.canGetLocation()) {
			Double latitude = tracker.getLatitude();
			Double longitude = tracker.getLongitude();
			System.out.println("GEt GPS Track Value===========================================jordan code" +
					latitude + " " + longitude);
			tracker.stopUsingGPS();
			// A fix with either coordinate exactly 0.0 counts as no fix; the stored last location
			// is applied instead and the service stops.
			if (latitude != 0.0 && longitude != 0.0) {
				locationProvider = "GN";
				locationUpdate(latitude, longitude);

			} else {
				AssignDefaultLocation();
				stopSelf();
			}
		} else {
			stopSelf();
		}
	}

	/**
	 * Reuses the saved location only if it was recorded today: its date column (index 5) must
	 * equal today's "yyyy-MM-dd" string, so a row saved on an earlier day is ignored and no visit
	 * is updated.
	 */
	private void AssignDefaultLocation() {
		locationProvider = "D";
		System.out.println("Inside AssignDefaultLocation");
		dbObjectLoc.open();
		Cursor c = dbObjectLoc.getlocationData();
		int rowcount = c.getCount();
		System.out.println("rowcount: " + rowcount);
		if (c.moveToFirst()) {
			System.out.println("Some Record is Present");
			location_sn = c.getString(0);
			location_latitude = c.getString(1);
			location_longitude = c.getString(2);
			location_date = c.getString(5);

			System.out.println("location_sn: " + location_sn);
			System.out.println("location_latitude: " + location_latitude);
			System.out.println("location_longitude: " + location_longitude);

			longitudeValue = Double.parseDouble(location_longitude);
			latitudeValue = Double.parseDouble(location_latitude);

			Date todays_date = Calendar.getInstance().getTime();
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
			String actualdate = dateFormatter.format(todays_date);
			if (actualdate.equals(location_date)) {
				getLastRecordClientInfo(latitudeValue, longitudeValue);

				System.out.println("Date same Records Assigned");
			} else {
				System.out.println("date not same");
			}
		} else {
			// With an empty location table, 0.0 and 0.0 are passed on. Because
			// getLastRecordClientInfo only touches rows whose coordinates are already "0.0", this
			// writes zeros over zeros.
			System.out.println("No records present");
			longitudeValue = 0.0;
			latitudeValue = 0.0;
			System.out.println("No  Location found (0.0,0.0)");
			getLastRecordClientInfo(latitudeValue, longitudeValue);
		}
		dbObjectLoc.close();
	}

	/**
	 * Accepts a fix only when both coordinates are non-zero. It first stamps the latest client
	 * visit, then saves the fix as the last known location, then removes both listeners and stops.
	 * Any other input just stops the service.
	 */
	public void locationUpdate(Double latitudegps, Double longitudegps) {

		System.out.println("Inside locationUpdate");
		if (latitudegps != 0.0 && longitudegps != 0.0) {
			latitudeValue = latitudegps;

			longitudeValue = longitudegps;
			getLastRecordClientInfo(latitudeValue, longitudeValue);
			insertInLoacation(latitudeValue, longitudeValue);//insert in database

			locationManager.removeUpdates(locationListenerGPS);
			locationManager.removeUpdates(locationListenerNetwork);
			stopSelf();
		} else {
			stopSelf();
		}
	}

	private void getLastRecordClientInfo(Double latitude, Double longitude) {
		System.out.println("Service Provider" + locationProvider);
		System.out.println("Inside getLastRecordClientInfo");
		dbObject.open();
		Cursor c = dbObject.getAllData();
		// moveToLast followed by moveToNext runs the loop body exactly once, so only the newest
		// client visit row is considered. An empty table updates nothing.
		if (c.moveToLast()) {
			do {
				var_SerialNumber = c.getString(0);
				var_ClientName = c.getString(1);
				v_TimeOut = c.getString(7);
				var_tourId = c.getString(9);
				var_TourLegId = c.getString(10);
				var_CityName = c.getString(2);
				var_StateName = c.getString(3);
				var_orgName = c.getString(4);
				var_Date = c.getString(5);
				var_inTime = c.getString(6);
				var_Comment = c.getString(8);
				var_tour_title = c.getString(18);
				var_latitude = c.getString(14);
				var_longitude = c.getString(15);
				System.out.println("var_SerialNumber----------" + var_SerialNumber);
				System.out.println("var_tourId--" + var_tourId);
				System.out.println("latitudeValue--" + latitude);
				System.out.println("longitudeValue--" + longitude);

				// Only a visit whose stored coordinates are exactly the strings "0.0" is updated,
				// so a visit that already has a location is never overwritten.
				if (var_latitude.equals("0.0") && var_longitude.equals("0.0")) {
					dbObject.updateClientVisitLocation(var_SerialNumber, latitude, longitude, "0");
					System.out.println("Successfully updated");
				}
			} while (c.moveToNext());
		}
		dbObject.close();
	}

	/**
	 * Keeps a single last-location row. If any row exists, the first one is updated by its serial
	 * number (column 0). Otherwise a new row is inserted with today's date and timestamp.
	 */
	private void insertInLoacation(Double lat, Double lon) {
		current_date = Calendar.getInstance().getTime();
		date_formatter = new SimpleDateFormat("yyyy-MM-dd");
		todays_date = date_formatter.format(current_date);
		timestamp_formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The date and the timestamp are both formatted from the same Date, so they always agree
		// on the day.
		todays_timestamp = timestamp_formatter.format(current_date);
		System.out.println("todays_timestamp: " + todays_timestamp);

		System.out.println("Inside insertInLoacation");
		dbObjectLoc.open();
		Cursor c = dbObjectLoc.getlocationData();
		int rowcount = c.getCount();
		System.out.println("rowcount: " + rowcount);
		if (c.moveToFirst()) {
			System.out.println("Some Record is Present");
			location_sn = c.getString(0);
			location_latitude = c.getString(1);
			location_longitude = c.getString(2);
			location_companyid = c.getString(3);
			location_employeeid = c.getString(4);
			location_date = c.getString(5);
			location_timestamp = c.getString(6);

			System.out.println("location_sn: " + location_sn);
			System.out.println("location_latitude: " + location_latitude);
			System.out.println("location_longitude: " + location_longitude);
			dbObjectLoc.updateLocationData(lat, lon, companyId, employeeid, todays_date, todays_timestamp, location_sn);
			System.out.println("Records updated");

		} else {
			System.out.println("No records present");
			dbObjectLoc.insertlocationData(lat, lon, companyId, employeeid, todays_date, todays_timestamp);
			System.out.println("Records inserted");
		}
		dbObjectLoc.close();

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Listener registrations are removed here in case the service is destroyed while a request
		// is still pending.
		locationManager.removeUpdates(locationListenerGPS);
		locationManager.removeUpdates(locationListenerNetwork);
		mHandler.removeCallbacks(mHandlerTask);
		super.onDestroy();
		System.out.println("Service Destroy----------------------------------------Client Visit Background Service ");
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		System.out.println("Cancel Alarm ");
		super.onTaskRemoved(rootIntent);
	}

	/**
	 * Receives GPS fixes. It stores them in the GPS fields that the delayed runnables check, then
	 * passes them to locationUpdate, which ends the service on a valid fix.
	 */
	private final LocationListener locationListenerGPS = new LocationListener() {
		@SuppressLint("MissingPermission")
		@Override
		public void onLocationChanged(Location location) {
			latitudeGPS = location.getLatitude();
			longitudeGPS = location.getLongitude();
			// Set before locationUpdate so the provider printed in getLastRecordClientInfo matches
			// this fix.
			locationProvider = "G";
			locationUpdate(latitudeGPS, longitudeGPS);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Receives network fixes on the same terms as the GPS listener, tagging them "N" and filling
	 * the network fields checked after each 25 s wait.
	 */
	private final LocationListener locationListenerNetwork = new LocationListener() {
		@SuppressLint("MissingPermission")
		@Override
		public void onLocationChanged(Location location) {
			latitudeNetwork = location.getLatitude();
			longitudeNetwork = location.getLongitude();
			locationProvider = "N";
			locationUpdate(latitudeNetwork, longitudeNetwork);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

}
