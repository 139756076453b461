/*
 * Runs one customer sync when the screen opens. It checks the connection, takes the company id
 * from the user record, starts ClientVisitDataSendService, and then asks the API for that
 * company's customers. The callback inserts each customer into CustomerInformationDB and reports
 * the count, or shows an error if the request fails.
 */
package com.mireto.promanager;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mireto.promanager.api.Api;
import com.mireto.promanager.database.CustomerInformationDB;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.pojo.ProductResponse;
import com.mireto.promanager.utility.ClientVisitDataSendService;
import com.mireto.promanager.utility.ConnectionDetector;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Syncs by hand: fetches the company's customers into the local customer table that the
 * customer search reads, and starts the upload of what is pending.
 */
public class SyncDataActivity extends AppCompatActivity {
    SyncDataActivity activeClass = this;
    Common common = new Common(activeClass);
    TextView textViewStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_data);
        setTitle("Sync");
        textViewStatus = findViewById(R.id.textview_sync_status);

        // Offline, the screen returns early, so neither the upload service nor the customer fetch
        // starts.
        if (!new ConnectionDetector(activeClass).isConnectingToInternet()) {
            textViewStatus.setText("No internet connection");
            common.internetNotfoundshowToast();
            return;
        }
        String companyId = "";
        Cursor user = common.getUserRecord();
        if (user.moveToFirst()) {
            // Column 7 of the first user row is the company id. It stays "" when there is no row.
            companyId = user.getString(7);
        }
        // A final copy is needed because the anonymous callback captures it.
        final String company = companyId;
        textViewStatus.setText("Syncing customers...");
        // The upload service starts before the fetch and whatever its result.
        startService(new Intent(activeClass, ClientVisitDataSendService.class));
        Api.getClient().getCustomerRecord("204", companyId, new Callback<List<ProductResponse>>() {
            @Override
            public void success(List<ProductResponse> customers, Response response) {
                CustomerInformationDB db = new CustomerInformationDB(activeClass);
                db.open();
                for (ProductResponse customer : customers) {
                    db.insertcustomerData(company, customer.getCustomer_id(), customer.getCustomer_address_country(),
                            customer.getCustomer_address_state(), customer.getCustomer_address_city(),
                            customer.getCustomer_org_name(), customer.getCustomer_name(), customer.getDesignation(),
                            customer.getCustomer_mobile_number(), customer.getCustomer_office_number(),
                            customer.getCustomer_email(), Double.valueOf(customer.getCustomer_latitude()),
                            Double.valueOf(customer.getCustomer_longitude()), "1", "", "",
                            customer.getCustomer_address_street());
                }
                db.close();
                // The count is the size of the list received, not the number of rows confirmed as
                // inserted.
                textViewStatus.setText(customers.size() + " customers synced");
            }

            @Override
            public void failure(RetrofitError error) {
                textViewStatus.setText("Sync failed");
                common.showConnectionError("Could not reach the server, please try again");
            }
        });
    }
}
