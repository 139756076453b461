/*
 * Lets the user change their login password by checking it against the copy held in the local
 * database and sending the new one to the server. onCreate loads the stored employee record into
 * fields through retriewSqllitedata before it attaches the click listener, so those fields are
 * filled before any reset is attempted. A tap checks connectivity, then validates the three text
 * fields and makes a blocking form POST in the click handler. It reads the reply as text and
 * parses it as JSON. A "re" value of "success" opens a dialog leading to HomeActivity, and any
 * other outcome shows a retry toast.
 */
package com.mireto.promanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mireto.promanager.database.DBAdapter;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.utility.ConnectionDetector;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends AppCompatActivity {
    /**
     * Filled from the last row returned by getacomempData; only the mobile number, company id and
     * employee id are sent to the server.
     */
    String txtMobileNum, txtFirstName, txtLastName, txtALterNativeNumber, txtEmailId, txtAddress, txtEmployeeId, txtCompanyId, txtCity, txtState;
    /**
     * The password kept in the local record, compared against what the user types as their old
     * password.
     */
    String txtOldPassword;
    /**
     * Allows every operation, so applying it before the request keeps the thread policy from
     * blocking the synchronous network call made in the click handler.
     */
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    Button resetBtn;
    /**
     * Carries the response body from the connection block to the reading block within one
     * updateServer call.
     */
    InputStream is = null;
    String result = "";
    Boolean isInternetPresent = false;
    ResetPasswordActivity activeClass = this;
    private EditText editTextNewPassword, editTextOldPassword, editTextConfirmPassword;
    String newPassword, oldPassword, confirmPassword;
    DBAdapter db;
    ConnectionDetector cd;
    Common common;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        db = new DBAdapter(this);
        editTextOldPassword = (EditText) findViewById(R.id.edittext_oldpassword);
        editTextNewPassword = (EditText) findViewById(R.id.edittext_password);
        editTextConfirmPassword = (EditText) findViewById(R.id.edittext_confirm_password);
        resetBtn = (Button) findViewById(R.id.button_reset);
        common = new Common(this.activeClass);
        cd = new ConnectionDetector(getApplicationContext());
        retriewSqllitedata();
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again on every tap rather than once at creation.
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    updateServer();
                } else {
                    Toast.makeText(getApplicationContext(), "Internet is required to reset your password...", Toast.LENGTH_LONG).show();
                    // Opens the system wireless settings screen so the user can connect and then
                    // tap reset again.
                    Intent activity = new Intent("android.settings.WIRELESS_SETTINGS");
                    startActivity(activity);
                }
            }

            private void updateServer() {
                oldPassword = editTextOldPassword.getText().toString();
                newPassword = editTextNewPassword.getText().toString();
                confirmPassword = editTextConfirmPassword.getText().toString();
                // Checks run in a fixed order and only the first failure is shown, so a wrong old
                // password is reported before a missing confirmation.
                if (oldPassword.isEmpty()) {
                    common.showAlertDialogBox("Enter Old Password");
                } else if (newPassword.isEmpty()) {
                    common.showAlertDialogBox("Enter new Password");
                } else if (newPassword.length() != 8) {
                    common.showAlertDialogBox("Set login password must contain 8 character");
                } else if (!oldPassword.equals(txtOldPassword)) {
                    common.showAlertDialogBox("Please enter correct old password");
                } else if (confirmPassword.isEmpty()) {
                    common.showAlertDialogBox("Confirm password is required");
                } else if (!confirmPassword.equals(newPassword)) {
                    common.showAlertDialogBox("Confirm Password does not match the password");
                } else {
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("mobilenum", txtMobileNum));
                    nameValuePairs.add(new BasicNameValuePair("password", newPassword));
                    nameValuePairs.add(new BasicNameValuePair("companyid", txtCompanyId));
                    nameValuePairs.add(new BasicNameValuePair("employeeid", txtEmployeeId));
                    nameValuePairs.add(new BasicNameValuePair("dm_c", "17"));
                    StrictMode.setThreadPolicy(policy);
                    // the reply to an earlier reset on this screen is not read again
                    result = "";
                    try {
                        HttpParams httpParameters = new BasicHttpParams();
                        // Both the connect and the read timeouts are 3000 ms; any failure is only
                        // logged and the method goes on to the reading step.
                        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
                        HttpConnectionParams.setSoTimeout(httpParameters, 3000);
                        HttpClient httpclient = new DefaultHttpClient(httpParameters);
                        HttpPost httppost = new HttpPost("https://server.example/app_new/db_controller.php");
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        HttpResponse response = httpclient.execute(httppost);
                        HttpEntity entity = response.getEntity();
                        is = entity.getContent();
                        Log.e("log_tag", "connection success ");
                    } catch (Exception e) {
                        Log.e("log_tag", "Error in http connection " + e.toString());
                    }
                    try {
                        // Decodes the body as ISO-8859-1 and adds a newline after each line; JSON
                        // parsing ignores the trailing whitespace this leaves.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        is.close();
                        result = sb.toString();
                    } catch (Exception e) {
                        Log.e("log_tag", "Error converting result " + e.toString());
                    }
                    try {
                        // An empty result makes the JSONObject constructor throw JSONException,
                        // and so does a reply without a "re" key, so both cases reach the catch
                        // below and show the retry toast.
                        JSONObject jObject = new JSONObject(result == null ? "" : result);
                        String re = jObject.getString("re");
                        if (re.equals("success")) {
                            showMsgBox();
                        } else {
                            Toast.makeText(getApplicationContext(), "Please try after sometime", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Log.e("log_tag", "Error parsing data " + e.toString());
                        Toast.makeText(getApplicationContext(), "Please try after sometime", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Each row overwrites the same fields, so with two rows the second row's values are the ones
     * kept.
     */
    private void retriewSqllitedata() {
        db.open();
        Cursor c = db.getacomempData();
        if (c.moveToFirst()) {
            do {
                DisplayContact(c);
            } while (c.moveToNext());
        }
        db.close();
    }

    /**
     * Reads fixed column positions; columns 4, 5 and 10 to 20 are skipped, and column 23 supplies
     * the password that updateServer compares against.
     */
    private void DisplayContact(Cursor c) {
        txtMobileNum = c.getString(0);
        txtFirstName = c.getString(1);
        txtLastName = c.getString(2);
        txtALterNativeNumber = c.getString(3);
        txtEmployeeId = c.getString(6);
        txtCompanyId = c.getString(7);
        txtEmailId = c.getString(8);
        txtAddress = c.getString(9);
        txtCity = c.getString(21);
        txtState = c.getString(22);
        txtOldPassword = c.getString(23);

    }

    /**
     * Shown only after the server answers "success"; the OK button starts HomeActivity.
     */
    public void showMsgBox() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Promanager");
        alertDialog.setMessage("Your password has been reset successfully...");
        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent activity = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(activity);
            }
        });
        alertDialog.show();
    }
}
