/*
 * Registers an employee's phone in two server round trips. The submit button validates the form
 * and, when online, runs EmployeeSetupInner to ask for an OTP for the mobile number. On a
 * "success" reply the form is hidden and the verify panel is shown. The verify button then runs
 * MyverifyTask, which sends the fields captured at submit plus the OTP, and on success writes the
 * returned employee and company record into local storage, so submit must come before verify. At
 * start, if a company record already exists, control goes to home; otherwise location settings and
 * permission are checked and address, city and state are filled by reverse geocoding.
 */
package com.mireto.promanager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mireto.promanager.database.DBAdapter;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.general.GPSTracker;
import com.mireto.promanager.general.Validation;
import com.mireto.promanager.handler.NetworkDataHandler;
import com.mireto.promanager.utility.ConnectionDetector;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * The form values, the location fix and a single progress dialog are held in fields shared by the
 * click listeners, the permission callback and both background tasks.
 */
public class ProfileActivity extends AppCompatActivity {
    Common common;
    NetworkDataHandler networkDataHandler;
    private EditText editTextMobileNumber,editTextFirstName,editTextLastName,editTextPassword,editTextAlterNate,editTextOTP,editTextEmail,editTextConfirmPassord,editTextAddress,editTextCity,editTextState;
    private Button buttonSubmit,buttonVerify;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    /**
     * Reference to this activity used as the Context for helpers, dialogs and permission calls,
     * including inside anonymous listeners where this would mean the listener.
     */
    ProfileActivity activeClass = this;
    ProgressDialog prDialog;
    int imageSaveId1,imageSaveId2,imageSaveId3,imageSaveId4;
    LinearLayout linearLayoutVerify,linearLayoutMain;
    DBAdapter dbAdapter;
    //location object
    GPSTracker gps;
    LocationManager locationManager;
    /**
     * Filled from the form when submit is pressed, then read by both background tasks on their
     * worker threads.
     */
    String v_MobileNum,v_FisrtName,v_LastName,v_PassCode,v_AltNum,v_OTPNumber,v_Address,v_EmailId,v_passCodeConcate;
    /**
     * Zero means no fix: the delayed geocode in getLocation is skipped if either coordinate is
     * exactly 0.
     */
    double latitude = 0, longitude = 0;
    String cityName;
    String stateName;
    String confirrmPassword;
    Validation validation;
    /**
     * Request codes that tell onRequestPermissionsResult which request answered: 1 location, 2 SMS
     * receive, 3 storage read, 4 storage write; a grant for 1 or 2 asks for storage read, a grant
     * for 3 asks for storage write, and 4 ends the chain.
     */
    private final static int PERMISSION_REQUEST_CODE = 1;
    private final static int PERMISSION_REQUEST_CODE1 = 2;
    private final static int PERMISSION_REQUEST_CODE2 = 3;
    private final static int PERMISSION_REQUEST_CODE3 = 4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        editTextMobileNumber = (EditText) findViewById(R.id.edittext_mobile_number);
        editTextFirstName = (EditText) findViewById(R.id.edittext_first_name);
        editTextLastName = (EditText) findViewById(R.id.edittext_last_name);
        editTextPassword = (EditText) findViewById(R.id.edittext_password);
        editTextEmail = (EditText) findViewById(R.id.editText_email_id);
        editTextAddress = (EditText) findViewById(R.id.editText_address);
        editTextCity = (EditText) findViewById(R.id.editText_city);
        editTextState = (EditText) findViewById(R.id.editText_state);
        editTextAlterNate = (EditText) findViewById(R.id.editText_alternate_name);
        editTextOTP = (EditText) findViewById(R.id.editText_otp);
        editTextConfirmPassord = (EditText) findViewById(R.id.edittext_confirm_password);
        buttonSubmit = (Button) findViewById(R.id.button_submit);
        buttonVerify = (Button) findViewById(R.id.verify_btn);
        linearLayoutVerify = (LinearLayout) findViewById(R.id.linearlayout_verify);
        linearLayoutMain = (LinearLayout) findViewById(R.id.linear_layout_main);     // Location Object
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        common = new Common(activeClass);
        networkDataHandler = new NetworkDataHandler(activeClass);
        cd = new ConnectionDetector(activeClass);
        // An existing company record means this device is already set up, so control goes to home
        // and the location lookup is skipped; the button listeners below are still attached.
        if(common.getCompanyRecord()){
            common.setHomeActivity();
        }
        else{
            gps = new GPSTracker(activeClass);
            // checkLocation shows the enable-location dialog and returns false when both providers
            // are off, in which case no permission request or lookup happens on this launch.
            if (checkLocation()) // this is function will check location is on of or not
            {
                checkLocation();
                // When the permission is held, checkPermissionAllow has already started lookups
                // itself; otherwise requestPermission asks, and onRequestPermissionsResult calls
                // getLocation on a grant.
                if (checkPermissionAllow()) {
                    System.out.println("It is Not Checked---");
                    System.out.println("Call From this area");
                    getLocation();
                } else {
                    requestPermission();
                }
            }
        }
        // Checks run in order and stop at the first failure, each showing one alert; only when
        // every check passes does the network step run.
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validation = new Validation(activeClass);
                v_MobileNum=editTextMobileNumber.getText().toString().trim().trim();
                v_FisrtName = editTextFirstName.getText().toString().trim();
                v_LastName = editTextLastName.getText().toString().trim();
                v_PassCode= editTextPassword.getText().toString().trim();
                v_AltNum=editTextAlterNate.getText().toString().trim();
                v_EmailId=editTextEmail.getText().toString().trim();
                v_Address=editTextAddress.getText().toString().trim();
                v_Address=editTextAddress.getText().toString().trim();
                cityName=editTextCity.getText().toString().trim();
                stateName=editTextState.getText().toString().trim();
                confirrmPassword=editTextConfirmPassord.getText().toString().trim();

                if(v_MobileNum.isEmpty()){
                    common.showAlertDialogBox("Registered mobile number is required");
                }
                else if(v_MobileNum.length()<10){
                    common.showAlertDialogBox("Enter valid mobile number");
                }
                else if(v_MobileNum.length()<10)
                {
                    common.showAlertDialogBox("Enter valid mobile number");
                }
                else if(v_FisrtName.isEmpty()){
                    common.showAlertDialogBox("First name is required");
                }
                else if(v_FisrtName.length()<2){
                    common.showAlertDialogBox("First name must contain more than one character");
                }
                else if(v_LastName.isEmpty()){
                    common.showAlertDialogBox("Last name is required");
                }
                else if(v_LastName.length()<2){
                    common.showAlertDialogBox("Last name must contain more than one character");
                }
                else if(!v_AltNum.isEmpty()&&v_AltNum.length()<10)
                {
                    common.showAlertDialogBox("Enter valid mobile number");
                }
                else if(!v_EmailId.isEmpty()&&!validation.checkEmailValidation(v_EmailId))
                {
                    common.showAlertDialogBox("Please enter valid email address");
                }
                else if(cityName.isEmpty()){
                    common.showAlertDialogBox("City is required");
                }
                else if(stateName.isEmpty()){
                    common.showAlertDialogBox("State is required");
                }
                else if(v_PassCode.isEmpty()){
                    common.showAlertDialogBox("Set login password");
                }
                else if(!(v_PassCode.length()==8)){
                    common.showAlertDialogBox("Set login password must contain 8 character");
                }
                else if(confirrmPassword.isEmpty()){
                    common.showAlertDialogBox("Confirm password is required");
                }
                else if(!confirrmPassword.equals(v_PassCode)){
                    common.showAlertDialogBox("Password does not match the confirm password");
                }
                else{
                    // Connectivity is checked only at the moment of submit; a failure during the
                    // request shows up in onPostExecute instead.
                    isInternetPresent = cd.isConnectingToInternet();
                    if(isInternetPresent) {
                        prDialog = new ProgressDialog(activeClass);
                        prDialog.setMessage("Please wait");
                        prDialog.show();
                        // Cancelling the dialog only hides it; the task keeps running, and
                        // onPostExecute still dismisses the dialog and updates the screen.
                        prDialog.setCancelable(true);
                        prDialog.setCanceledOnTouchOutside(true);
                        prDialog.setMax(10);
                        EmployeeSetupInner employeeSetupInner = new EmployeeSetupInner();
                        employeeSetupInner.execute(10);
                    }
                    else{
                        common.internetNotfoundshowToast();
                    }

                }
            }
        });


        // Only checks that an OTP was typed; the form values captured at submit are sent
        // unchanged.
        buttonVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                v_OTPNumber=editTextOTP.getText().toString().trim();
                if(v_OTPNumber.isEmpty())
                {
                    common.showAlertDialogBox("Please enter OTP");
                }
                else{
                    isInternetPresent = cd.isConnectingToInternet();
                    if(isInternetPresent){
                        verifyOTP();
                    }
                    else{
                        common.internetNotfoundshowToast();
                    }
                }
            }
        });
    }
    private void smsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestContactPermission();
        }
    }
    /**
     * Asks for RECEIVE_SMS only if it is not already held; the answer comes back under
     * PERMISSION_REQUEST_CODE1, whose grant moves on to the storage read request.
     */
    private void requestContactPermission() {
        if (ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activeClass, new String[]{Manifest.permission.RECEIVE_SMS}, PERMISSION_REQUEST_CODE1);
        }
    }

    /**
     * When the system says a rationale should be shown, meaning the user refused before, no new
     * request is made and getLocation is tried directly with any exception ignored; otherwise the
     * location permission dialog is shown.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activeClass, ACCESS_FINE_LOCATION)) {
            try {
                getLocation();
            } catch (Exception e) {

            }

        } else {
            ActivityCompat.requestPermissions(activeClass, new String[]{ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
        }
    }
    // Location
    private boolean checkPermissionAllow() {

        if (ContextCompat.checkSelfPermission(activeClass, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getLocation();
            try {
                getLocation();
            } catch (Exception e) {

            }
            return true;
        } else {
            return false;
        }
    }
    /**
     * Takes one fix from a new GPSTracker, then waits 5 seconds on this thread's Handler before
     * reverse geocoding, so address, city and state fill in after a delay and overwrite anything
     * typed in that time.
     */
    private void getLocation() {
        gps = new GPSTracker(activeClass);
        if (gps.canGetLocation()) {
            // The coordinates are copied now, and the delayed runnable uses these copies rather
            // than a later fix.
            latitude = gps.getCurrentLattitude();
            longitude = gps.getCurrentLongitude();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gps.stopUsingGPS();
                    // Exactly zero for either coordinate is treated as no fix, so nothing is
                    // geocoded.
                    if ((latitude != 0.00) && (longitude != 0.00)) {
                        Geocoder geocoder = new Geocoder(activeClass);
                        List<Address> addresses = null;
                        try {
                            // The Geocoder call runs on the main thread; an IOException leaves
                            // addresses null and the fields untouched.
                            addresses = geocoder.getFromLocation(latitude, longitude, 1);
                        } catch (IOException e) {
                            e.printStackTrace();
                            System.out.println("Exception" + e);
                        }

                        // Only the first match is used, and only its address line, locality and
                        // admin area reach the form.
                        if ((addresses != null) && (addresses.size() > 0)) {

                            Address returnedAddress = addresses.get(0);

                            String address = addresses.get(0).getAddressLine(0);
                            String city = addresses.get(0).getLocality();
                            String state = addresses.get(0).getAdminArea();
                            String country = addresses.get(0).getCountryName();
                            editTextCity.setText(city);
                            editTextAddress.setText(address);
                            editTextState.setText(state);
                        }
                    }
                }
            }, 5000);
            // The tracker is stopped right after the coordinates are copied, before the delayed
            // geocode runs.
            gps.stopUsingGPS();

        }
        else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
    }

    /**
     * Shows the enable-location dialog when neither provider is on, then checks again; the dialog
     * does not block, so the result reflects the settings at the moment of the call.
     */
    private boolean checkLocation() {
        if (!isLocationEnabled())
            showAlert();
        return isLocationEnabled();
    }


    /**
     * The positive button opens the system location settings; Cancel sends the task back and kills
     * the process, so refusing location ends the app.
     */
    private void showAlert() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Enable Location")
                .setMessage("Your Locations Settings is set to 'Off'.\nPlease Enable Location to " +
                        "use this app")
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
                        Process.killProcess(Process.myPid());
                        System.exit(1);
                    }
                });
        dialog.show();
    }

    /**
     * True if either the GPS or the network provider is enabled.
     */
    private boolean isLocationEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
    /**
     * Unlike the submit dialog, this one cannot be cancelled, so the screen stays blocked until
     * MyverifyTask's onPostExecute hides it.
     */
    private void verifyOTP() {
        prDialog = new ProgressDialog(activeClass);
        prDialog.setMessage("Please wait ...");
        prDialog.show();
        prDialog.setCancelable(false);
        prDialog.setCanceledOnTouchOutside(false);
        prDialog.setMax(10);
        MyverifyTask myverifyTask = new MyverifyTask();
        myverifyTask.execute(10);

    }
    /**
     * Puts the given text into the OTP field so the user only has to press verify.
     */
    @SuppressLint("SetTextI18n")
    public void recivedSms(String msge) {
        common.showToast("OTP" + msge);
        editTextOTP.setText(msge);
    }
    /**
     * Same as recivedSms except for the toast prefix.
     */
    @SuppressLint("SetTextI18n")
    public void receivedSms(String msge) {
        common.showToast("Profile Activity" + msge);
        editTextOTP.setText(msge);
    }
    private void showMsgBox(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activeClass);

        builder.setTitle(R.string.app_name);
        builder.setMessage(s);

        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
            }
        });

        builder.show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("Get Location call From this area 1");
                        // A location grant first asks for storage read, then starts the location
                        // lookup.
                        fileStoragePermission();
                        getLocation();
                    }
                }
                break;
            case PERMISSION_REQUEST_CODE1:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        fileStoragePermission();
                    }
                }
                break;
            case PERMISSION_REQUEST_CODE2:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        fileWritePermission();
                    }
                }
                break;
            case PERMISSION_REQUEST_CODE3:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    }
                }
                break;
        }
    }
    /**
     * Runtime requests exist only from API 23 (M); below that, permissions are granted at install
     * and nothing is asked.
     */
    private void fileStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        }
    }
    private void requestStoragePermission() {
        if (ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activeClass, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE2);
        }
    }
    /**
     * Same API 23 gate as fileStoragePermission, for the write permission, whose answer ends the
     * chain.
     */
    private void fileWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestWriteStoragePermission();
        }
    }
    private void requestWriteStoragePermission() {

        if (ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activeClass, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE3);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {super.onDestroy();}

    /**
     * Asks the server for an OTP for v_MobileNum off the main thread; onPostExecute runs on the
     * main thread and switches the screen to the verify panel on success.
     */
    private class EmployeeSetupInner extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            String countryCodeISO = common.getCountryIso();
            String resultString = networkDataHandler.setEmployeeNumber("1", v_MobileNum, "IN");
            return resultString;
        }
        @Override
        protected void onPostExecute(String result) {
            prDialog.dismiss();
            try {
                System.out.println("Return Result" + result);
                // A null result becomes an empty string, which JSONObject rejects, so a failed
                // request lands in the catch and shows the no-internet toast.
                if (result == null) {
                    result = "";
                }
                JSONObject jsonObject = new JSONObject(result);
                // getString throws when the "re" key is missing, which also lands in the catch.
                String returnSting = jsonObject.getString("re");
                // On success submit is disabled and the form is replaced by the OTP panel, so the
                // values captured at this submit are the ones sent on verify.
                if (returnSting.equals("success")) {
                    common.showAlertDialogBox("OTP has been sent to registered mobile number. Check your messages and enter OTP to complete your registration.");
                    buttonSubmit.setEnabled(false);
                    linearLayoutVerify.setVisibility(View.VISIBLE);
                    linearLayoutMain.setVisibility(View.GONE);
                    editTextOTP.requestFocus();
                } else if (returnSting.equals("tryafter24")) {
                    common.showConnectionError("You have made three unsuccessfull attempt try after 24 hours");
                } else if (returnSting.equals("NoRecord")) {
                    common.showAlertDialogBox("Your mobile is not registered by your company....please contact your company admin.");
                } else {
                    common.showAlertDialogBox("Your mobile is not registered by your company....please contact your company admin.");
                }
            } catch (Exception e) {
                common.internetNotfoundshowToast();
                return;
            }
        }
    }
    /**
     * Sends the captured form values, the OTP, the device country ISO, city and state; on success
     * it stores the server's employee record locally.
     */
    private class MyverifyTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... integers) {
            String countryCodeISO = common.getCountryIso();
            String  resultString =networkDataHandler.verifyOTP("2", v_MobileNum, v_FisrtName, v_LastName, v_PassCode, v_AltNum, v_Address, v_EmailId, v_OTPNumber, countryCodeISO,cityName,stateName);
            return resultString;
        }
        @Override
        protected void onPostExecute(String result) {
            prDialog.hide();

            System.out.println("Result String" + result);
            // As in EmployeeSetupInner, a null reply becomes an empty string and fails JSON
            // parsing, ending in the catch.
            if (result == null) {
                result = "";
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                String returnSting = jsonObject.getString("re");
                System.out.println("Return String---" + returnSting);
                if (returnSting.equals("success")) {
                    // The record sits under the key "0" of the reply; any missing field throws
                    // JSONException before anything is stored.
                    JSONObject mainJson = jsonObject.getJSONObject("0");
                    String employeeMob = mainJson.getString("employee_mobile_no");
                    String employeeCompanyName = mainJson.getString("company_name");
                    String employeeDefaultLocatio = mainJson.getString("employee_default_location");
                    String default_city = mainJson.getString("default_city");
                    String default_state = mainJson.getString("default_state");
                    String v_EmpId = mainJson.getString("employee_id");
                    String v_Copm_id = mainJson.getString("company_id");
                    String v_GpsVAlue = mainJson.getString("employee_gps_required");
                    String v_ADMINROLE = mainJson.getString("employee_role");
                    String v_EMPBLOCK = mainJson.getString("employee_blocked");
                    String latitude_default = mainJson.getString("default_latitude");
                    String longitude_default = mainJson.getString("default_longitude");
                    String managerCode = mainJson.getString("employee_manager_code");
                    String startTime=mainJson.getString("start_time");
                    String endTime=mainJson.getString("end_time");
                    String intervalTime=mainJson.getString("interval_time");
                    String timeFlag=mainJson.getString("set_time_flag");
                    String selfieStatus=mainJson.getString("selfie_status");

                    System.out.println("Start TIme"+startTime);
                    System.out.println("End TIme"+endTime);
                    System.out.println("Interval TIme"+intervalTime);
                    System.out.println("TIme Flag"+timeFlag);
                    System.out.println("Default Location " + employeeDefaultLocatio);
                    System.out.println("MobileNumber " + employeeMob);
                    System.out.println("Company name" + employeeCompanyName);
                    System.out.println("EmployeeId--------" + v_EmpId);
                    System.out.println("CompanyId-----------" + v_Copm_id);
                    System.out.println("Gps Value----------------" + v_GpsVAlue);
                    System.out.println("Manager Role----------------" + v_ADMINROLE);
                    System.out.println("Bloked Status----------------" + v_EMPBLOCK);
                    System.out.println("default_latitude----------------" + latitude_default);
                    System.out.println("default_longitude----------------" + longitude_default);
                    System.out.println("city----------------" + default_city);
                    System.out.println("state----------------" + default_state);
                    // The role is stored as an int parsed from the employee_role string; the other
                    // server values are stored as strings.
                    int roleManager = Integer.parseInt(v_ADMINROLE);
                    // The store is opened just for this insert and closed right after, and the row
                    // mixes server values with the names, alternate number, email, address and
                    // password typed locally.
                    dbAdapter = new DBAdapter(activeClass);
                    dbAdapter.open();
                    dbAdapter.insertacomempData(employeeMob, v_FisrtName, v_LastName, v_AltNum, employeeCompanyName, employeeDefaultLocatio, v_EmpId, v_Copm_id
                            , v_EmailId, v_Address, v_GpsVAlue, roleManager, v_EMPBLOCK, latitude_default, longitude_default,startTime,endTime,intervalTime,timeFlag,"0",default_city,default_state,v_PassCode ,managerCode,selfieStatus);
                    dbAdapter.close();
                    common.showSuccessAlert("Your registration completed successfully. Thank you.","update_profile");


                } else if (returnSting.equals("failure")) {
                    common.showConnectionError("Incorrect OTP");

                } else {
                    common.showConnectionError("Incorrect OTP");

                }
            }

            catch (JSONException e)
            {
                common.internetNotfoundshowToast();
                return;
            }

        }
    }
}
