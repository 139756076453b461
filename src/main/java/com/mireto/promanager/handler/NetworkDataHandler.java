/*
 * Every request goes through post, which builds a URL-encoded UTF-8 form from name/value pairs,
 * blocks on the HTTP call and returns the body as a string. The public methods differ only in the
 * fields and the dm_c value they send. The two sync methods also read pending rows from the local
 * database and mark them sent according to the server's answer. Connection failures are logged and
 * turned into null, so every caller must check for null before parsing.
 */
package com.mireto.promanager.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.mireto.promanager.database.DBLocationBackgroundArray;
import com.mireto.promanager.general.Common;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Posts form requests, each with its dm_c key, to the company's server and returns the body of
 * the answer, or null when the server could not be reached. Call it off the main thread.
 */
public class NetworkDataHandler {
    private static final String MAP_URL = Common.BASE_API_CONTROLLER_PATH + "/promanager_new/map_controller.php";

    Context ctx;
    Common common;

    public NetworkDataHandler(Context ctx) {
        this.ctx = ctx;
        this.common = new Common(ctx);
    }

    /** fields are name, value, name, value, ... */
    private String post(String url, String... fields) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Fields are taken two at a time, and an odd trailing name has no value and is dropped;
        // for example, ("a","1","b") sends only a=1.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            nameValuePairs.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        try {
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Only the connect step is limited, to 3000 ms; no socket read timeout is set here.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpPost httppost = new HttpPost(url);
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            HttpEntity entity = httpclient.execute(httppost).getEntity();
            return EntityUtils.toString(entity, "UTF-8");
        } catch (Exception e) {
            Log.e("log_tag", "Error in http connection " + e.toString());
            return null;
        }
    }

    /** Asks the server to send an OTP to a mobile number the company registered. */
    public String setEmployeeNumber(String dmc, String mobileNum, String countryCode) {
        return post(Common.strUrl, "dm_c", dmc, "mobile_num", mobileNum, "country_code", countryCode);
    }

    /** Checks the OTP and registers the profile entered with it. */
    public String verifyOTP(String dmc, String mobileNum, String firstName, String lastName, String password,
                            String alternateNum, String address, String emailId, String otp, String countryCode,
                            String city, String state) {
        return post(Common.strUrl, "dm_c", dmc, "mobile_num", mobileNum, "first_name", firstName,
                "last_name", lastName, "password", password, "alternate_num", alternateNum, "address", address,
                "email_id", emailId, "otp", otp, "country_code", countryCode, "city", city, "state", state);
    }

    /** Asks the server to send an OTP to an already registered number. */
    public String checkAlreadyRegistered(String dmc, String mobileNum, String countryCode) {
        // Sends exactly the fields of setEmployeeNumber, so the dm_c the caller passes is the only
        // difference.
        return setEmployeeNumber(dmc, mobileNum, countryCode);
    }

    /** Checks the OTP of an already registered number. */
    public String setVerifyOTP(String dmc, String mobileNum, String otp) {
        return post(Common.strUrl, "dm_c", dmc, "mobile_num", mobileNum, "otp", otp);
    }

    /** The employees reporting to a manager ("20") or one employee's locations of a date ("21"). */
    public String getBackgroundLocation(String dmc, String managerCode, String companyId, String date, String employeeId) {
        return post(Common.strUrl, "dm_c", dmc, "manager_code", managerCode, "company_id", companyId,
                "date", date, "employee_id", employeeId);
    }

    /** The last logged position of each employee reporting to a manager. */
    public String getMapRecord(String dmc, String managerCode, String companyId) {
        return post(MAP_URL, "dm_c", dmc, "manager_code", managerCode, "company_id", companyId);
    }

    /** Sends the visit legs not yet sent and marks those the server answers for as sent. */
    public void clienVisitRecord() throws JSONException {
        // A "not_found" answer means there is no unsent row. A null server answer returns early
        // and leaves every row unsent for the next call.
        String itemRecord = common.getItemDetailsRecord("client_visit_details", " * ", " remotesynflag ='0' ");
        if (itemRecord.equals("not_found")) {
            return;
        }
        String result = post(Common.strUrl, "dm_c", "208", "json_item_data", itemRecord);
        if (result == null) {
            return;
        }
        // The answer must be a JSON array of objects that carry row_id. A malformed element throws
        // JSONException out of this method and leaves it and the later rows unmarked. Only the
        // rows the server names get flagged, so a row it leaves out is sent again next time.
        JSONArray rows = new JSONArray(result);
        ContentValues values = new ContentValues();
        values.put("remotesynflag", "1");
        for (int i = 0; i < rows.length(); i++) {
            String rowId = rows.getJSONObject(i).getString("row_id");
            // sqlEscapeString quotes the id, so it is compared as a literal string in the where
            // clause.
            common.updateRecord("client_visit_details", values, "_id = " + DatabaseUtils.sqlEscapeString(rowId));
        }
    }

    /**
     * Sends each day's location string not yet sent. A past day's string is marked sent once the
     * server took it; today's goes on growing and is sent again.
     */
    public void setBackgroundSyncRecord(String companyId, String employeeId, String mobileNum) {
        DBLocationBackgroundArray db = new DBLocationBackgroundArray(ctx);
        db.open();
        Cursor c = db.getAllDataFlag();
        // Each pending row is posted on its own: column 3 is the date, column 4 the location
        // string and column 0 the row id used to mark it.
        while (c.moveToNext()) {
            String result = post(Common.strUrl, "dm_c", "11", "company_id", companyId, "employee_id", employeeId,
                    "mobile_num", mobileNum, "date", c.getString(3), "location", c.getString(4));
            try {
                // The dates are compared as strings, so a row is marked only if its date sorts
                // before common.getDate(). The row of the current day never does and stays
                // pending.
                if (result != null && new JSONObject(result).getString("re").equals("success")
                        && c.getString(3).compareTo(common.getDate()) < 0) {
                    db.updateRemotesynflagLocation(c.getString(0), "1");
                }
            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
            }
        }
        c.close();
        db.close();
    }
}
