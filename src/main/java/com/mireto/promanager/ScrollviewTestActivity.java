/*
 * Shows the activity_scrollview_test layout and holds no state or behaviour of its own.
 */
package com.mireto.promanager;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ScrollviewTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrollview_test);
    }
}
