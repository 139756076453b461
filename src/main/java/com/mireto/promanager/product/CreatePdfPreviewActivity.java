/*
 * Reads all saved quotation rows through Common.getQuotation, turns each into one text line and
 * hands the list to ProductItemListAdapter. The list is built once in onCreate, so lines saved
 * later appear only when the screen is opened again.
 */
package com.mireto.promanager.product;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.mireto.promanager.R;
import com.mireto.promanager.adapter.product.ProductItemListAdapter;
import com.mireto.promanager.general.Common;

import java.util.ArrayList;

/**
 * Preview of the quotation: one row for each saved quotation line.
 */
public class CreatePdfPreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pdf_preview);
        setTitle("Quotation Preview");
        ArrayList<String> items = new ArrayList<>();
        Cursor cursor = new Common(this).getQuotation();
        while (cursor.moveToNext()) {
            // description, quantity, unit and amount, as DBSaleordermanagment.setQuotation stores them
            items.add(cursor.getString(5) + "  " + cursor.getString(7) + " " + cursor.getString(14) + "  " + cursor.getString(13));
        }
        ListView listView = findViewById(R.id.listview_quotation);
        listView.setAdapter(new ProductItemListAdapter(this, items));
    }
}
