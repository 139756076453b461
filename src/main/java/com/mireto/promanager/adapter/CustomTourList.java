/*
 * Shows tour rows in a list view from parallel string lists given by the caller, where index i of
 * every list describes the same row. Each row shows the tour leg id, client name, timeout and
 * company name taken from the matching lists.
 */
package com.mireto.promanager.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.promanager.R;

import java.util.ArrayList;

public class CustomTourList extends BaseAdapter {
    private Activity context;
    CustomTourList customList;
    ArrayList<String> clientNameArray = new ArrayList<String>();
    ArrayList<String> notificationTitleArray = new ArrayList<String>();
    ArrayList<String> timeoutArray = new ArrayList<String>();
    ArrayList<String> companyNameArray = new ArrayList<String>();
    ArrayList<String> updownIndicatorArray = new ArrayList<String>();
    ArrayList<String> tourLegidArray = new ArrayList<String>();
    ArrayList<String> timeArray = new ArrayList<String>();
    /**
     * Keeps the caller's lists by reference, so later changes to them show once the list view
     * redraws.
     */
    public CustomTourList(Activity context, ArrayList<String> clientNameArray, ArrayList<String> notificationTitleArray, ArrayList<String> timeoutArray, ArrayList<String> companyNameArray, ArrayList<String> updownIndicatorArray, ArrayList<String> tourLegidArray, ArrayList<String> timeArray){
        this.context = context;
        this.notificationTitleArray = notificationTitleArray;
        this.clientNameArray = clientNameArray;
        this.timeoutArray = timeoutArray;
        this.companyNameArray = companyNameArray;
        this.updownIndicatorArray = updownIndicatorArray;
        this.tourLegidArray = tourLegidArray;
        this.timeArray = timeArray;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated on every call.
        LayoutInflater inflater =context.getLayoutInflater();
        view = inflater.inflate(R.layout.custom_list_chart, null, true);
        TextView textView = (TextView)view.findViewById(R.id.textview_sn);
        TextView textViewchemistName = (TextView)view.findViewById(R.id.textview_title);
        TextView textViewOrderid = (TextView)view.findViewById(R.id.textview_time);
        TextView companyName = (TextView)view.findViewById(R.id.textview_org_name);

        // Reads index position from four lists; each must hold at least as many entries as
        // clientNameArray, or this throws IndexOutOfBoundsException.
        textView.setText(tourLegidArray.get(position));
        textViewchemistName.setText(clientNameArray.get(position));
        textViewOrderid.setText(timeoutArray.get(position));
        companyName.setText(companyNameArray.get(position));
        return view;
    }

    @Override
    public int getCount() {
        // The row count comes from clientNameArray alone.
        return clientNameArray.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions.
        return position;
    }



}
