/*
 * Lists customers in a list view, each row showing name, street and organisation, with a call icon
 * and a tappable row that starts a client visit. Tapping a row compares the device position stored
 * in the first row of the background location table with the customer's coordinates. It then
 * writes the customer's details to the "customer_record" preferences and either opens the visit
 * screen or asks for confirmation when the customer is far away. filter narrows the rows by name
 * or organisation using a full copy kept at construction. The call icon opens the dialer once the
 * call permission is held, going through onRequestPermissionsResult when a request was needed.
 */
package com.mireto.promanager.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.mireto.promanager.NewClientVisitActivity;
import com.mireto.promanager.R;
import com.mireto.promanager.database.DBLocationBackground;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.pojo.ProductResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomCustomerList extends BaseAdapter {
    private Activity context;
    List<ProductResponse> customerResponse;
    /**
     * Filtered rows; after the constructor this is the same list object as customerResponse, so
     * filter changes what getCount and getView read.
     */
    ArrayList<ProductResponse> customerArray = new ArrayList<>();
    /**
     * Unfiltered copy of every customer, taken once at construction; filter always rebuilds
     * customerArray from it.
     */
    ArrayList<ProductResponse> arraylist = new ArrayList<>();
    private SharedPreferences prefs;
    private String prefName = "customer_record";
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    final int PERMISSION_REQUEST_CODE = 1;
    Common common;
    DBLocationBackground dbLocationBackground;
    /**
     * Number from the last tapped call icon, kept so onRequestPermissionsResult can dial it after
     * permission is granted.
     */
    String mobileNumber = "";
    public CustomCustomerList(Activity context, ArrayList<ProductResponse> customerResponse){
        this.context = context;
        this.customerResponse = customerResponse;
        this.context = context;
        // Points at the caller's list rather than copying it; only arraylist below is a separate
        // copy.
        customerArray = customerResponse;
        arraylist = new ArrayList<>();
        arraylist.addAll(customerArray);
        common = new Common(context);
        dbLocationBackground = new DBLocationBackground(context);
    }



    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater =context.getLayoutInflater();
        view = inflater.inflate(R.layout.custom_customer_list, null, true);
        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.linear_main_customer);
        TextView textViewName = (TextView)view.findViewById(R.id.textView_customer_name);
        TextView textViewAdd = (TextView)view.findViewById(R.id.textView_customer_address);
        TextView textViewOrg = (TextView)view.findViewById(R.id.textView_customer_org);
        ImageView imageViewCall = (ImageView)view.findViewById(R.id.imageView_call);
        imageViewCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the permission check so the number is still available when the
                // permission result arrives.
                mobileNumber = customerArray.get(position).getCustomer_mobile_number();
                try{
                    // Without CALL_PHONE the tap only requests it. Dialling then happens in
                    // onRequestPermissionsResult, and only if the hosting activity passes its
                    // result on, since BaseAdapter receives no such callback.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE);

                    }
                    else {
                        if(!mobileNumber.isEmpty()){
                            callWindow(mobileNumber);
                        }
                    }
                } catch (Exception e){

                }
            }
        });
        textViewName.setText(customerResponse.get(position).customer_name);
        textViewAdd.setText(customerResponse.get(position).customer_address_street);
        textViewOrg.setText(customerResponse.get(position).getCustomer_org_name());
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Device position stays 0.0, 0.0 when the location table has no rows.
                Double latitude = 0.0;
                Double longitude = 0.0;
                // A customer saved without numeric coordinates is measured from 0.0, 0.0, far from
                // any place the app is used, so the visit is confirmed as not near.
                Double clientLat = 0.0;
                Double clientLng = 0.0;
                // Missing or non-numeric customer coordinates leave the 0.0 defaults in place.
                try {
                    clientLat = Double.parseDouble(customerArray.get(position).getCustomer_latitude());
                    clientLng = Double.parseDouble(customerArray.get(position).getCustomer_longitude());
                } catch (NullPointerException | NumberFormatException e) {
                }
                // Only the first row is read, with column 1 as latitude and column 2 as longitude;
                // the database is opened just for this read and closed again.
                dbLocationBackground.open();
                Cursor cursor = dbLocationBackground.getlocationData();
                if (cursor.moveToFirst()) {
                    latitude = cursor.getDouble(1);
                    longitude = cursor.getDouble(2);
                }
                cursor.close();
                dbLocationBackground.close();
                // Distance in metres, padded by 20%
                int distance =(int) Math.round(getDistance(latitude,longitude,clientLat,clientLng,"K")*1.2*1000.0);

                String customername = customerArray.get(position).getCustomer_name();
                String cust_add_city = customerArray.get(position).getCustomer_address_city();
                String cust_add_state = customerArray.get(position).getCustomer_address_state();
                String cust_add_country = customerArray.get(position).getCustomer_address_country();
                String cust_lat = customerArray.get(position).getCustomer_latitude();
                String cust_lng = customerArray.get(position).getCustomer_longitude();
                String customer_org_name = customerArray.get(position).getCustomer_org_name();
                String customer_email = customerArray.get(position).getCustomer_email();
                String customer_mobile_no = customerArray.get(position).getCustomer_mobile_number();
                String customer_desig = customerArray.get(position).getDesignation();
                String customer_office_no = customerArray.get(position).getCustomer_office_number();
                String customer_address = customerArray.get(position).getCustomer_address_street();
                String customer_id = customerArray.get(position).getCustomer_id();
                // The limit applies to the padded value, so a true distance above 500 m asks for
                // confirmation. Example: points 0.005 degrees of latitude apart give
                // 0.005*60*1.1515*1.609344 ≈ 0.556 km, padded to 667 m, so the dialog is shown.
                // When both sides keep their 0.0 defaults, the distance is 0 and the visit opens
                // directly.
                if(distance>600){
                    // The far branch does not open the visit screen itself; it shows a dialog
                    // tagged "new_client_visit" through Common. It saves the same customer record
                    // as the near branch, except that is_location is "2" here and "1" there.
                    common.showConfirmDialog("Your Current location is not near to customer location, Do you want to continue?","new_client_visit");
                    prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("customer_name",customername);
                    editor.putString("customer_state",cust_add_state);
                    editor.putString("customer_city",cust_add_city);
                    editor.putString("customer_country",cust_add_country);
                    editor.putString("customer_org_name",customer_org_name);
                    editor.putString("customer_email",customer_email);
                    editor.putString("mobile_number",customer_mobile_no);
                    editor.putString("designation",customer_desig);
                    editor.putString("customer_office_number",customer_office_no);
                    editor.putString("customer_address_street",customer_address);
                    editor.putString("customer_id",customer_id);
                    editor.putString("customer_latitude",cust_lat);
                    editor.putString("customer_longitude",cust_lng);
                    editor.putString("is_location","2");
                    // commit writes synchronously, so the record is stored before this click
                    // handler returns.
                    editor.commit();
                }
                else {
                    prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("customer_name",customername);
                    editor.putString("customer_state",cust_add_state);
                    editor.putString("customer_city",cust_add_city);
                    editor.putString("customer_country",cust_add_country);
                    editor.putString("customer_org_name",customer_org_name);
                    editor.putString("customer_email",customer_email);
                    editor.putString("mobile_number",customer_mobile_no);
                    editor.putString("designation",customer_desig);
                    editor.putString("customer_office_number",customer_office_no);
                    editor.putString("customer_address_street",customer_address);
                    editor.putString("customer_id",customer_id);
                    editor.putString("customer_latitude",cust_lat);
                    editor.putString("customer_longitude",cust_lng);
                    editor.putString("is_location","1");
                    editor.commit();
                    // The visit screen gets the customer only through the preferences written
                    // above, not through intent extras.
                    Intent intent = new Intent(context, NewClientVisitActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }


    // Great-circle distance: "K" for kilometres, "N" for nautical miles, otherwise statute miles
    private Double getDistance(double lat1, double lon1, double lat2, double lon2, String unit) {
        // Identical points return 0 at once instead of going through acos.
        if ((lat1 == lat2) && (lon1 == lon2)) {
            return 0.0;
        }
        else {
            Double theta = lon1 - lon2;
            // Spherical law of cosines: the cosine of the central angle between the two points,
            // turned into degrees below; each degree is 60 nautical miles, and 1.1515 converts
            // those to statute miles.
            Double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
            dist = Math.acos(dist);
            dist = rad2deg(dist);
            dist = dist * 60 * 1.1515;
            if (unit == "K") {
                dist = dist * 1.609344;
            } else if (unit == "N") {
                dist = dist * 0.8684;
            }
            return (dist);
        }
    }
    /**
     * Conversion helpers used only by getDistance.
     */
    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }
    @Override
    public int getCount() {
        // Size of the filtered list, because customerResponse and customerArray are the same
        // object.
        return customerResponse.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the filtered list, so it changes when the filter changes.
        return position;
    }

    /**
     * Matching is case-insensitive and substring-based, on the name first and then the
     * organisation name. The else-if adds a customer once even when both match. For example, "ab"
     * keeps a customer named "Abel". Empty text restores every row, and notifyDataSetChanged
     * redraws the list.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        customerArray.clear();
        if (charText.length() == 0) {
            customerArray.addAll(arraylist);
        } else {
            for (ProductResponse wp : arraylist) {
                if (wp.getCustomer_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    customerArray.add(wp);
                }
                else if (wp.getCustomer_org_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    customerArray.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Not a framework override; it runs only when the activity forwards its result. It dials the
     * stored mobileNumber only when the first result is a grant.
     */
    public void  onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                callWindow(mobileNumber);

            }
        }
    }
    @SuppressLint("MissingPermission")
    private void callWindow(String number){
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + number));
        context.startActivity(callIntent);
    }
}
