/*
 * Builds one row from product_item_list_adapter for each string handed over by
 * CreatePdfPreviewActivity, putting the string in textview_quotation_line.
 */
package com.mireto.promanager.adapter.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.promanager.R;
import com.mireto.promanager.product.CreatePdfPreviewActivity;

import java.util.ArrayList;

/**
 * One row for each string of the list, showing that string.
 */
public class ProductItemListAdapter extends BaseAdapter {
    LayoutInflater inflter;
    Context context;
    ArrayList<String> nameArray = new ArrayList<>();

    public ProductItemListAdapter(CreatePdfPreviewActivity createPdfPreviewActivity, ArrayList<String> items) {
        this.context = createPdfPreviewActivity;
        // Kept by reference, so changes to the caller's list show up once the list is redrawn.
        this.nameArray = items;
        inflter = (LayoutInflater.from(createPdfPreviewActivity));
    }

    @Override
    public int getCount() {
        return nameArray.size();
    }

    @Override
    public Object getItem(int i) {
        // Every position gives null as its item and 0 as its id; rows reach their text through
        // nameArray.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view is not reused.
        view = inflter.inflate(R.layout.product_item_list_adapter, null);
        ((TextView) view.findViewById(R.id.textview_quotation_line)).setText(nameArray.get(i));
        return view;
    }
}
