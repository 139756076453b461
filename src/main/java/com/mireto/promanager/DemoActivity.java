/*
 * Demo screen for GPSTrackerBackgroundHandler. Each "location" broadcast shows a toast with the
 * tracker's current latitude and longitude. When the tracker can get a location, the button reads
 * coordinates after 52 seconds and prints them. If both are non-zero it reads and prints them
 * again 42 seconds later; otherwise it stops the tracker.
 */
package com.mireto.promanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mireto.promanager.general.GPSTrackerBackgroundHandler;

public class DemoActivity extends AppCompatActivity {
    GPSTrackerBackgroundHandler gps;
    /**
     * Reads the coordinates from the tracker object, not from the broadcast's extras.
     */
    BroadcastReceiver forReceiveUpdatedLocation = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("location")) {
                Double lat = gps.getLatitude();
                Double lon = gps.getLongitude();
                Toast.makeText(getApplicationContext(),
                        "Your Location is - \nLat: " + lat + "\nLong: " + lon, Toast.LENGTH_LONG).show();

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
        // the activity.
        registerReceiver(forReceiveUpdatedLocation, new IntentFilter("location"));
        Button button = findViewById(R.id.button);
        gps = new GPSTrackerBackgroundHandler(DemoActivity.this);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gps.canGetLocation()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Double lat = gps.getLatitude();
                            Double lon = gps.getLongitude();
                            System.out.println("After 52 second Demo Activity" + lat);

                            System.out.println("After 52 second Demo Activity" + lon);
                            // Both coordinates non-zero counts as a fix; in that case the tracker
                            // keeps running for the second read.
                            if (lat.doubleValue() != 0.0 && lon.doubleValue() != 0.0) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Double latitude = gps.getLatitude();
                                        Double longitude = gps.getLongitude();
                                        System.out.println("After 42 second Demo Activity Network" + latitude);
                                        System.out.println("After 42 second Demo Activity Network" + longitude);
                                        new Handler();
                                    }
                                }, 42000);
                            } else {
                                gps.stopUsingGPS();
                            }
                        }
                    }, 52000);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // The tracker is stopped whenever the screen leaves the foreground, and nothing here
        // starts it again on resume.
        super.onPause();
        gps.stopUsingGPS();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        gps.stopUsingGPS();
        unregisterReceiver(forReceiveUpdatedLocation);
    }
}
