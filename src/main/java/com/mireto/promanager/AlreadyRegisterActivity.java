/*
 * Runs a two-step sign-in for an employee whose mobile number the server already knows. The user
 * enters the number, and MysendTask asks the server to send an OTP; on success the mobile panel is
 * swapped for the OTP panel, so the verify button can be reached. MyverifyTask then sends the
 * number and OTP together and, on success, copies the returned employee record into the local
 * database through DBAdapter. Both tasks share mobileNumber, OtpNumber and prDialog with the click
 * handlers. On creation the activity also opens HomeActivity when Common reports a stored company
 * record, and it starts a chain of runtime permission requests: location, then read storage, then
 * write storage.
 */
package com.mireto.promanager;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mireto.promanager.database.DBAdapter;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.handler.NetworkDataHandler;
import com.mireto.promanager.utility.ConnectionDetector;

import org.json.JSONException;
import org.json.JSONObject;

public class AlreadyRegisterActivity extends AppCompatActivity {


    //initialization variables
    private EditText edittextMobileNumber;
    Button buttonSubmit;
    Button buttonVerify;
    LinearLayout linearLayoutMobile;
    LinearLayout linearLayoutOTP;
    private TextView textViewMessage;
    private TextView textViewHideInfo;
    //Activity initialisation
    AlreadyRegisterActivity activeClass = this;
    //Connection detector instance
    ConnectionDetector cd;
    NetworkDataHandler networkDataHandler;
    Common common;
    TelephonyManager tm;
    ProgressDialog prDialog;
    /**
     * Set by the submit handler and read by both background tasks, so verify always sends the
     * number from the last submit.
     */
    String mobileNumber;
    /**
     * Trimmed OTP text, set just before MyverifyTask starts.
     */
    String OtpNumber;
    /**
     * Static so that recivedSms can fill it. It holds the view assigned by the most recent
     * onCreate.
     */
    static EditText edittextOtpNumber;
    /**
     * These request codes drive the chain in onRequestPermissionsResult: 1 is location, 2 is SMS,
     * 3 is read storage and 4 is write storage.
     */
    private final static int PERMISSION_REQUEST_CODE = 1;
    private final static int PERMISSION_REQUEST_CODE1 = 2;
    private final static int PERMISSION_REQUEST_CODE2 = 3;
    private final static int PERMISSION_REQUEST_CODE3 = 4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_register);
        edittextMobileNumber = (EditText) findViewById(R.id.edittext_mobile);
        edittextOtpNumber = (EditText) findViewById(R.id.edittext_otp);
        buttonSubmit = (Button) findViewById(R.id.button_update);
        buttonVerify = (Button) findViewById(R.id.button_verify);
        linearLayoutMobile = (LinearLayout) findViewById(R.id.linear_layout_mobile);
        linearLayoutOTP = (LinearLayout) findViewById(R.id.linear_layout_otp);
        textViewMessage = (TextView) findViewById(R.id.text_otp_message);
        textViewHideInfo = (TextView) findViewById(R.id.textview_hide_info);
        common = new Common(activeClass);
        cd = new ConnectionDetector(activeClass);
        networkDataHandler = new NetworkDataHandler(activeClass);
        //check app is already registered
        common = new Common(activeClass);
        // A stored company record opens the home screen, but onCreate keeps running afterwards, so
        // the permission chain and both listeners are still set up.
        if (common.getCompanyRecord()) {
            Intent signinIntent = new Intent(activeClass, HomeActivity.class);
            startActivity(signinIntent);
        }


        //permission checking for marshmallow version
        if (checkPermissionAllow()) {
            // When location is already granted nothing is requested. The storage requests are
            // chained only from a location result, so they are not made on this path.
            System.out.println("It is Not Checked---");
            System.out.println("Call From this area");
        } else {
            //If the app has not the permission then asking for the permission
            requestPermission();
        }
        // The number is checked before any network call. Empty input gets one alert and fewer than
        // 10 characters gets another. Length is the only format check, so "98765" (5 characters)
        // is rejected while any text of 10 or more characters passes.
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileNumber = edittextMobileNumber.getText().toString();

                ////  check mobile number is not empty or wrong mobile number
                if(mobileNumber.isEmpty()){
                    common.showAlertDialogBox("Registered mobile number is required");
                }
                else if(mobileNumber.length() < 10){
                    common.showAlertDialogBox("Enter valid mobile number");
                }else {
                    // check internet connection availability
                    if (cd.isConnectingToInternet()) {
                        // show progress bar
                        prDialog = new ProgressDialog(activeClass);
                        prDialog.setMessage("Please wait ...");
                        prDialog.show();
                        // Cancelling is turned off so the dialog stays up until onPostExecute
                        // hides it.
                        prDialog.setCancelable(false);
                        prDialog.setCanceledOnTouchOutside(false);
                        prDialog.setMax(10);


                        // doInBackground never reads the integer argument; only the returned
                        // response drives the UI.
                        new MysendTask().execute(10);
                    } else {
                        // Internet connection not found
                        common.internetNotfoundshowToast();
                    }
                }
            }
        });
        // Only emptiness is checked after trimming, so " 1234 " is sent as "1234". The request
        // reuses mobileNumber from the earlier submit step.
        buttonVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtpNumber = edittextOtpNumber.getText().toString().trim();

                ////  check OTP is not empty
                if(OtpNumber.isEmpty()){
                    common.showAlertDialogBox("Please enter OTP");
                }else {
                    // check internet connection availability
                    if (cd.isConnectingToInternet()) {
                        // show progress bar
                        prDialog = new ProgressDialog(activeClass);
                        prDialog.setMessage("Please wait ...");
                        prDialog.show();
                        prDialog.setCancelable(false);
                        prDialog.setCanceledOnTouchOutside(false);
                        prDialog.setMax(10);


                        new MyverifyTask().execute(10);
                    } else {
                        // Internet connection not found
                        common.internetNotfoundshowToast();
                    }
                }
            }
        });
    }

    //check permission to allow location
    private boolean checkPermissionAllow() {
        // Returns true only when fine location is granted; any other result returns false.
        int result = ContextCompat.checkSelfPermission(activeClass,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    // request location permission only when no rationale has to be shown
    private void requestPermission() {
        // When the system says a rationale should be shown, no request is made and the whole
        // permission chain stops here.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activeClass,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(activeClass,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
        }
    }
    /**
     * Writes the given text into the OTP field through the static reference, which targets the
     * view from the latest onCreate.
     */
    public void recivedSms(final String message) {
        edittextOtpNumber.setText(message);


    }
    //handle permission request results, asking for the next permission in the chain
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Each granted result starts the next request. Location (1) and SMS (2) both lead to read
        // storage, read storage (3) leads to write storage, and write storage (4) ends the chain.
        // A denial, or the empty result array that comes from an interrupted request, stops the
        // chain at that step.
        switch (requestCode) {

            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("Get Location call From this area 1");
                    fileStoragePermission();
                }

                break;
            case PERMISSION_REQUEST_CODE1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fileStoragePermission();
                }

                break;

            case PERMISSION_REQUEST_CODE2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fileWritePermission();
                }

                break;
            case PERMISSION_REQUEST_CODE3:
                if (grantResults.length > 0) {
                    boolean writeFileClicked = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }
                break;
        }
    }

    private void fileWritePermission(){
        // Runtime permission requests exist only from API 23 (M), so older devices skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            requestWriteStoragePermission();
        }
    }

    private void requestWriteStoragePermission() {
        // A request is made only when the permission is missing. When it is already held, no
        // result callback arrives and the chain ends here.
        if (ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activeClass,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE3);
        }

    }

    private void fileStoragePermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        // Requested under code 3, so a grant moves on to the write-storage request.
        if (ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activeClass,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE2);
        }

    }
    //check for SMS permission
    private void smsPermission(){
        // Requests RECEIVE_SMS only on API 23 and later, under code 2, whose grant continues the
        // chain at read storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            requestContactPermission();
        }
    }
    private void requestContactPermission() {
        if (ActivityCompat.checkSelfPermission(activeClass, Manifest.permission.RECEIVE_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activeClass,
                    new String[]{Manifest.permission.RECEIVE_SMS},
                    PERMISSION_REQUEST_CODE1);
        }

    }
    //checking with webservice
    private class MysendTask extends AsyncTask<Integer, Integer, String>
    {

        /**
         * Runs off the main thread. It reads the network country ISO from TelephonyManager and
         * sends it with action "1" and the mobile number. The raw response text goes unchanged to
         * onPostExecute.
         */
        @Override
        protected String doInBackground(Integer... args) {
            String responce;
            tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String countryCodeValue = tm.getNetworkCountryIso();
            responce=networkDataHandler.checkAlreadyRegistered("1",mobileNumber,countryCodeValue);
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is hidden first, so it clears whatever the outcome of the parsing below.
            prDialog.hide();
            String testResult = result;
            String returnString="";
            // A null response becomes "", which makes the JSONObject constructor throw, so the
            // catch shows the no-internet toast instead of a null error.
            if (testResult == null) {
                testResult = "";
            }

            try {
                JSONObject jObject_response = new JSONObject(testResult);
                returnString = jObject_response.getString("re");
                // An empty "re" is handled like "success". For example, {"re":"success"} swaps to
                // the OTP panel, {"re":"tryafter24"} shows the connection-error dialog, and
                // "NoRecord" or any other value shows the not-registered alert.
                if(returnString.equals("success") || returnString.isEmpty()) {
                    linearLayoutMobile.setVisibility(View.GONE);
                    linearLayoutOTP.setVisibility(View.VISIBLE);
                    textViewMessage.setText("Verify OTP");
                    textViewHideInfo.setVisibility(View.GONE);
                    System.out.println("send Suceefully");
                    common.showAlertDialogBox("OTP has been sent to registered mobile number. Check your messages and enter OTP to complete your registration.");

                }else if(returnString.equals("tryafter24")){
                    System.out.println("try 24 Suceeefully");
                    common.showConnectionError("You have made three unsuccessfull attempt try after 24 hours");
                }else if(returnString.equals("NoRecord")){
                    common.showAlertDialogBox("Your mobile is not registered by your company....please contact your company admin.");
                }else{
                    common.showAlertDialogBox("Your mobile is not registered by your company....please contact your company admin.");

                }
            }catch(Exception e) {
                // Any failure, including non-JSON text or a missing "re" key, is reported as no
                // internet connection.
                common.internetNotfoundshowToast();
            }
        }

    }
    //check the OTP is match or not
    private class MyverifyTask extends AsyncTask<Integer, Integer, String>
    {

        @Override
        protected String doInBackground(Integer... args) {
            // Sends action "18" with the mobile number from the submit step and the trimmed OTP.
            String responce;
            responce=networkDataHandler.setVerifyOTP("18", mobileNumber,OtpNumber);
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("Return Result"+ result);
            // Hidden before parsing, so both outcomes below run without the spinner.
            prDialog.hide();
            String testResult = result;
            String returnString="";
            if (testResult == null) {
                testResult = "";
            }
            try {
                JSONObject jObject_response = new JSONObject(testResult);
                returnString = jObject_response.getString("re");
                System.out.println("Return String---"+returnString);
                if(returnString.equals("success")) {
                    // On success the record is read from the object under key "0". Each getString
                    // below throws JSONException if its key is missing, which aborts before
                    // anything is written to the database.
                    JSONObject jObject_first_record = jObject_response.getJSONObject("0");
                    String mobileNumberValue = jObject_first_record.getString("employee_mobile_no");
                    String companyNameValue = jObject_first_record.getString("company_name");
                    String firstName = jObject_first_record.getString("employee_first_name");
                    String lastName = jObject_first_record.getString("employee_last_name");
                    String alternateNumber = jObject_first_record.getString("employee_alternate_mobile_no");
                    String emailId = jObject_first_record.getString("employee_email_id");
                    String passwordValue = jObject_first_record.getString("employee_password");
                    String addressValue = jObject_first_record.getString("employee_address");
                    String defaultLocation = jObject_first_record.getString("employee_default_location");
                    String city = jObject_first_record.getString("default_city");
                    String state = jObject_first_record.getString("default_state");
                    //Defining variable to assign employee_id
                    String employeeId = jObject_first_record.getString("employee_id");
                    String companyId = jObject_first_record.getString("company_id");
                    String gpsRequired = jObject_first_record.getString("employee_gps_required");
                    String role = jObject_first_record.getString("employee_role");
                    String employee_blocked = jObject_first_record.getString("employee_blocked");
                    String defaultLat = jObject_first_record.getString("default_latitude");
                    String defaultLng = jObject_first_record.getString("default_longitude");
                    String employee_manager_code = jObject_first_record.getString("employee_manager_code");
                    //Adding start and end time for tour
                    String start_time = jObject_first_record.getString("start_time");
                    String end_time = jObject_first_record.getString("end_time");
                    //Adding interval time for tour
                    String interval_time = jObject_first_record.getString("interval_time");
                    String set_time_flag = jObject_first_record.getString("set_time_flag");
                    String selfie_status=jObject_first_record.getString("selfie_status");
                    System.out.println("Start TIme"+start_time);
                    System.out.println("End TIme"+end_time);
                    System.out.println("Interval TIme"+interval_time);
                    System.out.println("TIme Flag"+set_time_flag);
                    System.out.println("Default Location "+defaultLocation);
                    System.out.println("MobileNumber "+mobileNumberValue);
                    System.out.println("Company name"+companyNameValue);
                    System.out.println("EmployeeId--------"+employeeId);
                    System.out.println("CompanyId-----------"+companyId);
                    System.out.println("Gps Value----------------"+gpsRequired);
                    System.out.println("Manager Role----------------"+role);
                    System.out.println("Bloked Status----------------"+employee_blocked);
                    System.out.println("default_latitude----------------"+defaultLat);
                    System.out.println("default_longitude----------------"+defaultLng);
                    System.out.println("city----------------"+city);
                    System.out.println("state----------------"+state);
                    System.out.println("selfie_status----------------"+selfie_status);
                    int manager =0;
                    // A role that is not numeric makes parseInt throw NumberFormatException, which
                    // the JSONException catch below does not handle.
                    manager = Integer.parseInt(role);
                    DBAdapter adapter;
                    adapter = new DBAdapter(activeClass);
                    // The row is inserted between open and close. The arguments are positional, so
                    // their order must match insertacomempData's parameters, with the literal "0"
                    // in the twentieth position.
                    adapter.open();
                    //create record in DB
                    adapter.insertacomempData(mobileNumberValue, firstName, lastName, alternateNumber, companyNameValue, defaultLocation, employeeId, companyId, emailId, addressValue, gpsRequired, manager, employee_blocked, defaultLat, defaultLng,start_time,end_time,interval_time,set_time_flag,"0",city,state,passwordValue,employee_manager_code,selfie_status);
                    adapter.close();
                    common.showSuccessAlert("Your registration completed successfully. Thank you.", "update_profile");

                }else{
                    // Any "re" other than "success", including an empty value, is shown as an
                    // incorrect OTP. This differs from the send step, where an empty value counts
                    // as success.
                    common.showConnectionError("Incorrect OTP");
                }
            }catch(JSONException e) {
                // Malformed JSON or a missing key is reported as a connection problem, and the
                // exception is printed.
                common.internetNotfoundshowToast();
                System.out.println("Exception" + e);
            }
        }

    }
}
