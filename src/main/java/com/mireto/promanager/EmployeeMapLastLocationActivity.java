/*
 * Plots each reporting employee's last logged position on a map and filters it by name. The
 * location response is parsed once and kept in jsonarray, so the name-pick and clear handlers
 * redraw from it without fetching again. The two background tasks share fields with the UI thread:
 * they write the user-record values and networkDataHandler, and both use prDialog, so the second
 * task must not start until the first has finished its onPostExecute. The loops in this class
 * reuse jsonobject, lt and lg as scratch, and each pass overwrites them.
 */
package com.mireto.promanager;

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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows reporting employees as map markers and lets one be picked by name. The data loads in a
 * fixed chain once the map is ready: onMapReady, then GetReportinList, then setMap, then
 * GetMapDataInner.
 */
public class EmployeeMapLastLocationActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Stays null until onMapReady runs. Every marker and camera call goes through it, so no data
     * is fetched before then.
     */
    private GoogleMap mMap;
    /**
     * Its adapter is set only after the name list loads, so it offers no suggestions before then.
     */
    private AutoCompleteTextView autoCompleteTextViewEmployeeName;
    /**
     * Stays hidden until a name is picked, and is hidden again when the filter is cleared.
     */
    private Button buttonClear;

    Common common;
    ConnectionDetector cd;
    /**
     * Each fetch method overwrites this with a new connectivity check, so it only reflects the
     * latest check.
     */
    Boolean isInternetPresent = false;
    /**
     * Holds the last location response. The name-pick and clear handlers redraw from it without
     * another network call.
     */
    JSONArray jsonarray = new JSONArray();
    /**
     * Scratch row shared by every location loop. It holds the last row read, which is the matching
     * row after a name pick.
     */
    JSONObject jsonobject;
    /**
     * Parsed latitude of the row being drawn. Each marker loop overwrites it, together with lg.
     */
    Double lt;
    Double lg;

    String result = "";
    String resultMap = "";
    /**
     * Shared by both fetches. Each fetch method assigns a new dialog here, so the previous one
     * must already be closed.
     */
    ProgressDialog prDialog;
    /**
     * Used as the Context for Common, the connection check, the network handler and the dialog.
     */
    EmployeeMapLastLocationActivity activeClass = this;
    NetworkDataHandler networkDataHandler;
    /**
     * Filled from the reporting list in the order the server returns it, with duplicate names
     * kept.
     */
    ArrayList<String> employeeNameArray = new ArrayList<>();
    /**
     * Maps a display name to its reporting employee id. If two employees share a name, the later
     * id replaces the earlier one, while the name list keeps both entries.
     */
    HashMap<String, String> hashMapEmployeeRecord = new HashMap<String, String>();

    /**
     * Written from the first user-record row on a background thread. GetReportinList reads
     * managerCode from column 24, and GetMapDataInner then overwrites it with column 6, which is
     * the column GetReportinList uses for employeeId.
     */
    String managerCode, companyId, employeeId, defaultLongitude, defaulLatitude;
    String comID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        autoCompleteTextViewEmployeeName = findViewById(R.id.autoCompleteTextView);
        buttonClear = findViewById(R.id.clear);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The fetch is started from onMapReady rather than here, so markers are never added before
        // the map exists.
        mapFragment.getMapAsync(this);

        // Common supplies the user record, toasts and alerts used by the fetch chain and by both
        // handlers.
        common = new Common(activeClass);

        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also empties the filter, and MapDisplay below puts every
                // employee's marker back.
                autoCompleteTextViewEmployeeName.setText(""); // clear autotextview
                // Hiding the button here means it is only shown while a single employee is being
                // viewed.
                buttonClear.setVisibility(View.INVISIBLE);
                MapDisplay();
            }
        });

        autoCompleteTextViewEmployeeName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shown before the search, so it stays visible even when no employee matches.
                buttonClear.setVisibility(View.VISIBLE);
                // The picked entry is matched against "first last" built from the trimmed name
                // parts. For example, " Ann " and "Lee" give "Ann Lee".
                String str = autoCompleteTextViewEmployeeName.getAdapter().getItem(position).toString().trim();
                boolean checkresult = true;
                // Drops all markers, so only the chosen employee's pin remains.
                mMap.clear();

                try {
                    // If the locations never loaded, the map stays blank after the clear above and
                    // the keyboard is not hidden.
                    if (jsonarray.length() != 0) {
                        BitmapDescriptor pinMap;
                        // Every marker uses the same person-pin icon.
                        pinMap = BitmapDescriptorFactory.fromResource(R.drawable.location_pin_person);

                        System.out.println("Json Length" + jsonarray.length());

                        // Show only the marker of the selected employee
                        for (int i = 0; i < jsonarray.length(); i++) {
                            // Rows without one of the read keys throw JSONException, which the
                            // empty catch below swallows, so the loop stops silently at that row.
                            jsonobject = jsonarray.getJSONObject(i);

                            String employeeId = jsonobject.getString("employee_id");
                            String empFirstName = jsonobject.getString("employee_first_name").trim();
                            String empLastName = jsonobject.getString("employee_last_name").trim();
                            String employeeName = empFirstName + " " + empLastName;

                            // The first row whose name matches wins, and the loop stops there.
                            // Later rows with the same name are never shown.
                            if (employeeName.equals(str)) {
                                // The flag is set false on every miss and true only on a match
                                // followed by break. So it ends false only when no row matched at
                                // all.
                                checkresult = true;
                                System.out.println("Only One Result" + str);

                                String employeeLogTime = jsonobject.getString("employee_log_time");
                                String employeeLatFile = jsonobject.getString("lat");
                                String employeeLongFile = jsonobject.getString("lng");

                                lt = Double.parseDouble(employeeLatFile);
                                lg = Double.parseDouble(employeeLongFile);

                                System.out.println("Employee Name-----" + employeeLatFile + " " + employeeLongFile);
                                LatLng sydneyLatlng = new LatLng(lt, lg);
                                mMap.addMarker(new MarkerOptions().position(new LatLng(lt, lg)).title(employeeName).icon(pinMap).snippet(employeeLogTime));
                                // The camera jumps to zoom 18 at the pin, then eases to zoom 16
                                // over 2000 ms. The later zoomTo animation takes over from the
                                // zoomIn step.
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lt, lg), 18));

                                mMap.animateCamera(CameraUpdateFactory.zoomIn());
                                mMap.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);
                                // Dropping focus from the name box keeps it from reopening
                                // suggestions over the map.
                                autoCompleteTextViewEmployeeName.clearFocus();
                                break;
                            } else {
                                checkresult = false;
                            }
                        }
                        // Hides the keyboard left open by typing in the autocomplete box.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden whether or not a match was found.
                        imm.hideSoftInputFromWindow(autoCompleteTextViewEmployeeName.getWindowToken(), 0);
                        // An empty location list shows no alert. The alert appears only when rows
                        // exist and none match.
                        if (checkresult == false) {
                            common.showAlertDialogBox("No record found");
                        }
                    }
                } catch (JSONException e) {
                }

            }
        });
    }


    /**
     * Redraws every employee from the cached response. It is used when the name filter is cleared.
     */
    private void MapDisplay() {
        // Removes the single pin left by a name pick before all markers are drawn again, so no
        // marker appears twice.
        mMap.clear();
        try {
            // Empties the name list that backs the autocomplete adapter.
            employeeNameArray.clear();
            // With no cached rows, the map is left empty after the clear.
            if (jsonarray.length() != 0) {
                BitmapDescriptor pinMap;
                pinMap = BitmapDescriptorFactory.fromResource(R.drawable.location_pin_person);

                for (int i = 0; i < jsonarray.length(); i++) {
                    jsonobject = jsonarray.getJSONObject(i);

                    String empFirstName = jsonobject.getString("employee_first_name").trim();
                    String empLastName = jsonobject.getString("employee_last_name").trim();
                    String employeeLogTime = jsonobject.getString("employee_log_time");
                    String employeeLatFile = jsonobject.getString("lat");
                    String employeeLongFile = jsonobject.getString("lng");

                    // Overwritten for each row, so after the loop lt and lg hold the last
                    // employee's position.
                    lt = Double.parseDouble(employeeLatFile);
                    lg = Double.parseDouble(employeeLongFile);

                    String employeeName = empFirstName + " " + empLastName;

                    System.out.println("Employee Name-----" + empFirstName);

                    System.out.println("Employee Name-----" + empFirstName);
                    LatLng sydneyLatlng = new LatLng(lt, lg);
                    // Marker titles use the same "first last" form that the name pick compares
                    // against.
                    mMap.addMarker(new MarkerOptions().position(new LatLng(lt, lg)).title(employeeName).icon(pinMap).snippet(employeeLogTime));
                    // Each pass moves the camera, so it ends on the last row's position, easing to
                    // zoom 12 over 2000 ms.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lt, lg), 18));

                    mMap.animateCamera(CameraUpdateFactory.zoomIn());
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(12), 2000, null);
                }
            }
        } catch (JSONException e) {
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before the fetch chain starts, because every later drawing step goes
        // through mMap.
        mMap = googleMap;
        getEmployeeList();
        // Turns off the map toolbar, so tapping a marker shows no toolbar buttons.
        mMap.getUiSettings().setMapToolbarEnabled(false);
    }

    private void getEmployeeList() {
        /** Fetching data*/

        cd = new ConnectionDetector(activeClass);
        isInternetPresent = cd.isConnectingToInternet();
        // With no connection, nothing is fetched and the map stays empty. A toast is the only
        // feedback.
        if (isInternetPresent) {
            // The back button cannot cancel this dialog, but a touch outside it can, while the
            // task keeps running.
            prDialog = new ProgressDialog(activeClass);
            prDialog.setMessage("Please wait ...");
            prDialog.show();
            prDialog.setCancelable(false);
            prDialog.setCanceledOnTouchOutside(true);
            prDialog.setMax(10);
            // This task fills the name list. Its onPostExecute then starts the location fetch
            // through setMap.
            new GetReportinList().execute(10);
        } else {
            // The later steps of the chain never run offline, so there are no names and no
            // markers.
            common.internetNotfoundshowToast();
        }
    }


    /**
     * Called only from GetReportinList.onPostExecute, so the location fetch always follows the
     * name fetch.
     */
    private void setMap() {
        /**Fetching data */

        cd = new ConnectionDetector(activeClass);
        isInternetPresent = cd.isConnectingToInternet();
        // Unlike getEmployeeList, this shows no notice when offline.
        if (isInternetPresent) {
            // Replaces the dialog that onPostExecute has just dismissed.
            prDialog = new ProgressDialog(this);
            prDialog.setMessage("Please wait ...");
            prDialog.show();
            prDialog.setCancelable(false);
            prDialog.setCanceledOnTouchOutside(true);
            prDialog.setMax(10);
            new GetMapDataInner().execute(10);
        }
    }

    /**
     * Loads the reporting employees into the autocomplete list, then loads the map data.
     */
    private class GetReportinList extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {
            // Created on the background thread for each run and kept in the shared field.
            networkDataHandler = new NetworkDataHandler(activeClass);

            // Only the first row of the user record is read, because the break ends the loop after
            // one pass.
            Cursor cursor = common.getUserRecord();
            // With no user row, the ids keep their earlier values, which are null on the first
            // run, and are sent as they are.
            if (cursor.moveToFirst()) {
                do {
                    // Columns are read by fixed position in the user record: 6 employee id, 7
                    // company id, 13 latitude, 14 longitude, 24 manager code.
                    employeeId = cursor.getString(6);
                    companyId = cursor.getString(7);
                    int managerStatus = cursor.getInt(11);
                    defaultLongitude = cursor.getString(14);
                    defaulLatitude = cursor.getString(13);
                    managerCode = cursor.getString(24);
                    System.out.println("manager Code line 370" + managerCode);
                    break;
                } while (cursor.moveToNext());
            }
            // The result must be a JSON array of objects with reporting_emp_id and
            // reporting_emp_name. An empty string adds no names.
            return networkDataHandler.getBackgroundLocation("20", managerCode, companyId, "", employeeId);
        }

        @Override
        protected void onPostExecute(String hr) {
            // The dialog is dismissed before setMap runs, because setMap assigns a new dialog to
            // the same field.
            prDialog.dismiss();
            try {
                // A null result throws here and is caught below as an error alert.
                if (!hr.equals("")) {
                    try {
                        // A response that does not parse as JSON is swallowed by the inner catch,
                        // and no alert is shown.
                        JSONArray jsonArray = new JSONArray(hr.toString());
                        if (jsonArray.length() != 0) {
                            BitmapDescriptor pinMap;
                            pinMap = BitmapDescriptorFactory.fromResource(R.drawable.location_pin_person);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonobject = jsonArray.getJSONObject(i);
                                String employeeId = jsonobject.getString("reporting_emp_id");
                                String employeeName = jsonobject.getString("reporting_emp_name").trim();
                                System.out.println("Employee Name-----" + employeeName);

                                System.out.println("Employee Name-----" + employeeName);
                                // Names are appended and the list is never cleared here, so the
                                // order follows the response.
                                employeeNameArray.add(employeeName);
                                hashMapEmployeeRecord.put(employeeName, employeeId);
                            }

                            // The adapter wraps employeeNameArray itself and uses
                            // R.layout.autocomplete for each suggestion row.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.autocomplete, employeeNameArray);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // Suggestions appear after the first typed character.
                            autoCompleteTextViewEmployeeName.setThreshold(1);
                            autoCompleteTextViewEmployeeName.setAdapter(adapter);
                        }
                    } catch (JSONException e) {
                    }
                }
            } catch (Exception e) {
                // Unlike the location task, this alert adds the exception text to the message.
                common.showAlertDialogBox("Error: Try after some time" + e);
            }
            // The location fetch runs even when the name list failed or came back empty.
            setMap();
        }

    }

    /**
     * Loads the employee locations and puts a marker for each on the map.
     */
    private class GetMapDataInner extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            // Runs after GetReportinList has finished, so the user-record fields it overwrites are
            // no longer in use there.
            networkDataHandler = new NetworkDataHandler(activeClass);

            // Only the first user record row is used, as in GetReportinList.
            Cursor cursor = common.getUserRecord();
            if (cursor.moveToFirst()) {
                do {
                    // Column 6 is the same column that GetReportinList reads as employeeId, so the
                    // location request uses that value as managerCode.
                    managerCode = cursor.getString(6);
                    companyId = cursor.getString(7);
                    int managerStatus = cursor.getInt(11);
                    defaultLongitude = cursor.getString(14);
                    defaulLatitude = cursor.getString(13);
                    break;
                } while (cursor.moveToNext());
            }
            // The result must be a JSON array of objects with employee_id, employee_first_name,
            // employee_last_name, employee_log_time, lat and lng.
            return networkDataHandler.getMapRecord("1", managerCode, companyId);
        }

        @Override
        protected void onPostExecute(String hr) {
            prDialog.hide();
            resultMap = hr;
            // A null response throws at the equals call below and ends in the generic error alert.
            try {
                // An empty result draws nothing and leaves jsonarray as it was.
                if (!hr.equals("")) {
                    try {
                        // Stored in the field, because the name-pick and clear handlers reuse it
                        // later.
                        jsonarray = new JSONArray(hr.toString());
                        // If the JSONArray constructor throws, the assignment is skipped, so the
                        // earlier cache stays and no alert is shown.
                        if (jsonarray.length() != 0) {
                            BitmapDescriptor pinMap;
                            pinMap = BitmapDescriptorFactory.fromResource(R.drawable.location_pin_person);
                            for (int i = 0; i < jsonarray.length(); i++) {
                                // Writes the shared scratch field that the name-pick handler later
                                // reuses.
                                jsonobject = jsonarray.getJSONObject(i);

                                String employeeId = jsonobject.getString("employee_id");
                                String empFirstName = jsonobject.getString("employee_first_name").trim();
                                String empLastName = jsonobject.getString("employee_last_name").trim();
                                String employeeLogTime = jsonobject.getString("employee_log_time");
                                String employeeLatFile = jsonobject.getString("lat");
                                String employeeLongFile = jsonobject.getString("lng");

                                // A lat or lng that is not a number throws NumberFormatException.
                                // The outer catch turns it into the error alert, and markers drawn
                                // before that row stay on the map.
                                lt = Double.parseDouble(employeeLatFile);
                                lg = Double.parseDouble(employeeLongFile);

                                String employeeName = empFirstName + " " + empLastName;

                                System.out.println("Employee Name-----" + empFirstName);

                                System.out.println("Employee Name-----" + empFirstName);
                                LatLng sydneyLatlng = new LatLng(lt, lg);
                                // Each marker shows the name as its title and the log time as its
                                // snippet.
                                mMap.addMarker(new MarkerOptions().position(new LatLng(lt, lg)).title(employeeName).icon(pinMap).snippet(employeeLogTime));
                                // Each row moves the camera to zoom 18 at that employee, so the
                                // view passes through every position in turn.
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lt, lg), 18));

                                mMap.animateCamera(CameraUpdateFactory.zoomIn());
                                // The camera ends on the last employee drawn, eased to zoom 12
                                // over 2000 ms.
                                mMap.animateCamera(CameraUpdateFactory.zoomTo(12), 2000, null);
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            } catch (Exception e) {
                // Reached on a null response or an unparsable coordinate. No details are shown.
                common.showAlertDialogBox("Error: Try after some time");
            }

        }

    }
}
