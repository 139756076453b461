/*
 * Collects visit details for the customer held in the customer_record preferences and stores them
 * as one visit row. onCreate records the start date and time. On save, the purpose is checked, the
 * open tour is found, the leg number is advanced, and the tour title, user ids and last known
 * location are gathered. Everything goes to Common.setVisitItemTable, along with the visit
 * duration in minutes between timeIn and timeOut.
 */
package com.mireto.promanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mireto.promanager.database.ClientVisitSqlLiteDB;
import com.mireto.promanager.general.Common;

/**
 * Records a visit to the customer stored in the customer_record preferences as the next leg of
 * the open tour. The visit runs from the moment the screen opens until it is saved.
 */
public class NewClientVisitActivity extends AppCompatActivity {
    NewClientVisitActivity activeClass = this;
    Common common = new Common(activeClass);
    SharedPreferences prefs;
    EditText editTextPurpose, editTextDetails, editTextFeedback, editTextFeedbackDetails, editTextFollowUpDate, editTextComment;
    /**
     * Captured once in onCreate, so the visit runs from when the screen opened until save is
     * pressed.
     */
    String timeIn, dateIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_client_visit);
        setTitle("Client Visit");
        prefs = getSharedPreferences("customer_record", Context.MODE_PRIVATE);
        TextView textViewCustomer = findViewById(R.id.textview_customer);
        editTextPurpose = findViewById(R.id.edittext_visit_purpose);
        editTextDetails = findViewById(R.id.edittext_visit_details);
        editTextFeedback = findViewById(R.id.edittext_visit_feedback);
        editTextFeedbackDetails = findViewById(R.id.edittext_feedback_details);
        editTextFollowUpDate = findViewById(R.id.edittext_follow_up_date);
        editTextComment = findViewById(R.id.edittext_comment);
        Button buttonSave = findViewById(R.id.button_save_visit);

        textViewCustomer.setText(pref("customer_org_name") + "\n" + pref("customer_name"));
        timeIn = common.getCurrentTimeFormat();
        dateIn = common.getDate();

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveVisit();
            }
        });
    }

    private String pref(String key) {
        String value = prefs.getString(key, "");
        // Turns both a missing key and a stored null into "", so no null reaches the text view or
        // the row.
        return value == null ? "" : value;
    }

    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    private void saveVisit() {
        String purpose = text(editTextPurpose);
        if (purpose.isEmpty()) {
            common.showAlertDialogBox("Please enter visit purpose");
            return;
        }
        // An empty tour id means no tour is open, and nothing is saved.
        String tourId = common.getTourId("0");
        if (tourId.isEmpty()) {
            common.showAlertDialogBox("Please start a tour first");
            return;
        }
        // The next leg is one more than the stored leg id. For example, "2" gives "3". A value
        // that is not numeric throws NumberFormatException.
        String legId = String.valueOf(Integer.parseInt(common.getTourLegId(tourId)) + 1);

        String tourTitle = "";
        ClientVisitSqlLiteDB db = new ClientVisitSqlLiteDB(activeClass);
        db.open();
        Cursor legs = db.getClientVisitItemRecord(tourId);
        // The title comes from column 19 of the tour's last leg row, and stays "" when the tour
        // has no legs yet.
        if (legs.moveToLast()) {
            tourTitle = legs.getString(19);
        }
        db.close();

        String companyId = "", employeeId = "";
        Cursor user = common.getUserRecord();
        // Column 6 is the employee id and column 7 the company id. Both stay "" when no user row
        // exists.
        if (user.moveToFirst()) {
            employeeId = user.getString(6);
            companyId = user.getString(7);
        }
        // "0.0" is stored for both coordinates when no last location is recorded.
        String latitude = "0.0", longitude = "0.0";
        Cursor location = common.getLastLocation();
        if (location.moveToFirst()) {
            latitude = location.getString(1);
            longitude = location.getString(2);
        }

        // A blank follow-up date is saved as "0000-00-00".
        String followUpDate = text(editTextFollowUpDate);
        String timeOut = common.getCurrentTimeFormat();
        long rowId = common.setVisitItemTable(tourId, legId, companyId, employeeId, pref("customer_name"),
                pref("customer_city"), pref("customer_state"), pref("customer_org_name"),
                followUpDate.isEmpty() ? "0000-00-00" : followUpDate, timeIn, timeOut, latitude, longitude,
                text(editTextComment), "0", dateIn, common.getDate(), tourTitle, common.getBatteryPercentage(), "1",
                pref("customer_id"), pref("customer_latitude"), pref("customer_longitude"), purpose,
                text(editTextDetails), text(editTextFeedback), text(editTextFeedbackDetails),
                common.calculateMinute(timeIn, timeOut), pref("is_location"));
        // A result of -1 is treated as a failed save, and any other value as success.
        if (rowId == -1) {
            common.showConnectionError("Visit details not saved");
        } else {
            common.showSuccessAlert("Visit details saved", "visit_act");
        }
    }
}
