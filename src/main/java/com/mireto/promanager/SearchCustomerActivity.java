/*
 * Shows a searchable customer list for the user's company. At creation it takes the company id
 * from the user record, then tries customers cached locally through Common. Only when the cache
 * reports "not_found" does it fetch from the server if online, or ask the user to sync if offline.
 * Both sources append to the shared arrayList and build a CustomCustomerList adapter, and text
 * typed into the SearchView is passed to that adapter's filter. The plus menu item opens
 * CreateCustomerLocationActivity.
 */
package com.mireto.promanager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;

import com.mireto.promanager.adapter.CustomCustomerList;
import com.mireto.promanager.api.Api;
import com.mireto.promanager.database.CustomerInformationDB;
import com.mireto.promanager.database.DBAdapter;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.pojo.ProductResponse;
import com.mireto.promanager.utility.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchCustomerActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    /**
     * Keeps the last server reply so the success callback can walk it by index.
     */
    List<ProductResponse> customerResponse;
    String companyId;
    private ListView listViewCust;
    CustomCustomerList customCustomerListAdapter;
    SearchCustomerActivity activeClass = this;
    /**
     * The single list behind the adapter; both loaders only append to it, and it is never cleared.
     */
    ArrayList<ProductResponse> arrayList = new ArrayList<ProductResponse>();
    /**
     * These helpers are built in field initialisers with the activity as context, before onCreate
     * runs.
     */
    ConnectionDetector connectionDetector = new ConnectionDetector(activeClass);
    Common common = new Common(activeClass);
    CustomerInformationDB custInfoDb = new CustomerInformationDB(activeClass);
    DBAdapter dbAdapter = new DBAdapter(activeClass);
    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_customer);
        listViewCust = (ListView) findViewById(R.id.listview_customer);
        searchView = (SearchView) findViewById(R.id.searchview);
        setTitle("Select Customer");
        // Hides the soft keyboard so it does not open over the list when the screen appears.
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        Cursor user_cursor = common.getUserRecord();
        // Column 7 of the user record holds the company id; with no row, companyId stays null and
        // is sent to the server as is.
        if (user_cursor.moveToFirst()) {
            companyId = user_cursor.getString(7);
        }
        user_cursor.close();
        // Both branches register the search listener and try the local cache first; they differ
        // only when the cache returns "not_found", fetching online and showing a sync prompt with
        // the "sync_act" flag offline.
        if (connectionDetector.isConnectingToInternet()) {
            searchView.setOnQueryTextListener(this);
            // Asks for every column of the customer table, with the condition text ordering rows
            // by customer_num from highest to lowest, and gets back either a JSON array string or
            // "not_found".
            String customer_records = common.getCustomerInfo("customer", " * ", " 1 ORDER BY customer_num DESC ");
            if (!customer_records.equals("not_found")) {
                setAdapter(customer_records);
            } else {
                getCustomerRecord();
            }
        } else {
            searchView.setOnQueryTextListener(this);
            String customer_records = common.getCustomerInfo("customer", " * ", " 1 ORDER BY customer_num DESC ");
            if (!customer_records.equals("not_found")) {
                setAdapter(customer_records);
            } else {
                common.showAlertDialogBoxCond("Please turn on internet and sync customer data", "sync_act");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_plus, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The add item opens the screen for creating a new customer location; other items fall
        // through to the default handling.
        if (id == R.id.action_add) {
            startActivity(new Intent(activeClass, CreateCustomerLocationActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act like the back button.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to the SearchView; filtering is done as the text
        // changes.
        return false;
    }

    /**
     * Every object must contain all the keys read below, because getString throws when a key is
     * missing. If the third object lacks "designation", the first two rows are already in
     * arrayList, the exception is caught below, and no adapter is set.
     */
    private void setAdapter(String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String row_id = jsonObject.getString("row_id");
                String company_id = jsonObject.getString("company_id");
                String customer_id = jsonObject.getString("customer_num");
                String customer_address_country = jsonObject.getString("country");
                String customer_address_state = jsonObject.getString("state");
                String customer_address_city = jsonObject.getString("city");
                String customer_org_name = jsonObject.getString("organisation_name");
                String customer_name = jsonObject.getString("person_name");
                String designation = jsonObject.getString("designation");
                String customer_mobile_number = jsonObject.getString("mobile_num");
                String customer_email = jsonObject.getString("email_id");
                String customer_latitude = jsonObject.getString("latitude");
                String customer_longitude = jsonObject.getString("longitude");
                String customer_office_num = jsonObject.getString("office_num");
                String customer_address_street = jsonObject.getString("customer_address_street");
                // The constructor takes id, name, street, latitude, longitude, mobile, city,
                // state, country, organisation, email, designation and office number, which is not
                // the order the keys are read in.
                arrayList.add(new ProductResponse(customer_id, customer_name, customer_address_street, customer_latitude, customer_longitude, customer_mobile_number, customer_address_city, customer_address_state, customer_address_country, customer_org_name, customer_email, designation, customer_office_num));
            }
            customCustomerListAdapter = new CustomCustomerList(activeClass, arrayList);
            listViewCust.setAdapter(customCustomerListAdapter);
        } catch (Exception e) {
            common.printLine("Exception" + e.toString());
        }
    }


    private void getCustomerRecord() {
        final ProgressDialog progressDialog = new ProgressDialog(activeClass);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        // Retrofit delivers this callback on the main thread on Android, which lets it dismiss the
        // dialog and set the adapter directly.
        Api.getClient().getCustomerRecord("204", companyId, new Callback<List<ProductResponse>>() {
            @Override
            public void success(List<ProductResponse> customerResponses, Response response) {
                progressDialog.dismiss();
                // Copies each field of the reply into a new ProductResponse in the same
                // constructor order that setAdapter uses, so both sources give the adapter the
                // same shape.
                customerResponse = customerResponses;//For entire response
                for (int i = 0; i < customerResponse.size(); i++) {
                    String customer_name = customerResponse.get(i).getCustomer_name();
                    String customer_id = customerResponse.get(i).getCustomer_id();
                    String customer_address_street = customerResponse.get(i).getCustomer_address_street();
                    String customer_latitude = customerResponse.get(i).getCustomer_latitude();
                    String customer_longitude = customerResponse.get(i).getCustomer_longitude();
                    String customer_mobile_number = customerResponse.get(i).getCustomer_mobile_number();
                    String customer_address_country = customerResponse.get(i).getCustomer_address_country();
                    String customer_address_state = customerResponse.get(i).getCustomer_address_state();
                    String customer_address_city = customerResponse.get(i).getCustomer_address_city();
                    String customer_org_name = customerResponse.get(i).getCustomer_org_name();
                    String customer_email = customerResponse.get(i).getCustomer_email();
                    String customer_desi = customerResponse.get(i).getDesignation();
                    String customer_office_num = customerResponse.get(i).getCustomer_office_number();

                    arrayList.add(new ProductResponse(customer_id, customer_name, customer_address_street, customer_latitude, customer_longitude, customer_mobile_number, customer_address_city, customer_address_state, customer_address_country, customer_org_name, customer_email, customer_desi, customer_office_num));
                }
                customCustomerListAdapter = new CustomCustomerList(activeClass, arrayList);
                listViewCust.setAdapter(customCustomerListAdapter);
            }

            @Override
            public void failure(RetrofitError error) {
                // The dialog is dismissed before the error is shown so that the non-cancelable
                // spinner does not stay over it.
                System.out.println("Error" + error.toString());
                progressDialog.dismiss();
                common.showConnectionError("Could not reach the server, please try again");
            }
        });
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // If neither loader set an adapter, this call throws NullPointerException, which is
            // swallowed, so typing has no effect.
            customCustomerListAdapter.filter(newText);
        } catch (Exception e) {
        }
        return false;
    }
}
