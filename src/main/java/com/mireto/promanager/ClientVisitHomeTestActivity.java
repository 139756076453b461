/*
 * Runs the home screen of a client-visit tour. On creation it loads employee and company ids from
 * the local database, reads the battery level, asks for location to be on and for fine-location
 * permission, then reads the last tour header to choose what to show. A finished or absent tour
 * sends the user straight to StartClientVisitActivity. An open tour shows its visit rows in the
 * list, with Continue and Finish buttons. Ending a tour runs getLastRecordClientInfoToEndCV,
 * getGpsLocation, DisplayLocationRecord, EndExistingTour, finishClientVisit and
 * checkInternetconnection in that order, passing values through instance fields, so that order
 * must be kept.
 */
package com.mireto.promanager;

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
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mireto.promanager.adapter.CustomTourList;
import com.mireto.promanager.database.ClientVisitSqlLiteDB;
import com.mireto.promanager.database.DBAdapter;
import com.mireto.promanager.database.DBLocationBackground;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.handler.NetworkDataHandler;
import com.mireto.promanager.utility.ClientVisitBackgroundService;
import com.mireto.promanager.utility.ClientVisitDataSendService;
import com.mireto.promanager.utility.ConnectionDetector;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class ClientVisitHomeTestActivity extends AppCompatActivity {


    Button startnewtourBtn;

    DBAdapter dbadpter;

    /**
     * Same object as this; used as the Context for database helpers and dialogs. It is set before
     * onCreate runs because it is a field initializer.
     */
    ClientVisitHomeTestActivity activeClass = this;
    ClientVisitSqlLiteDB dbClientObj;

    /**
     * clientNameArray, timeoutArray, companyNameArray and tourLegidArray are filled in step by
     * GetAllRecord, so index i in each refers to the same visit row.
     */
    ArrayList<String> clientNameArray = new ArrayList<>();

    /**
     * Passed to the adapter, but nothing in this class adds to it, so it stays empty.
     */
    ArrayList<String> notificationTitleArray = new ArrayList<>();


    ArrayList<String> timeoutArray = new ArrayList<>();
    ArrayList<String> companyNameArray = new ArrayList<>();

    ArrayList<String> updownIndicatorArray = new ArrayList<>();
    String outTimeDisplay;
    String inTimeDisplay;
    CustomTourList customTourList;

    ListView listView;

    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    String employeeId;

    String comppanyId;
    Calendar cal;
    int day, month, year;
    Activity activity;
    Context context;


    DBAdapter dbAdapterObj;

    Button finishtourBtn;

    double longitudeNetwork;
    double latitudeNetwork;
    ClientVisitSqlLiteDB dbObject;

    LocationManager locationManager;

    InputStream is = null;
    String result = null;
    String gpsValue;

    /**
     * Filled by nothing in this class; EndExistingTour writes latitudeValue and longitudeValue
     * instead.
     */
    double longitudeGPS = 0, latitudeGPS = 0;
    ProgressDialog prDialog;

    Boolean isFlagtimeOut=false;

    NetworkDataHandler netObj;

    Button continueBtn;

    Boolean isInternetPresent = false, showMessgaFlag = false;

    String tourTitle;


    ConnectionDetector cd;
    Common common;
    DBLocationBackground locationdbobj;

    String batteryLevel;
    String var_tourId;


    Date d1 = null;
    String todays_date;
    /**
     * Copies of the first row of the background location table, set by DisplayLocationRecord;
     * location_timestamp must be in yyyy-MM-dd HH:mm:ss form to be parsed.
     */
    String location_sn, location_latitude, location_longitude, location_companyid, location_employeeid, location_date, location_timestamp;
    Date current_date;
    String todays_timestamp;

    String txtViewTourId;
    String txtTourlegId;

    String var_TourLegId;
    /**
     * Age of the last stored location fix, split into parts by DisplayLocationRecord; they keep
     * their old values (0 at start) if parsing fails.
     */
    long diff, diffSeconds, diffMinutes, diffHours, diffDays;

    /**
     * Goes into the end-point row: "0" when a location fix under two minutes old was found, "1"
     * otherwise.
     */
    String last_location_flag = "1";
    /**
     * -1 until the battery broadcast arrives with a usable level and scale.
     */
    int batteryLevel_v = -1;

    String v_TimeOut, var_ClientName, var_CityName, var_StateName, var_Comment, var_orgName, var_Date, var_inTime;
    String comment, var_latitude, var_longitude;

    /**
     * Coordinates written into the end-point row; they stay 0 unless DisplayLocationRecord finds a
     * fresh fix.
     */
    Double latitudeValue = Double.valueOf(0);
    Double longitudeValue = Double.valueOf(0); //Location longitude

    String tour_title = "";

    ClientVisitSqlLiteDB clientVisitSqlLiteDB = new ClientVisitSqlLiteDB(activeClass);
    /**
     * Leg id for the end-point row: the last stored leg id plus one.
     */
    int legidNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_visit_home_test);

        startnewtourBtn = (Button) findViewById(R.id.starttourBtn);

        finishtourBtn = (Button) findViewById(R.id.finishtourBtn);

        continueBtn = (Button) findViewById(R.id.continuetourBtn);


        dbClientObj = new ClientVisitSqlLiteDB(activeClass);
        dbadpter = new DBAdapter(activeClass);


        // Both buttons start hidden; getTourStatusFlag shows the ones that fit the tour's state.
        startnewtourBtn.setVisibility(View.GONE);
        continueBtn.setVisibility(View.GONE);


        listView = (ListView) findViewById(R.id.listview);

        dbClientObj = new ClientVisitSqlLiteDB(activeClass);

        dbadpter = new DBAdapter(activeClass);


        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        context = getApplicationContext();

        activity = this;

        cal = Calendar.getInstance();
        day = cal.get(Calendar.DATE);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);

        dbadpter = new DBAdapter(ClientVisitHomeTestActivity.this);
        dbObject = new ClientVisitSqlLiteDB(ClientVisitHomeTestActivity.this);

        dbAdapterObj = new DBAdapter(ClientVisitHomeTestActivity.this);
        locationdbobj = new DBLocationBackground(ClientVisitHomeTestActivity.this);
        cd = new ConnectionDetector(getApplicationContext());
        netObj = new NetworkDataHandler(getApplicationContext());
        common = new Common(activeClass);


        // Must run before any insert, because EndExistingTour writes employeeId and comppanyId
        // into the end-point row.
        getEmployeeInformation();

        // Asked for early so batteryLevel is usually set before an end-point row is written; until
        // the broadcast arrives it is null.
        getBatteryPercentage();
        // The return value is ignored; if location is off, the call only raises a blocking dialog.
        checkLocation();
        if (checkPermission()) {
            System.out.println("It is Not Checked---");
        } else {
            requestPermission();
        }


        // Runs last because it may start another activity and fills the list from the database.
        getTourStatusFlag();


    }

    private void getBatteryPercentage() {


        // ACTION_BATTERY_CHANGED is a sticky broadcast, so onReceive fires soon after registering
        // with the current state, and the receiver then unregisters itself so it fires only once.
        this.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (level >= 0 && scale > 0) {
                    // Integer percent; for example, level 45 on scale 100 gives 45, and level 3 on
                    // scale 4 gives 300 / 4 = 75.
                    batteryLevel_v = (level * 100) / scale;
                }
                System.out.println("Battry Status---" + batteryLevel_v);
                batteryLevel = "" + batteryLevel_v;
                batteryLevel = String.valueOf(batteryLevel_v);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    }

    /**
     * Reads only the first row of the employee/company cursor; with no rows, employeeId,
     * comppanyId and gpsValue stay null.
     */
    private void getEmployeeInformation() {

        dbadpter.open();
        Cursor acompcur = dbadpter.getacomempData();
        if (acompcur.moveToFirst()) {
            employeeId = acompcur.getString(6);
            comppanyId = acompcur.getString(7);
            gpsValue = acompcur.getString(10);
            System.out.println("CompanyId" + comppanyId);
            System.out.println("EmployeeId-------" + employeeId);

            System.out.println("EmployeeId-------" + gpsValue);
        }
        acompcur.close();
        dbadpter.close();

    }

    private boolean checkLocation() {

        // isLocationEnabled is checked again for the return value, so turning a provider on while
        // the dialog is up changes the result.
        if (!isLocationEnabled())
            showAlert();
        return isLocationEnabled();
    }

    /**
     * The dialog cannot be dismissed by touching outside it. The user either opens the system
     * location settings or cancels, which sends the task back and ends the process.
     */
    private void showAlert() {

        final AlertDialog.Builder dialog = new AlertDialog.Builder(ClientVisitHomeTestActivity.this);
        dialog.setCancelable(false);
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
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                });
        dialog.show();
    }

    private boolean isLocationEnabled() {
        // Either the GPS or the network provider is enough to count as enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When Android says a rationale should be shown, nothing is requested here; otherwise the
     * system prompt is raised with PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, ACCESS_FINE_LOCATION)) {
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
        }
    }


    /**
     * Reads the newest header row. Column 3 holds the tour status, and "1" means the last tour is
     * finished. An empty header table is handled like a finished tour, by opening
     * StartClientVisitActivity with btnValue "startBtn".
     */
    private void getTourStatusFlag() {
        dbClientObj.open();
        Cursor clientVisitInfocursor = dbClientObj.getClientVisitHeaderInfo();
        if (clientVisitInfocursor.moveToLast()) {
            String toursTatusFlag = clientVisitInfocursor.getString(3);
            System.out.println("TourStatusFlag Value" + toursTatusFlag);
            if (toursTatusFlag.equals("1")) {
                startnewtourBtn.setVisibility(View.VISIBLE);
                Intent in = new Intent(getApplicationContext(), StartClientVisitActivity.class);
                in.putExtra("btnValue", "startBtn");
                startActivity(in);

            } else {
                System.out.println("TourStatusFlag value not equal to 1");

                finishtourBtn.setVisibility(View.VISIBLE);
                continueBtn.setVisibility(View.VISIBLE);

                getLastRecordClientInfo();//Get CV information

                continueBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent in = new Intent(getApplicationContext(), SearchCustomerActivity.class);
                        startActivity(in);
                    }
                });

            }
        } else {
            System.out.println("No tour...start new tour");
            startnewtourBtn.setVisibility(View.VISIBLE);
            Intent in = new Intent(getApplicationContext(), StartClientVisitActivity.class);
            in.putExtra("btnValue", "startBtn");
            startActivity(in);

        }
        clientVisitInfocursor.close();
        dbClientObj.close();

    }

    private void getLastRecordClientInfo() {

        // getItemDetailsRecord gets the table, the column list and a where fragment that also
        // holds the ordering, and returns a JSON array string.
        String fieldCVDetails=" * ";
        String wherereviewdetail = " 1 ORDER BY _id DESC ";
        String returnStringreview = common.getItemDetailsRecord("client_visit_details", fieldCVDetails, wherereviewdetail);


        try {
            JSONArray question = new JSONArray(returnStringreview);
            // Each element overwrites var_ClientName, so the value kept is the client_name of the
            // last element in the array; a parse failure is only printed and the method carries
            // on.
            for (int i = 0; i < question.length(); i++) {
                JSONObject childJSONObject = question.getJSONObject(i);

                var_ClientName = childJSONObject.getString("client_name");

            }
        } catch (Exception e) {
            common.printLine("Exception"+e);
        }

        // Fills the visit list and wires the Finish button; the button visibility is set again
        // here, which has the same effect as in getTourStatusFlag.
        getClientVisitData();//Get CV information
        System.out.println("If time out is not equal to null");
        finishtourBtn.setVisibility(View.VISIBLE);
        continueBtn.setVisibility(View.VISIBLE);

        clickFinishBtn();


    }

    private void clickFinishBtn() {

        System.out.println("Click finish button function");
        finishtourBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent in = new Intent(activeClass, EndTourActivity.class);
                startActivity(in);
            }
        });
    }

    /**
     * Custom yes/no dialog that cannot be cancelled by touching outside; only YES goes on to
     * endClientVisit, and NO just closes the dialog.
     */
    private void showConfirmDialog(String text) {
        final Dialog dialog = new Dialog(activeClass);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.show_confirm_dialog_design);

        TextView titletext = (TextView) dialog.findViewById(R.id.text_dialog);
        titletext.setText(text);

        Button noCancel = (Button) dialog.findViewById(R.id.btn_dialog_no);
        noCancel.setText("NO");


        Button yesBtn = (Button) dialog.findViewById(R.id.btn_dialog_yes);
        yesBtn.setText("YES");

        noCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                endClientVisit();
            }
        });


        dialog.show();
    }

    private void endClientVisit() {


        getLastRecordClientInfoToEndCV();
    }

    /**
     * Takes the newest visit row and keeps its tour id and leg id. Column 10 must hold a numeric
     * leg id, or parseInt throws. For example, leg "3" gives legidNumber 4, so the end point
     * becomes leg "4".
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
            System.out.println("time out value----------" + v_TimeOut);
            System.out.println("Tour Title--" + tour_title);


        }
        dbObject.close();

        txtViewTourId = var_tourId;

        int numlegId = (Integer.parseInt(var_TourLegId)) ;
        System.out.println("Tour numlegId"+numlegId);
        legidNumber=numlegId+1;
        System.out.println("Tour numlegId with incerement"+legidNumber);
        txtTourlegId =String.valueOf(legidNumber);



        // Location handling decides the last_location_flag and coordinates before the end-point
        // row is written.
        getGpsLocation(); //get Location information like latitude,longitude and timestamp and find location information in between 2 minute

    }

    /**
     * Looks only at the first row of the background location table. With no row, the tour ends
     * with flag "1" and zero coordinates, and the background location service is started.
     */
    private void getGpsLocation() {
        System.out.println("Inside getGpsLocation1===============");
        todays_date = common.getDate();
        locationdbobj.open();
        Cursor cursor = locationdbobj.getlocationData();
        if (cursor.moveToFirst()) {
            System.out.println("Inside loop");
            DisplayLocationRecord(cursor); // find  location information in between 2 minute and save tour
        } else {
            System.out.println("No record");
            last_location_flag = "1";
            EndExistingTour(last_location_flag);//Finish old tour and save tour information
            StartClientVisitService();// Start location background service

        }
        locationdbobj.close();
    }

    /**
     * Measures how old the stored fix is by formatting now and parsing it back with the same
     * pattern, so both dates are at whole-second precision.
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


        // Time stamp Format
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            current_date = new Date();
            String currentDate = simpleDateFormat.format(current_date);

            Log.i("log_tag", location_timestamp + " location_timestamp, ");
            Log.i("log_tag", currentDate + " date_time, ");


            Date dateone = simpleDateFormat.parse(location_timestamp);
            Date date2 = simpleDateFormat.parse(currentDate);

            long difference = date2.getTime() - dateone.getTime();


            // Splits the gap into parts; for example, 90000 ms gives 30 s, 1 min, 0 h and 0 days.
            long differenceSeconds = difference / 1000 % 60;
            long differenceMinutes = difference / (60 * 1000) % 60;
            long differenceHours = difference / (60 * 60 * 1000) % 24;
            long differenceDays = difference / (24 * 60 * 60 * 1000);


            diffSeconds = differenceSeconds;
            diffMinutes = differenceMinutes;
            diffHours = differenceHours;
            diffDays = differenceDays;

            diff = difference;




            Log.i("log_tag", "======================================================");
            Log.i("log_tag", difference + " diff, ");


            Log.i("log_tag", differenceDays + " days, ");

            Log.i("log_tag", differenceHours + " hours, ");


            Log.i("log_tag", differenceMinutes + " minutes, ");


            Log.i("log_tag", differenceSeconds + " seconds.");

            Log.i("log_tag", "=======================================================");

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Only the days part and the minute-within-hour part are tested, not the hours. A
        // 90-second-old fix gives days 0 and minutes 1, so it is used; a 5-minute-old fix is not.
        if ((diffDays == 0) && (diffMinutes < 2)) {
            System.out.println("Start Lesst Than 2 Minute");


            // The stored strings must be numeric here; parseDouble throws on null or on text that
            // is not a number.
            latitudeValue = Double.parseDouble(location_latitude);// Latitude

            longitudeValue = Double.parseDouble(location_longitude); //Location longitude

            System.out.print("==========================Location found...Start your tour...=============================");


            last_location_flag = "0";
            EndExistingTour(last_location_flag);//Finish old tour


        } else {

            // Stale fix: coordinates keep their current values (0 unless set earlier), and the
            // background service is started so new fixes get recorded.
            last_location_flag = "1";
            EndExistingTour(last_location_flag);//Finish old tour
            StartClientVisitService();// Start location background service
        }

    }

    /**
     * Writes one "End Point" visit row with the same current time as in-time and out-time, the
     * next leg id, battery level and the given flag. A header row is inserted first unless the
     * newest header already has this tour id. Every branch then calls finishClientVisit while
     * dbObject is still open from this method.
     */
    private void EndExistingTour(final String last_location_flag) {

        inTimeDisplay = common.getCurrentTime();

        outTimeDisplay = common.getCurrentTime();
        tourTitle = tour_title;

        final String txtViewTourIdstr = txtViewTourId;
        final String txtcommentstr = txtTourlegId;
        String dateIn = common.getDate();
        String dateOut = common.getDate();
        System.out.println("DateIn-----" + dateIn);


        final String addTimeINText = inTimeDisplay;
        final String addTimeOutText = outTimeDisplay;
        String GPSlatitudeExist = "" + latitudeValue;
        String GPSlongitudeExist = "" + longitudeValue;


        dbObject.open();
        Cursor cursor = dbObject.getClientVisitHeaderInfo();
        if (cursor.moveToLast()) {
            System.out.println("Some Record is Present");
            String inTourId = cursor.getString(1);
            System.out.println("select Tour Id " + inTourId);

            // When the newest header already belongs to this tour, only the detail row is added,
            // so no duplicate header is created.
            if (inTourId.equals(txtViewTourIdstr)) {
                System.out.println("Insert Only Table 2");
                dbObject.insertClientItemData("" + txtViewTourIdstr, txtcommentstr,
                        comppanyId, employeeId, "End Point", "End Point", "End Point", "End Point", "0000-00-00", addTimeINText, addTimeOutText,
                        "" + latitudeValue, "" + longitudeValue, "End Point", "0", dateIn, dateOut, tourTitle, batteryLevel
                        , last_location_flag, "00", GPSlatitudeExist, GPSlongitudeExist,
                        "End Point", "End Point", "0", "", "00", "0");

                finishClientVisit();

            } else {
                System.out.println("Insert data Both the Table");

                dbObject.insertClientvisitinfoHeaderTable(txtViewTourIdstr, "0", "0", tourTitle, "0");

                dbObject.insertClientItemData("" + txtViewTourIdstr, txtcommentstr,
                        comppanyId, employeeId, "End Point", "End Point", "End Point", "End Point", "0000-00-00", addTimeINText, addTimeOutText,
                        "" + latitudeValue, "" + longitudeValue, "End Point", "0", dateIn, dateOut, tourTitle, batteryLevel
                        , last_location_flag, "00", GPSlatitudeExist, GPSlongitudeExist,
                        "End Point", "End Point", "0", "", "00", "0");
                finishClientVisit();

            }
        } else {
            System.out.println("First Time Sql lite Data---");
            String inTourId = "";
            System.out.println("select Tour Id else part " + inTourId);
            System.out.println("InsertDated");

            // With no header rows at all, the header is created with status "0" before the detail
            // row, the same as when the tour id differs.
            dbObject.insertClientvisitinfoHeaderTable(txtViewTourIdstr, "0", "0", tourTitle, "0");


            dbObject.insertClientItemData("" + txtViewTourIdstr, txtcommentstr,
                    comppanyId, employeeId, "End Point", "End Point", "End Point", "End Point", "0000-00-00", addTimeINText, addTimeOutText,
                    "" + latitudeValue, "" + longitudeValue, "End Point", "0", dateIn, dateOut, tourTitle, batteryLevel
                    , last_location_flag, "00", GPSlatitudeExist, GPSlongitudeExist,
                    "End Point", "End Point", "0", "", "00", "0");

            finishClientVisit();
        }
        dbObject.close();
    }

    /**
     * Looks up the newest header's tour id. It sets the finish flag to "1" on the header table and
     * tour_id_complete to "1" on every client_visit_details row of that tour. With no header row,
     * tourid stays "" and the update matches rows whose tour_id is empty.
     */
    private void finishClientVisit() {

        String tourid = "";
        dbObject.open();
        Cursor cursorHeader = dbObject.getClientVisitHeaderInfo();
        if (cursorHeader.moveToLast()) {
            tourid = cursorHeader.getString(1);
            System.out.println("Tour id" + tourid);
        }
        dbObject.close();

        dbObject.open();
        System.out.println("Finish Tour Flag --tour Id" + tourid);
        dbObject.updateFinishTourFlagTable1(tourid, "1");
        System.out.println("Updated");

        dbObject.close();

        ContentValues initialValues = new ContentValues();
        initialValues.put("tour_id_complete", "1");

        // The tour id is placed directly inside the quoted WHERE text, so an id containing a quote
        // changes the condition.
        String WHERE = "tour_id = '" + tourid + "'";
        int updateCount = common.updateRecord("client_visit_details", initialValues, WHERE);
        common.printLine("Update Header Record" + updateCount);

        checkInternetconnection();

    }


    /**
     * The same success alert with tag "end_cv" is shown either way. Only when online is
     * ClientVisitDataSendService started, here without the running check done in
     * StartClientVisitDataSendService.
     */
    private void checkInternetconnection() {

        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            System.out.println("-------------------Client Finish Button  internet connection-----");

            common.showSuccessAlert("Tour record updated successfully","end_cv");

            Intent servicePop = new Intent(this.getBaseContext(), ClientVisitDataSendService.class);
            startService(servicePop);


        } else {
            System.out.println("-------------------Else Part of Show Message Box-------------");
            common.showSuccessAlert("Tour record updated successfully","end_cv");
        }

    }

    private void StartClientVisitDataSendService() {
        // Starts the upload service only if ActivityManager does not list it as running, so it is
        // not started twice.
        if (isServiceRunning1(ClientVisitDataSendService.class)) {

            System.out.println("Service Already Started Main Activity-----");
        } else {
            System.out.println("Service Not  Started Main Activity-----start now");
            Intent servicePop = new Intent(this.getBaseContext(), ClientVisitDataSendService.class);
            startService(servicePop);
        }

    }


    private boolean isServiceRunning1(Class<ClientVisitDataSendService> service) {

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Compares each running service's class name with the given class; Integer.MAX_VALUE asks
        // for every entry the system will return.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same check-then-start pattern as StartClientVisitDataSendService, for the background
     * location service.
     */
    private void StartClientVisitService() {
        if (isServiceRunning(ClientVisitBackgroundService.class)) {

            System.out.println("Service Already Started Main Activity-----");
        } else {
            System.out.println("Service Not  Started Main Activity-----start now");
            Intent servicePop = new Intent(this.getBaseContext(), ClientVisitBackgroundService.class);
            startService(servicePop);
        }

    }

    private boolean isServiceRunning(Class<ClientVisitBackgroundService> service) {

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the newest visit row only to find the current tour id; getRecord then loads every row
     * of that tour.
     */
    private void getClientVisitData() {
        dbClientObj.open();
        Cursor cursor = dbClientObj.getAllData();
        System.out.println("get data---");
        if (cursor.moveToLast()) {
            getRecord(cursor);

        }
        cursor.close();


        dbClientObj.close();
    }

    /**
     * Walks the tour's rows from last to first, so the list shows the newest visit at the top. The
     * adapter is built only when at least one row exists. tourLegidArray is passed for both of the
     * last two adapter arguments.
     */
    private void getRecord(Cursor cursor) {

        var_tourId = cursor.getString(9);
        System.out.println("Tour Id---" + var_tourId);


        dbClientObj.open();

        Cursor mCursor1 = dbClientObj.getAllRecord(var_tourId);

        System.out.println("get data---");
        if (mCursor1 != null && mCursor1.moveToLast()) {
            do {
                GetAllRecord(mCursor1);

            } while (mCursor1.moveToPrevious());


            dbClientObj.close();

            customTourList = new CustomTourList(activeClass, clientNameArray, notificationTitleArray, timeoutArray, companyNameArray, updownIndicatorArray
                    , tourLegidArray, tourLegidArray);
            listView.setAdapter(customTourList);

        }
        mCursor1.close();

    }


    /**
     * Leg ids for each listed visit, kept at the same index as the other list arrays.
     */
    ArrayList<String> tourLegidArray = new ArrayList<>();

    /**
     * The locals shadow the fields of the same name, so reading a row here never changes
     * var_ClientName, var_orgName or v_TimeOut. Rows are only appended and the lists are not
     * cleared, so another call adds to the existing entries.
     */
    private void GetAllRecord(Cursor mCursor1) {

        String var_ClientName = mCursor1.getString(1);
        String var_orgName = mCursor1.getString(4);
        String v_TimeOut = mCursor1.getString(7);
        String v_tourLegId = mCursor1.getString(10);

        System.out.println("Name" + var_ClientName);
        System.out.println("clientorg" + var_orgName);
        System.out.println("timeout--" + v_TimeOut);
        System.out.println("Test----" + v_tourLegId);


        clientNameArray.add(var_ClientName);
        tourLegidArray.add(v_tourLegId);
        timeoutArray.add(v_TimeOut);
        companyNameArray.add(var_orgName);


    }


    /**
     * Request code passed to requestPermissions for the fine-location prompt.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;


    /**
     * Makes the toolbar Up arrow act like the Back button; returning true marks the event as
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


}
