/*
 * Decides what the client-visit home screen shows, based on the local tour tables in
 * ClientVisitSqlLiteDB. onCreate hides every control, then getTourStatusFlag reads the last header
 * row: with no header, or a status flag of "1", it opens StartClientVisitActivity; otherwise it
 * shows the continue and finish controls and calls getLastRecordClientInfo. That method reads the
 * newest visit row. If its time-out is the text "Null", it opens SearchCustomerActivity; otherwise
 * it fills the table through getClientVisitData, getRecord, GetAllRecord and createTable, one row
 * per visit of the same tour, and wires the finish button to a confirmation dialog. Several of
 * these methods open and close dbClientObj themselves, so nested calls reopen it while an outer
 * method still holds it.
 */
package com.mireto.promanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mireto.promanager.database.ClientVisitSqlLiteDB;
import com.mireto.promanager.database.DBAdapter;

public class ClientVisitHomeActivity extends AppCompatActivity {

    TextView lbltext2;
    Button finishtourBtn;
    TableRow row;
    TextView t1;
    TextView t2;
    TextView t3;
    TextView t4;
    Button startnewtourBtn;
    TextView lbltext1;
    TextView textbox1;
    TextView headerline;

    Button continueBtn;

    DBAdapter dbadpter;


    String var_ClientName;
    String var_CityName;
    String var_StateName;
    String var_orgName;
    String var_Date;
    String var_inTime;
    String v_TimeOut;
    String var_Comment;
    String var_tourId;
    String var_TourLegId;
    String var_latitude;
    String var_longitude;
    String complete_cv_details;
    TableLayout clientVisit_table;

    ClientVisitSqlLiteDB dbClientObj;

    /**
     * Set in getRecord to the number of visits found for the current tour.
     */
    int i=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_visit_home);


        //  BUTTON INITIALISATION
        startnewtourBtn = (Button) findViewById(R.id.starttourBtn);
        finishtourBtn = (Button) findViewById(R.id.finishtourBtn);
        continueBtn = (Button) findViewById(R.id.continuetourBtn);
        lbltext1 = (TextView) findViewById(R.id.txt1);
        lbltext2 = (TextView) findViewById(R.id.txt2);
        textbox1 = (TextView) findViewById(R.id.textView3);
        headerline = (TextView) findViewById(R.id.headerLine);

       dbClientObj = new ClientVisitSqlLiteDB(this);
       dbadpter = new DBAdapter(this);



        clientVisit_table = (TableLayout) findViewById(R.id.country_table);

      // HIDE VIEWS
        clientVisit_table.setVisibility(View.GONE);
        startnewtourBtn.setVisibility(View.GONE);
        continueBtn.setVisibility(View.GONE);
        finishtourBtn.setVisibility(View.GONE);
        textbox1.setVisibility(View.GONE);
        headerline.setVisibility(View.GONE);
        lbltext1.setVisibility(View.GONE);
        lbltext2.setVisibility(View.GONE);


        /*Check whether a tour is in progress and show the matching screen */
         getTourStatusFlag();


        // move to start client visit activity
        startnewtourBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    Intent intent = new Intent(getApplicationContext(), StartClientVisitActivity.class);
                    // Sends the same "startBtn" extra as the automatic launches in
                    // getTourStatusFlag, so the target screen cannot tell the two entry points
                    // apart.
                    intent.putExtra("btnValue","startBtn");
                    startActivity(intent);
            }
        });

    }








    private void getTourStatusFlag() {
        /*get tour status flag form header info*/
        dbClientObj.open();
        // moveToLast picks the newest header row in the cursor's order. Column 3 of that row holds
        // the status flag.
        Cursor headerInfo = dbClientObj.getClientVisitHeaderInfo();
        if(headerInfo.moveToLast()){
          String tourStatusFlag = headerInfo.getString(3);
            System.out.println("TourStatusFlag Value"+tourStatusFlag);
          // A flag of "1" is handled like having no header and opens the start screen. Any other
          // value, for example "0", shows the continue and finish controls instead.
          if(tourStatusFlag.equals("1")){
              startnewtourBtn.setVisibility(View.VISIBLE);
              Intent intent = new Intent(getApplicationContext(), StartClientVisitActivity.class);
              intent.putExtra("btnValue","startBtn");
              startActivity(intent);
          }else{
              System.out.println("TourStatusFlag value not equal to 1");
              continueBtn.setVisibility(View.VISIBLE);
              finishtourBtn.setVisibility(View.VISIBLE);
              lbltext1.setVisibility(View.VISIBLE);
              lbltext2.setVisibility(View.VISIBLE);
              textbox1.setVisibility(View.VISIBLE);
              headerline.setVisibility(View.VISIBLE);
              //call function to get last record from client visit database
              getLastRecordClientInfo();

              // This listener is attached only on this branch, so the continue button does nothing
              // on the other paths.
              continueBtn.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {

                      Intent intent = new Intent(getApplicationContext(), SearchCustomerActivity.class);
                      intent.putExtra("btnValue","continueBtn");
                      startActivity(intent);
                  }
              });
          }
        }else{
            System.out.println("No tour...start new tour");
            startnewtourBtn.setVisibility(View.VISIBLE);
            Intent intent = new Intent(getApplicationContext(), StartClientVisitActivity.class);
            intent.putExtra("btnValue","startBtn");
            startActivity(intent);
        }
        // startActivity returns at once, so the cursor and database are still closed after either
        // branch.
        headerInfo.close();

        dbClientObj.close();

    }


    private void getLastRecordClientInfo() {

        dbClientObj.open();
        // Only the newest visit row is read. Its fields go into instance variables, and v_TimeOut
        // decides the branch below.
        Cursor cursorData_station = dbClientObj.getAllData();
        if(cursorData_station.moveToLast()){
            var_ClientName = cursorData_station.getString(1);
            v_TimeOut = cursorData_station.getString(7);
            var_tourId = cursorData_station.getString(9);
            var_TourLegId = cursorData_station.getString(10);
            var_CityName = cursorData_station.getString(2);
            var_StateName = cursorData_station.getString(3);
            var_orgName = cursorData_station.getString(4);
            var_Date = cursorData_station.getString(5);
            var_inTime = cursorData_station.getString(6);
            var_Comment = cursorData_station.getString(8);
            String tourTitle = cursorData_station.getString(18);
            var_latitude =cursorData_station.getString(14);
            var_longitude =cursorData_station.getString(15);

            System.out.println("time out value----------"+v_TimeOut);
            System.out.println("TourTitle--"+tourTitle);
            System.out.println("var_tourId--"+var_tourId);
            System.out.println("var_TourLegId--"+var_TourLegId);
            System.out.println("var_latitude--"+var_latitude);
            System.out.println("var_longitude--"+var_longitude);
        }
        cursorData_station.close();

        // The comparison is with the stored text "Null" and is case-sensitive. When there are no
        // visit rows, v_TimeOut stays null, and "Null".equals(null) is false, so the table branch
        // runs.
        if("Null".equals(v_TimeOut)){

            Intent intent = new Intent(getApplicationContext(), SearchCustomerActivity.class);
            startActivity(intent);
           }else
        {
            //set the table layout values to show on home screen
            getClientVisitData();

            System.out.println("If time out is not equal to null");
            finishtourBtn.setVisibility(View.VISIBLE);
            continueBtn.setVisibility(View.VISIBLE);
            lbltext1.setVisibility(View.VISIBLE);
            lbltext2.setVisibility(View.VISIBLE);
            textbox1.setVisibility(View.VISIBLE);
            headerline.setVisibility(View.VISIBLE);

            //click finish button
            clickFinishBtn();
        }

        dbClientObj.close();

    }

    private void getClientVisitData() {
        clientVisit_table.setVisibility(View.VISIBLE);
        dbClientObj.open();

        // The newest row supplies the tour id, and getRecord then lists every visit for that tour.
        Cursor cursorData_station= dbClientObj.getAllData();
        System.out.println("get data---");
        if(cursorData_station.moveToLast()) {
            getRecord(cursorData_station);
        }
        cursorData_station.close();
        dbClientObj.close();
    }

    private void getRecord(Cursor cursor) {

        var_tourId = cursor.getString(9);
        System.out.println("Tour Id---"+var_tourId);

        dbClientObj.open();
        // Visits are filtered by the tour id taken from column 9 of the newest row.
        Cursor cursorData_station = dbClientObj.getAllRecord(var_tourId);
        i = cursorData_station.getCount();

        // after this we will feed up table

        System.out.println("get data---");
        // Walking from the last row back to the first with moveToPrevious adds table rows in
        // reverse cursor order, so the last cursor row ends up at the top. The database is closed
        // here only when the cursor has rows.
        if(cursorData_station!=null && cursorData_station.moveToLast()){
            do {
                GetAllRecord(cursorData_station);
            }while(cursorData_station.moveToPrevious());
            dbClientObj.close();
        }
    }

    private void GetAllRecord(Cursor cursor) {

        String name = cursor.getString(1);
        String clientorg = cursor.getString(4);
        String timeout = cursor.getString(7);
        // Column 10 fills the first cell, and column 7 (the time-out) fills the last.
        String testvalue = cursor.getString(10);
        System.out.println("Name"+name);
        System.out.println("clientorg"+clientorg);
        System.out.println("timeout--"+timeout);
        System.out.println("Test----"+testvalue);
        createTable(testvalue,name,clientorg,timeout);
    }

    private void createTable(String testvalue, String name, String clientorg, String timeout) {

        System.out.println("=================Inside Create Table Function===================");

        System.out.println("Name"+name);

        System.out.println("clientorg"+clientorg);

        System.out.println("timeout--"+timeout);
        int pixel = 1;
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel, getResources().getDisplayMetrics());
        row = new TableRow(this);
        t1 = new TextView(this);
        t2 = new TextView(this);
        t3 = new TextView(this);
        t4 = new TextView(this);


        // Name and organisation share the middle cell, split by the platform line separator. For
        // example, name "N" and organisation "O" show as "N" over "O" on two lines.
        complete_cv_details = name+System.getProperty("line.separator")+clientorg;
        t1.setText(testvalue);
        t2.setText(complete_cv_details);
        t4.setText(timeout);
        t1.setTextColor(Color.parseColor("#015b63"));
        t2.setTextColor(Color.parseColor("#015b63"));
        t4.setTextColor(Color.parseColor("#015b63"));
        t1.setTextSize(15);
        t2.setTextSize(15);
        t4.setTextSize(15);

        // setting the width of table cells
        t1.setWidth(35);
        t2.setWidth(200);
        t4.setWidth(230);

        // setting the padding of each cells
        t1.setPadding(20,0,0,0);
        t2.setPadding(40,0,0,0);
        t4.setPadding(90,0,0,0);


        row.addView(t1);
        row.addView(t2);
        row.addView(t4);
        // Each call appends one row, so rows build up in the order getRecord walks the cursor.
        clientVisit_table.addView(row);


    }
    private void clickFinishBtn(){

            System.out.println("Click finish button function");

            finishtourBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // Ask for confirmation before finishing the current tour
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ClientVisitHomeActivity.this);
                    alertDialogBuilder.setTitle("Promanager");
                    alertDialogBuilder.setMessage("Do you want to finish your current tour ?");
                    alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(getApplicationContext(), EndClientVisitActivity.class);
                            startActivity(intent);
                        }
                    });

                    alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent backIntent = new Intent(getApplicationContext(), HomeActivity.class);
                            startActivity(backIntent);
                        }
                    });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show alert
                    alertDialog.show();

                }
            });


    }

    // when back button is tapped, move to HomeActivity
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up. It opens HomeActivity, finishes this screen and returns true
        // to consume the event; every other key returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                startActivity(new Intent(this, HomeActivity.class));
                finish();
                return true;
        }
        return false;
    }


}
