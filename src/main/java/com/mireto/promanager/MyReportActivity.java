/*
 * Presents five report tiles. Each tap first checks for an internet connection and opens a report
 * screen only if one is present; without a connection it shows the shared no-internet toast and
 * the screen stays as it is. Three tiles share WebViewReportActivity and tell it which report to
 * load through the activity_page extra. Attendance and sign-in location have screens of their own.
 */
package com.mireto.promanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mireto.promanager.general.Common;
import com.mireto.promanager.utility.ConnectionDetector;

public class MyReportActivity extends AppCompatActivity {
    MyReportActivity activeClass=this;
    /**
     * Connectivity helper. isInternetPresent is refreshed on every tap, so its stored value
     * reflects only the most recent check.
     */
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    private LinearLayout buttonAttendance;
    private LinearLayout buttonReminder;
    private LinearLayout buttonClientVisitReport;
    private LinearLayout buttonSignLocation;
    private LinearLayout buttonTourMileage;
    Common common;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_report);
        buttonAttendance=(LinearLayout)findViewById(R.id.btn_attendance_report);
        buttonReminder=(LinearLayout)findViewById(R.id.btn_view_reminder_report);
        buttonClientVisitReport=(LinearLayout)findViewById(R.id. btn_employee_client_visit);
        buttonSignLocation=(LinearLayout)findViewById(R.id.btn_employee_sigin);
        buttonTourMileage=(LinearLayout)findViewById(R.id.btn_employee_tour_mileage);
        cd = new ConnectionDetector(activeClass);
        common = new Common(activeClass);
        buttonAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // Attendance has a dedicated screen; this intent is built from the application
                    // context rather than the activity.
                    Intent taskIntent=new Intent(getApplicationContext(),WebviewAttendanceReportActivity.class);
                    startActivity(taskIntent);
                } else {
                    common.internetNotfoundshowToast();
                }
            }
        });
        buttonReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // employee_reminder selects the reminder report inside the shared web view
                    // screen.
                    Intent taskIntent=new Intent(activeClass,WebViewReportActivity.class);
                    taskIntent.putExtra("activity_page","employee_reminder");
                    startActivity(taskIntent);
                } else {
                    common.internetNotfoundshowToast();
                }
            }
        });
        buttonSignLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // The sign-in location tile opens a map screen instead of the web view.
                    Intent taskIntent=new Intent(getApplicationContext(),EmployeeMapLastLocationActivity.class);
                    startActivity(taskIntent);
                } else {
                    common.internetNotfoundshowToast();
                }
            }
        });
        buttonClientVisitReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // Same shared screen as the reminder tile, with employee_client_visit as the
                    // page key.
                    Intent taskIntent=new Intent(activeClass,WebViewReportActivity.class);
                    taskIntent.putExtra("activity_page","employee_client_visit");
                    startActivity(taskIntent);
                } else {
                    common.internetNotfoundshowToast();
                }
            }
        });
        buttonTourMileage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // employee_tour_mileage selects the mileage report in the shared screen.
                    Intent taskIntent=new Intent(activeClass,WebViewReportActivity.class);
                    taskIntent.putExtra("activity_page","employee_tour_mileage");
                    startActivity(taskIntent);
                } else {
                    common.internetNotfoundshowToast();
                }
            }
        });
    }

    /**
     * The up arrow behaves like back and is reported as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
