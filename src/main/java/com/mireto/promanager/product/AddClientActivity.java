/*
 * Collects the new customer's form and checks the required fields. It then reads the employee and
 * company ids from the stored profile and sends everything in one setClient call with dm_c "205".
 * The answer comes back through a Retrofit callback: error "0" closes the screen with a toast, any
 * other answer shows the server's message, and a network failure shows a connection error. In the
 * last two cases the form stays filled for another try.
 */
package com.mireto.promanager.product;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.mireto.promanager.R;
import com.mireto.promanager.api.Api;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.pojo.ClientAddParser;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The new customer's details, sent to the server with the position picked on the map
 * (the "latitude" and "longitude" extras).
 */
public class AddClientActivity extends AppCompatActivity {
    AddClientActivity activeClass = this;
    Common common = new Common(activeClass);
    EditText editTextFirstName, editTextLastName, editTextMobile, editTextCountry, editTextState, editTextCity,
            editTextStreet, editTextPincode, editTextDesignation, editTextOfficeNumber, editTextEmail;
    double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_client);
        setTitle("Add Customer");
        // Missing extras default to 0, so a screen opened without a map pick sends 0.0 for both
        // coordinates.
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        editTextFirstName = findViewById(R.id.edittext_first_name);
        editTextLastName = findViewById(R.id.edittext_last_name);
        editTextMobile = findViewById(R.id.edittext_mobile_number);
        editTextCountry = findViewById(R.id.edittext_country);
        editTextState = findViewById(R.id.edittext_state);
        editTextCity = findViewById(R.id.edittext_city);
        editTextStreet = findViewById(R.id.edittext_street);
        editTextPincode = findViewById(R.id.edittext_pincode);
        editTextDesignation = findViewById(R.id.edittext_designation);
        editTextOfficeNumber = findViewById(R.id.edittext_office_number);
        editTextEmail = findViewById(R.id.edittext_email);
        Button buttonSubmit = findViewById(R.id.button_submit);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    private String text(EditText editText) {
        // Values are trimmed, so a field holding only spaces counts as empty in submit and is sent
        // as "".
        return editText.getText().toString().trim();
    }

    private void submit() {
        // Only first name, mobile number and city are required; every other field may be sent
        // empty.
        if (text(editTextFirstName).isEmpty() || text(editTextMobile).isEmpty() || text(editTextCity).isEmpty()) {
            common.showAlertDialogBox("Please enter the customer's first name, mobile number and city");
            return;
        }
        // Column 6 of the profile holds the employee id and column 7 the company id. If no profile
        // row exists, both stay "" and the request is still sent with them empty.
        String companyId = "", employeeId = "";
        Cursor user = common.getUserRecord();
        if (user.moveToFirst()) {
            employeeId = user.getString(6);
            companyId = user.getString(7);
        }
        // The date comes from common.getDate(), and the coordinates go as their String.valueOf
        // text, so 21.17 becomes "21.17". The fixed "" and "customer" values fill positions this
        // form doesn't collect.
        Api.getClient().setClient("205", text(editTextFirstName), text(editTextLastName), "", text(editTextMobile),
                text(editTextCountry), text(editTextState), text(editTextCity), text(editTextStreet), "", employeeId,
                "customer", "", "", String.valueOf(latitude), String.valueOf(longitude), "1", common.getDate(),
                companyId, text(editTextDesignation), text(editTextPincode), text(editTextOfficeNumber),
                text(editTextEmail), new Callback<ClientAddParser>() {
                    @Override
                    public void success(ClientAddParser result, Response response) {
                        // Writing the comparison as "0".equals sends a missing error field (null)
                        // to the message branch instead of throwing.
                        if ("0".equals(result.getError())) {
                            common.showToast("Customer added");
                            finish();
                        } else {
                            common.showAlertDialogBox(result.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        common.showConnectionError("Could not reach the server, please try again");
                    }
                });
    }
}
