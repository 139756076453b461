/*
 * Shows on a Google map the background locations recorded for an employee who reports to the
 * signed-in user, for a chosen date. When the map is ready, onMapReady stores it and starts
 * GetReportinList. That task reads the user record from Common, asks NetworkDataHandler for the
 * reporting employees, and fills the name auto-complete and a name-to-id map. Picking a name puts
 * its id in stremployeeId and starts GetMapDataInner, which fetches that employee's points for the
 * date in editText and drops a numbered marker for each one it places. The two tasks share the
 * progress dialog, the map and the cursor values through activity fields, and the list loads only
 * after mMap exists.
 */
package com.mireto.promanager;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.handler.NetworkDataHandler;
import com.mireto.promanager.utility.ConnectionDetector;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map callback: getMapAsync in onCreate hands the map back to onMapReady, which is
 * where loading begins.
 */
public class MapBackgroundLocationActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    private Calendar cal;
    /**
     * Start values for the date picker, set to today each time the date button is pressed; month
     * stays zero-based as Calendar returns it.
     */
    private int day;
    private int month;
    private int year;
    private AutoCompleteTextView autoCompleteTextViewEmployeeName;
    ImageButton imageButtonDate;
    EditText editText;
    /**
     * Filled from user-record columns 6 and 7 by the background tasks; GetMapDataInner writes only
     * companyId and keeps its own local employee id.
     */
    String employeeId, companyId;
    Common common;
    String comID, managerCode;
    /**
     * stremployeeId holds the id of the last picked name, and it is the id GetMapDataInner sends
     * to the server.
     */
    String autoEmployeeName, stremployeeId;
    private Button buttonClear;

    String defaulLatitude, defaultLongitude;
    Double lt, lg;
    String result = "";
    /**
     * Keeps the raw text of the last map response.
     */
    String resultMap = "";
    JSONObject jsonobject;
    JSONArray jsonarray;
    /**
     * Each launcher creates a new dialog here when online, and onPostExecute hides whichever one
     * is current.
     */
    ProgressDialog prDialog;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    NetworkDataHandler networkDataHandler;
    MapBackgroundLocationActivity activeClass = MapBackgroundLocationActivity.this;
    ArrayList<String> employeeNameArray = new ArrayList<>();
    /**
     * Maps each trimmed employee name to its id; a duplicate name keeps the id seen last, while
     * employeeNameArray lists it twice.
     */
    HashMap<String, String> hashMapEmployeeRecord = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_background_location);

        autoCompleteTextViewEmployeeName = findViewById(R.id.autoCompleteTextView);
        imageButtonDate = findViewById(R.id.imageButton_date);
        editText = findViewById(R.id.editText_date);
        buttonClear=findViewById(R.id.clear);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady, which then loads the employee list.
        mapFragment.getMapAsync(this);

        common = new Common(activeClass);
        // Defaults the query date to common.getDate(), so a lookup can run without opening the
        // picker.
        editText.setText(common.getDate());

        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoCompleteTextViewEmployeeName.setText("");
                buttonClear.setVisibility(View.INVISIBLE);
                // Removes all markers; markers from earlier lookups otherwise stay on the map,
                // because new lookups only add markers.
                mMap.clear();
            }
        });

        imageButtonDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal = Calendar.getInstance();
                day = cal.get(Calendar.DAY_OF_MONTH);
                month = cal.get(Calendar.MONTH);
                year = cal.get(Calendar.YEAR);
                // showDialog routes to onCreateDialog, which builds the picker from these values.
                showDialog(999);
            }
        });

        autoCompleteTextViewEmployeeName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                buttonClear.setVisibility(View.VISIBLE);
                // Takes the name from the adapter at the clicked position, which follows the
                // filtered list, and trims it to match the keys stored in hashMapEmployeeRecord.
                autoEmployeeName = autoCompleteTextViewEmployeeName.getAdapter().getItem(position).toString().trim();
                String employeeId = hashMapEmployeeRecord.get(autoEmployeeName);
                // Kept in a field because GetMapDataInner reads stremployeeId, not the arguments
                // passed below.
                stremployeeId = employeeId;
                System.out.println("Auto Complete autoEmployeeName" + autoEmployeeName);
                System.out.println("Auto Complete Employee Id" + employeeId);

                if (editText.getText().toString().isEmpty()) {
                    common.showAlertDialogBox("Please select date");
                } else if (autoEmployeeName.isEmpty() && !employeeId.isEmpty()) {
                    common.showAlertDialogBox("Please select employee name");
                } else {
                    getBackgroundRecord(employeeId,companyId);
                }
            }
        });
    }


    /**
     * Starts GetMapDataInner behind a progress dialog when a connection is present, else shows a
     * toast. empID and companyId are not read here: the task takes the employee from stremployeeId
     * and the company from the user record.
     */
    private void getBackgroundRecord(String empID,String companyId) {
        cd = new ConnectionDetector(activeClass);
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {

            prDialog = new ProgressDialog(activeClass);
            prDialog.setMessage("Please wait ...");
            prDialog.show();
            prDialog.setCancelable(false);
            prDialog.setCanceledOnTouchOutside(true);
            prDialog.setMax(10);
            new GetMapDataInner().execute(10);
        } else {
            common.internetNotfoundshowToast();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap is set before the list is requested so that later marker drawing has a map.
        mMap = googleMap;
        getEmployeeList();
        mMap.getUiSettings().setMapToolbarEnabled(false);
    }


    private void getEmployeeList() {
        cd = new ConnectionDetector(activeClass);
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {

            prDialog = new ProgressDialog(activeClass);
            prDialog.setMessage("Please wait ...");
            prDialog.show();
            prDialog.setCancelable(false);
            prDialog.setCanceledOnTouchOutside(true);
            prDialog.setMax(10);
            new GetReportinList().execute(10);
        } else {
            common.internetNotfoundshowToast();
        }
    }

    /**
     * Same launch as getBackgroundRecord, but shows nothing when offline.
     */
    private void setMap() {
        cd = new ConnectionDetector(activeClass);
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            prDialog = new ProgressDialog(activeClass);
            prDialog.setMessage("Please wait ...");
            prDialog.show();
            prDialog.setCancelable(false);
            prDialog.setCanceledOnTouchOutside(true);
            prDialog.setMax(10);
            new GetMapDataInner().execute(10);
        }
    }


    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Writes year-month-day without zero padding, raising the zero-based month by one:
            // month index 2 and day 5 give a text ending in -3-5, which both tasks send as the
            // date.
            editText.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
        }
    };

    // Builds the date picker from the day, month and year set when the date button was pressed
    @Deprecated
    protected Dialog onCreateDialog(int id) {

        // The id is not checked, so any dialog request yields this date picker.
        return new DatePickerDialog(this, datePickerListener, year, month, day);
    }


    // Loads the reporting employees into the name auto-complete list
    private class GetReportinList extends AsyncTask<Integer, Integer, String> {
        protected String doInBackground(Integer... args) {
            networkDataHandler = new NetworkDataHandler(MapBackgroundLocationActivity.this);
            // Columns 6, 7, 13, 14 and 24 fill employeeId, companyId, defaulLatitude,
            // defaultLongitude and managerCode; only the first row is read.
            Cursor cursor=common.getUserRecord();
            if (cursor.moveToFirst())
            {
                employeeId = cursor.getString(6);
                companyId = cursor.getString(7);
                cursor.getInt(11);
                defaultLongitude = cursor.getString(14);
                defaulLatitude = cursor.getString(13);

                managerCode = cursor.getString(24);
                System.out.println("manager Code line 370"+managerCode);
            }
            cursor.close();

            String date = editText.getText().toString().trim();
            // The "20" request, sent with the user's own employeeId and the editText date read on
            // the worker thread, yields the array parsed in onPostExecute.
            return networkDataHandler.getBackgroundLocation("20", managerCode, companyId,date,employeeId);

        }

        protected void onPostExecute(String result) {

            prDialog.hide();

            try {
                // An empty response or an empty array leaves the name list unchanged and shows no
                // message.
                if (!result.equals("")) {
                    try {
                        JSONArray objT = new JSONArray(result.toString());
                        if (objT.length() != 0)
                        {
                            BitmapDescriptor  locationMarker=BitmapDescriptorFactory.fromResource(R.drawable.location_pin_person);
                            for (int i = 0; i < objT.length(); i++) {
                                JSONObject jsonObject = objT.getJSONObject(i);
                                String employeeID = jsonObject.getString("reporting_emp_id");
                                String employeeName = jsonObject.getString("reporting_emp_name").trim();
                                System.out.println("Employee Name-----" + employeeName);

                                System.out.println("Employee Name-----" + employeeName);

                                // Entries are appended, not replaced, so the list grows by one per
                                // returned employee.
                                employeeNameArray.add(employeeName);
                                hashMapEmployeeRecord.put(employeeName, employeeID);
                            }
                            // Adapter with the employee names
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.autocomplete, employeeNameArray);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // Suggestions appear after one typed character.
                            autoCompleteTextViewEmployeeName.setThreshold(1);
                            autoCompleteTextViewEmployeeName.setAdapter(adapter);





                        }
                        else
                        {
                        }
                    } catch (JSONException e) {
                    }
                }

            }
            catch (Exception e)
            {
                common.showAlertDialogBox("Error: Try after some time" + e);
            }
        }
    }


    // Loads the selected employee's background locations and places them on the map
    private class GetMapDataInner extends AsyncTask<Integer, Integer, String> {
        protected String doInBackground(Integer... args) {
            networkDataHandler = new NetworkDataHandler(MapBackgroundLocationActivity.this);
            Cursor cursor=common.getUserRecord();
            if (cursor.moveToFirst())
            {
                // Declared locally, so the employeeId field keeps the value GetReportinList set;
                // the request below uses stremployeeId instead.
                String employeeId = cursor.getString(6);
                companyId = cursor.getString(7);
                cursor.getInt(11);
                defaultLongitude = cursor.getString(14);
                defaulLatitude = cursor.getString(13);

                managerCode = cursor.getString(24);
                System.out.println("manager Code line 370"+managerCode);
            }
            cursor.close();

            String date = editText.getText().toString().trim();
            // The "21" request returns the points for the picked employee on the date in editText.
            return networkDataHandler.getBackgroundLocation("21",managerCode,companyId,date,stremployeeId);

        }

        protected void onPostExecute(String result) {

            prDialog.hide();
            resultMap = result.toString();
            try {
                // An empty string, an empty array or unparseable JSON each end in the same "No
                // record found" alert.
                if (!result.equals("")) {
                    try {
                        jsonarray = new JSONArray(result.toString());
                        if (jsonarray.length() != 0) {
                            BitmapDescriptor locationMarker=BitmapDescriptorFactory.fromResource(R.drawable.location_pin_person);
                            // Markers are numbered only for points that are actually placed
                            int markerNumber = 1;
                            for (int i = 0; i < jsonarray.length(); i++) {

                                jsonobject = jsonarray.getJSONObject(i);
                                String employeeID = jsonobject.getString("employee_id");
                                String timeStamp = jsonobject.getString("ts");
                                String latitude = jsonobject.getString("lat");
                                String longtude = jsonobject.getString("lng");


                                // Points whose latitude or longitude text is exactly 0.0 are
                                // skipped; other texts such as 0 go on to parsing. For (0.0, 5.1),
                                // (1.2, 3.4), (5.6, 7.8) the first is dropped and the others
                                // become markers 1 and 2.
                                if (latitude.equals("0.0") || longtude.equals("0.0")) {
                                }
                                else if (!latitude.equals("0.0") && !longtude.equals("0.0"))
                                {

                                    lt = Double.parseDouble(latitude);
                                    lg = Double.parseDouble(longtude);
                                    LatLng location = new LatLng(lt, lg);
                                    // The timestamp shows as the marker snippet under its number.
                                    mMap.addMarker(new MarkerOptions().position(location).title(""+markerNumber).icon(locationMarker).snippet(timeStamp));
                                    // The camera jumps to each placed point at zoom 18, then
                                    // animates in and back to zoom 16 over 2000 ms, so after the
                                    // loop it rests on the last placed point.
                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 18.0f));
                                    mMap.animateCamera(CameraUpdateFactory.zoomIn());
                                    mMap.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);
                                    markerNumber++;
                                }

                            }
                            // Hides the keyboard left open by typing in the name field; this runs
                            // only when the array had entries.
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(autoCompleteTextViewEmployeeName.getWindowToken(), 0);
                        } else {
                          common.showAlertDialogBox("No record found");
                        }
                    } catch (JSONException e) {
                        common.showAlertDialogBox("No record found");
                    }
                } else {
                    common.showAlertDialogBox("No record found");
                }
            }

            catch (Exception e) {
            }
        }


    }
}
