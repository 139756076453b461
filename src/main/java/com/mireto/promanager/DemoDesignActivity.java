/*
 * Shows the activity_demo_design layout; nothing in it reads input or keeps state.
 */
package com.mireto.promanager;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DemoDesignActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_design);
    }


}
