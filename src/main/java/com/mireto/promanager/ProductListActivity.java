/*
 * Only inflates the activity_product_list layout; there is no logic beyond that.
 */
package com.mireto.promanager;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ProductListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
    }
}
