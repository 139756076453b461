/*
 * Sends the user to the home screen when a company record exists, otherwise to the
 * register-or-login screen, and closes itself either way.
 */
package com.mireto.promanager;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mireto.promanager.general.Common;

/**
 * The launcher: the home menu once an employee profile is stored, else the register or log-in
 * choice.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Common common = new Common(this);
        if (common.getCompanyRecord()) {
            common.setHomeActivity();
        } else {
            startActivity(new Intent(this, RegisterORLoginActivity.class));
        }
        // Finishing removes this screen from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
