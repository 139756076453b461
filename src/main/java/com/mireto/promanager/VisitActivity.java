/*
 * Shows the current tour screen: a map of today's unfinished client visits and buttons that open
 * other screens, some chosen by the status of the last tour header row. On creation it loads the
 * employee and company ids and that status, then requests the map asynchronously; once ready, it
 * draws numbered markers from client_visit_details and zooms to the last one, or to the user's
 * stored position. The end-tour chain runs from the confirm dialog's YES button. It reads the last
 * visit row, works out the next leg id, and checks how old the newest stored location is. It then
 * writes an "End Point" row, marks the tour complete, and starts the data-send service when
 * online. Its steps pass values through instance fields, so each one relies on the one before it
 * having filled them.
 */
package com.mireto.promanager;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mireto.promanager.database.ClientVisitSqlLiteDB;
import com.mireto.promanager.database.DBAdapter;
import com.mireto.promanager.database.DBLocationBackground;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.pojo.Productcat;
import com.mireto.promanager.utility.ClientVisitBackgroundService;
import com.mireto.promanager.utility.ClientVisitDataSendService;
import com.mireto.promanager.utility.ConnectionDetector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitActivity extends AppCompatActivity implements
        OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    /**
     * Declared for a menu list but never filled or bound to recyclerView in this class.
     */
    ArrayList<Productcat> listItem = new ArrayList<>();
    RecyclerView recyclerView;
    private LinearLayout linearLayoutAddClient,linearLayoutStartVisit,linearLayoutReports,linearLayoutSync;
    Button buttonContinue,buttonEndVisit;
    private GoogleMap mMap;
    /**
     * Alias for this activity, used as the Context for the helpers below; they are built during
     * field initialisation, before onCreate runs.
     */
    VisitActivity activeClass = VisitActivity.this;

    /**
     * Camera target; the marker loop in addMoreVisit overwrites it with each marker, so it ends on
     * the last marker, or on the user record's coordinates when there are no markers.
     */
    Double latZoom = 0.0; // For google map
    Double longZoom = 0.0;

    /**
     * Two instances of the same helper: this one is closed in getLastTourInfo and addMoreVisit,
     * while dbObject opens and closes around each end-tour query.
     */
    ClientVisitSqlLiteDB clientVisitSqlLiteDB = new ClientVisitSqlLiteDB(activeClass);
    ClientVisitSqlLiteDB dbObject = new ClientVisitSqlLiteDB(activeClass);
    DBLocationBackground locationdbobj = new DBLocationBackground(activeClass);
    // for insert data
    String todays_date;
    /**
     * Values copied from the last client visit row in getLastRecordClientInfoToEndCV; only tour
     * id, leg id and title are used later when the end point is written.
     */
    String var_ClientName, var_CityName, var_StateName, var_orgName, var_Date, var_inTime, v_TimeOut, var_Comment, var_tourId, var_TourLegId;
    String txtViewTourId, txtTourlegId;
    String tour_title;
    String tourTitle;
    Marker currLocationMarker;
    LatLng position;
    /**
     * Leg id for the end point row: the last stored leg id plus one.
     */
    int legidNumber;
    Common common = new Common(activeClass);
    String comppanyId, employeeId, gpsValue, todays_timestamp, inTimeDisplay, outTimeDisplay;
    DBAdapter dbAdapter = new DBAdapter(activeClass);
    /**
     * Status column of the last client_visit_header row, loaded in getLastTourInfo. The Continue
     * and End buttons treat "0" as a tour in progress; any other value, or no row, leaves "0" or
     * the read value as it stands.
     */
    String lastStatusTourFlag = "0";
    /**
     * Coordinates written into the end point row; only the recent-location branch of
     * DisplayLocationRecord sets them, otherwise they keep their default 0.0 or an earlier value.
     */
    double latitudeValue, longitudeValue;
    String batteryLevel;
    // from table
    String location_sn, location_latitude, location_longitude, location_companyid, location_employeeid, location_date, location_timestamp;
    Date d1 = null;
    Date current_date;
    /**
     * Stored with the end point row: "0" when a stored location under two minutes old was used,
     * "1" otherwise.
     */
    String last_location_flag = "1";

    /**
     * Age of the newest stored location in milliseconds, split below into whole days plus the
     * leftover hours, minutes and seconds.
     */
    long diff;
    long diffSeconds;
    long diffMinutes;
    long diffHours;
    long diffDays;
    ConnectionDetector cd = new ConnectionDetector(activeClass);
    Boolean isInternetPresent = false;
    DBAdapter dbadpter = new DBAdapter(activeClass);
    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both database reads finish before the map request, so lastStatusTourFlag and the
        // employee ids are set before any button or map callback can use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit);

        recyclerView = findViewById(R.id.recycler_view_menu);
        linearLayoutAddClient = findViewById(R.id.linear_add_client);
        linearLayoutStartVisit = findViewById(R.id.client_visit_start);
        linearLayoutReports = findViewById(R.id.linear_reports);
        linearLayoutSync = findViewById(R.id.linear_syn);
        buttonContinue = findViewById(R.id.continuetourBtn);
        buttonEndVisit = findViewById(R.id.finishtourBtn);

        this.setTitle("Current Tour View");

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        getEmployeeInformation();

        getLastTourInfo();

        // onMapReady runs later on the main thread; marker drawing waits for it.
        mapFragment.getMapAsync(this);

        linearLayoutAddClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activeClass,CreateCustomerLocationActivity.class));
            }
        });

        linearLayoutStartVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activeClass, ClientVisitHomeTestActivity.class));
            }
        });

        linearLayoutReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activeClass,MyReportActivity.class));
            }
        });

        linearLayoutSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activeClass,SyncDataActivity.class));
            }
        });

        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status "0" opens the customer search to add a visit to the running tour; any
                // other status starts a new visit flow, with btnValue "startBtn" passed to it.
                if(lastStatusTourFlag.equals("0")){
                    startActivity(new Intent(activeClass,SearchCustomerActivity.class));
                }else{
                    Intent intent = new Intent(getApplicationContext(), StartClientVisitActivity.class);
                    intent.putExtra("btnValue","startBtn");
                    startActivity(intent);
                }
            }
        });

        buttonEndVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ending is only offered when the last header status is "0"; otherwise an alert
                // shows instead of the end-tour screen.
                if(lastStatusTourFlag.equals("0")){
                    startActivity(new Intent(activeClass, EndTourActivity.class));
                }else{
                    common.showAlertDialogBox("No active tour");
                }
            }
        });
    }

    /**
     * Reads the first row of the employee table: column 6 is the employee id, 7 the company id, 10
     * the gps value. With no rows these fields stay null and are later written as null into the
     * end point row.
     */
    private void getEmployeeInformation() {
        dbadpter.open();
        Cursor cursor = dbadpter.getacomempData();
        if (cursor.moveToFirst()) {
            employeeId = cursor.getString(6);
            comppanyId = cursor.getString(7);
            gpsValue = cursor.getString(10);
        }
        cursor.close();
        dbadpter.close();

    }

    /**
     * Builds a non-cancelable YES/NO dialog showing txt; YES starts the end-tour chain and NO only
     * dismisses it.
     */
    private void showConfirmDialog(String txt) {
        final Dialog dialog = new Dialog(activeClass);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.show_confirm_dialog_design);

        TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
        text.setText(txt);

        final Button noBtn = (Button) dialog.findViewById(R.id.btn_dialog_no);
        noBtn.setText("NO");
        final Button yesBtn = (Button) dialog.findViewById(R.id.btn_dialog_yes);
        yesBtn.setText("YES");

        // if button is clicked, close the custom dialog
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // End tour
                getLastRecordClientInfoToEndCV();

            }
        });

        dialog.show();
    }

    /**
     * Takes the last row of the client visit table (by cursor order, not by sorting) and computes
     * the next leg id, then continues to the location check. With no rows var_TourLegId stays null
     * and Integer.parseInt throws NumberFormatException; a non-numeric leg id fails the same way.
     */
    private void getLastRecordClientInfoToEndCV() {
        dbObject.open();

        Cursor cur = dbObject.getAllData();
        if (cur.moveToLast()) {
            var_ClientName = cur.getString(1);
            v_TimeOut = cur.getString(7);
            var_tourId = cur.getString(9);
            var_TourLegId = cur.getString(10);

            // additional for check out details
            var_CityName = cur.getString(2);
            var_StateName = cur.getString(3);
            var_orgName = cur.getString(4);
            var_Date = cur.getString(5);
            var_inTime = cur.getString(6);
            var_Comment = cur.getString(8);
            tour_title = cur.getString(18);
        }
        dbObject.close();
        // next leg id is the last leg id plus one
        txtViewTourId = var_tourId;
        // Example: a last leg id of "3" gives legidNumber 4 and txtTourlegId "4".
        int numlegId = Integer.parseInt(var_TourLegId);
        System.out.println("Tour numlegId" + numlegId);

        legidNumber = numlegId + 1;
        System.out.println("Tour numlegId with incerement" + legidNumber);
        txtTourlegId = String.valueOf(legidNumber);

        getGpsLocation();
    }
    /**
     * Uses the first row from the background location table. If there is one,
     * DisplayLocationRecord decides whether it is fresh. With no row, the tour ends with flag "1"
     * and the background location service is started again.
     */
    private void getGpsLocation () {
        System.out.println("Inside getGpsLocation1===============");
        todays_date = common.getDate();
        locationdbobj.open();
        Cursor cursor = locationdbobj.getlocationData();
        if(cursor.moveToFirst()){
            System.out.println("Inside loop");
            DisplayLocationRecord(cursor);
        }else {
            System.out.println("No record");
            last_location_flag = "1";
            // End Tour
            EndExistingTour(last_location_flag);
            // Now Start Service again
            StartClientVisitService ();

        }
        locationdbobj.close();

    }

    /**
     * Writes the closing "End Point" item row for the current tour. If the last header row already
     * has this tour id, only the item row is added. If it has another tour id, or there is no
     * header row at all, a header row with zeros is inserted first. Every branch then calls
     * finishClientVisit.
     */
    private void EndExistingTour(String locFlag) {
        // end button
        inTimeDisplay = common.getCurrentTime();
        outTimeDisplay = common.getCurrentTime();

        tourTitle = tour_title;

        String tourID = txtViewTourId;
        String tourLegId = txtTourlegId;


        String DateIn = common.getDate();
        String DateOut =common.getDate();

        System.out.println("DateIn-----"+DateIn);
        // The customer coordinates reuse the device coordinates; string concatenation turns 0.0
        // into "0.0".
        String CustomerLatitude = "" + latitudeValue;

        String CustomerLongitude = "" + longitudeValue;
        String TimeIn = inTimeDisplay;
        dbObject.open();

        Cursor curq = dbObject.getClientVisitHeaderInfo();
        if (curq.moveToLast()) {
            System.out.println("Some Record is Present");
            String getTourIDFromQuery = curq.getString(1);
            System.out.println("select Tour Id "
                    + getTourIDFromQuery);

            // The match compares the stored tour id string with the one read from the last visit
            // row; a null stored id would throw here.
            if (getTourIDFromQuery.equals(txtViewTourId)) {
                System.out.println("Insert Only Table 2");
                dbObject.insertClientItemData(""
                                + tourID, tourLegId,
                        comppanyId, employeeId, "End Point",
                        "End Point", "End Point", "End Point", "0000-00-00",
                        TimeIn, outTimeDisplay, "" + latitudeValue, ""
                                + longitudeValue, "End Point", "0", DateIn, DateOut,
                        tourTitle, batteryLevel,locFlag,"00"
                        , CustomerLatitude, CustomerLongitude,	 "End Point", "End Point", "0", "","00","0");

                // finish Button  code for tour completed
                finishClientVisit();
            } else { // table 1 and 2

                System.out.println("Insert data Both the Table");

                dbObject.insertClientvisitinfoHeaderTable(
                        txtViewTourId, "0", "0", tourTitle, "0");
                dbObject.insertClientItemData(""
                                + tourID, tourLegId,
                        comppanyId, employeeId, "End Point",
                        "End Point", "End Point", "End Point", "0000-00-00",
                        TimeIn, outTimeDisplay, "" + latitudeValue, ""
                                + longitudeValue, "End Point", "0", DateIn, DateOut,
                        tourTitle, batteryLevel,locFlag,"00"
                        , CustomerLatitude, CustomerLongitude,	 "End Point", "End Point", "0", "","00","0");
                // finish Button  code for tour completed
                finishClientVisit();
            }

        } else { // first time

            System.out.println("First Time Sql lite Data---");

            System.out
                    .println("select Tour Id else part "
                            + "");
            System.out.println("InsertDated");

            dbObject.insertClientvisitinfoHeaderTable(
                    txtViewTourId, "0", "0", tourTitle, "0");
            dbObject.insertClientItemData(""
                            + tourID, tourLegId,
                    comppanyId, employeeId, "End Point",
                    "End Point", "End Point", "End Point", "0000-00-00",
                    TimeIn, outTimeDisplay, "" + latitudeValue, ""
                            + longitudeValue, "End Point", "0", DateIn, DateOut,
                    tourTitle, batteryLevel,locFlag,"00"
                    , CustomerLatitude, CustomerLongitude,	 "End Point", "End Point", "0", "","00","0");
            // finish Button  code for tour completed

            finishClientVisit();
        }

        dbObject.close();

    }

    /**
     * Reads the tour id of the last header row, sets its finish flag to "1", and then sets
     * tour_id_complete to "1" on every client_visit_details row with that id. With no header row
     * the id is the empty string, so the where clause matches tour_id = ''. The database is closed
     * and reopened between the read and the update.
     */
    private void finishClientVisit() {
        dbObject.open();

        String tourIdForRoutNew = "";

        Cursor cur = dbObject.getClientVisitHeaderInfo();
        if (cur.moveToLast()) {
            tourIdForRoutNew = cur.getString(1);
            System.out.println("Tour id" + tourIdForRoutNew);
        }

        dbObject.close();

        dbObject.open();

        System.out.println("Finish Tour Flag --tour Id"
                + tourIdForRoutNew);
        dbObject.updateFinishTourFlagTable1(tourIdForRoutNew,				"1");

        System.out.println("Updated");

        dbObject.close();

        // code to update sql lite table 1
        ContentValues updateProfileData = new ContentValues();
        updateProfileData.put("tour_id_complete","1");

        // The tour id is placed inside single quotes in the SQL text rather than bound as a
        // parameter.
        String whereHeader = "tour_id = '" + tourIdForRoutNew+"'";
        int updateHeaderRecord = common.updateRecord("client_visit_details", updateProfileData, whereHeader);
        common.printLine("Update Header Record" + updateHeaderRecord );

        //for online
        checkInternetconnection();

    }


    /**
     * Shows the same success alert with tag "end_cv" in both branches; only when a connection is
     * reported is ClientVisitDataSendService also started to upload the records.
     */
    private void checkInternetconnection() {
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {

            System.out.println("-------------------Client Finish Button  internet connection-----");

            // To show Message box
            common.showSuccessAlert("Tour record updated successfully","end_cv");
            // Now Start Data Transfer Service
            Intent serviceintent = new Intent(getBaseContext(), ClientVisitDataSendService.class);
            startService(serviceintent);


        } else {
            System.out.println("-------------------Else Part of Show Message Box-------------");
            // To show Message box
            common.showSuccessAlert("Tour record updated successfully","end_cv");
        }
    }

    /**
     * Copies the seven columns of the newest location row into fields, then measures its age
     * against the current time. Both timestamps go through the same "yyyy-MM-dd HH:mm:ss" pattern,
     * so the difference is in whole seconds.
     */
    private void DisplayLocationRecord(Cursor dbCursor)
    {
        location_sn=        dbCursor.getString(0);
        location_latitude=      dbCursor.getString(1);
        location_longitude=     dbCursor.getString(2);
        location_companyid=       dbCursor.getString(3);
        location_employeeid=        dbCursor.getString(4);
        location_date=  dbCursor.getString(5);
        location_timestamp=  dbCursor.getString(6);

        System.out.println("location_sn: "+          location_sn);
        System.out.println("location_latitude: "+    location_latitude);
        System.out.println("location_longitude: "+   location_longitude);
        System.out.println("location_companyid: "+     location_companyid);
        System.out.println("location_employeeid: "+      location_employeeid);
        System.out.println("location_date: "+  location_date);
        System.out.println("location_timestamp: "+  location_timestamp);

        try {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            current_date = new Date();
            String date_time = format.format(current_date);// current date time
            Log.i("log_tag", location_timestamp+" location_timestamp, ");
            Log.i("log_tag", date_time + " date_time, ");
            Date GioVao = format.parse(location_timestamp);
            Date GioRa = format.parse(date_time);

            // Formatting the current time and parsing it back drops milliseconds, matching the
            // stored timestamp's precision.
            diff = GioRa.getTime() - GioVao.getTime();// time in milisecond

            // Example: diff = 90000 ms gives 30 seconds, 1 minute, 0 hours and 0 days, so the
            // location below counts as recent.
            diffSeconds = diff / 1000 % 60;
            diffMinutes = diff / (60 * 1000) % 60;
            diffHours = diff / (60 * 60 * 1000) % 24;
            diffDays = diff / (24 * 60 * 60 * 1000);
            Log.i("log_tag",
                    "======================================================");
            Log.i("log_tag", diff + " diff, ");
            Log.i("log_tag", diffDays + " days, ");
            Log.i("log_tag", diffHours + " hours, ");
            Log.i("log_tag", diffMinutes + " minutes, ");
            Log.i("log_tag", diffSeconds + " seconds.");
            Log.i("log_tag",
                    "=======================================================");

        } catch (Exception e) {
            // If parsing fails, the diff fields keep their earlier values (zero on first use), and
            // the check below then treats the location as recent.
            e.printStackTrace();
        }

        // compare current date and diffDay
        if (diffDays == 0  && diffMinutes<2) {
            // recent location: use it for the end point
            System.out.println("Start Lesst Than 2 Minute");
            // Double.parseDouble throws on a null or non-numeric stored latitude or longitude.
            latitudeValue = Double.parseDouble(location_latitude);
            longitudeValue = Double.parseDouble(location_longitude);

            System.out.print("==========================Location found...Start your tour...=============================");
            last_location_flag = "0";
            // End Tour
            EndExistingTour(last_location_flag);

        } else {
            // location will not matched

            last_location_flag = "1";
            // End Tour
            EndExistingTour(last_location_flag);
            // Now Start Service again
            StartClientVisitService ();

        }

    }

    /**
     * Starts the background location service unless the ActivityManager already lists it as
     * running, so a second start is skipped.
     */
    private void StartClientVisitService () {
        if (isServiceRunning(ClientVisitBackgroundService.class))
        {
            System.out.println("Service Already Started Main Activity-----");
        }else {
            System.out.println("Service Not  Started Main Activity-----start now");
            // Now Start Service again
            Intent serviceintent = new Intent(getBaseContext(), ClientVisitBackgroundService.class);
            startService(serviceintent);
        }
    }

    /**
     * Matches by fully qualified class name against every running service the ActivityManager
     * returns.
     */
    private boolean isServiceRunning(Class<ClientVisitBackgroundService> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (serviceClass.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the whole client_visit_header table through Common with condition " 1 " (all rows) and
     * keeps column 2 of the last row. With no rows the flag keeps its default "0".
     */
    private void getLastTourInfo() {

        Cursor cur = common.fetchResult("client_visit_header"," * ", " 1 ");
        if (cur.moveToLast()) {
            lastStatusTourFlag = cur.getString(2);
        }

        cur.close();
        clientVisitSqlLiteDB.close();

    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Markers and the camera need the map object, so drawing happens only after this callback.
        mMap = map;
        addMoreVisit();
        // The listener is registered, but onInfoWindowClick below does nothing.
        mMap.setOnInfoWindowClickListener(this);

    }

    /**
     * Draws a marker for each of today's client_visit_details rows whose tour is not complete.
     * Common returns these rows as a JSON array string. Markers are labelled by their index from
     * 0, with client name as title and time in as snippet.
     */
    private void addMoreVisit() {

        String todays_date = common.getDate();
        common.printLine("Current Date" + todays_date);
        // date_in must equal common.getDate() exactly, so rows stored in another date format do
        // not match.
        String whereConditionTotalTour = " date_in = '" + todays_date+ "' and tour_id_complete='0' ";
        String tableclientVisitSqlLiteDBResults = common.getItemDetailsRecord("client_visit_details",
                " * ",whereConditionTotalTour);
        BitmapDescriptorFactory.fromResource(R.drawable.location_pin_person);

        Double dlatitude;
        Double dlongitude;
        String ClientName;
        String clientTimeIn;


        try {
            JSONArray items = new JSONArray(tableclientVisitSqlLiteDBResults);
            // An empty result, or any exception while parsing (for example a non-numeric
            // latitude), falls back to centering on the user record. Markers added before an
            // exception stay on the map.
            if (items.length() != 0) {
                for(int i = 0; i< items.length(); i++) {

                    JSONObject jsonObject = items.getJSONObject(i);

                    ClientName = jsonObject.getString("client_name");
                    clientTimeIn = jsonObject.getString("time_in");
                    dlatitude = Double.parseDouble(jsonObject.getString("customer_latitude"));
                    dlongitude = Double.parseDouble(jsonObject.getString("customer_longitude"));

                    // Updates the location counter
                    Bitmap b = makeBitmap(activeClass, "" + i); // Get bitmap and adds counter

                    final MarkerOptions place = new MarkerOptions()
                            .position(new LatLng(dlatitude, dlongitude))
                            .draggable(false).title(ClientName).snippet(clientTimeIn)
                            .icon(BitmapDescriptorFactory.fromBitmap(b));

                    mMap.addMarker(place);


                    latZoom = dlatitude;
                    longZoom = dlongitude;

                }

                // The camera first jumps to zoom 6 on the last marker, then zooms in one step,
                // then animates to zoom 12 over 2000 ms.
                LatLng latLng = new LatLng(latZoom, longZoom);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 6.0f));

                mMap.animateCamera(CameraUpdateFactory.zoomIn());
                mMap.animateCamera(CameraUpdateFactory.zoomTo(12), 2000, null);


            }else {

                // Columns 13 and 14 of the user record are read as latitude and longitude; if the
                // cursor is empty the camera is left as it is.
                Cursor cur = common.getUserRecord();
                if (cur.moveToFirst()) {
                    latZoom = cur.getDouble(13);
                    longZoom = cur.getDouble(14);
                    dbAdapter.close();
                    LatLng latLng = new LatLng(latZoom, longZoom);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 6.0f));
                    mMap.animateCamera(CameraUpdateFactory.zoomIn());
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(12), 2000, null);

                }

            }

            clientVisitSqlLiteDB.close();




        } catch (Exception e) {

            Cursor cur = common.getUserRecord();
            if (cur.moveToFirst()) {
                latZoom = cur.getDouble(13);
                longZoom = cur.getDouble(14);
                dbAdapter.close();
                LatLng latLng = new LatLng(latZoom, longZoom);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 6.0f));
                mMap.animateCamera(CameraUpdateFactory.zoomIn());
                mMap.animateCamera(CameraUpdateFactory.zoomTo(12), 2000, null);

            }
        }
    }

    /**
     * Returns a copy of the marker drawable with the number drawn in blue near its top-right
     * corner. The fragment parameter is not read; activeClass supplies the resources.
     */
    private Bitmap makeBitmap(VisitActivity fragment, String number) {

        Resources resources = activeClass.getResources();
        float scale = resources.getDisplayMetrics().density;
        Bitmap b = BitmapFactory.decodeResource(resources, R.drawable.marker3); // Get bitmap
        // decodeResource can return an immutable bitmap and Canvas needs a mutable one, so a
        // mutable ARGB_4444 copy is drawn on.
        b = b.copy(Bitmap.Config.ARGB_4444, true);

        Canvas c = new Canvas(b);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); // Adds counter
        paint.setColor(Color.BLUE);
        // Text size scales with screen density; for example, density 2.0 gives a 40 px text size.
        paint.setTextSize(20 * scale);

        Rect bounds = new Rect();
        paint.getTextBounds(number, 0, number.length(), bounds);
        // Right-aligns the text 25 px from the right edge. y is the text baseline, set 10 px below
        // the text height, so the digits sit near the top.
        int x = b.getWidth() - bounds.width() - 25;
        int y = bounds.height() + 10;
        c.drawText(number, x, y, paint);

        return b;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_visit, menu);

        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The add action opens HomeActivity on top of this screen; this activity is not
            // finished.
            case R.id.action_add:
                startActivity(new Intent(activeClass, HomeActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }
}
