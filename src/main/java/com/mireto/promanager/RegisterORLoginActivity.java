/*
 * Entry screen offering two paths: one button opens ProfileActivity to register an employee by
 * OTP, the other opens AlreadyRegisterActivity; the back key hands control to Common's
 * setMainActivity.
 */
package com.mireto.promanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.mireto.promanager.general.Common;

public class RegisterORLoginActivity extends AppCompatActivity {
   private Button buttonCompanySetup,buttonDisplayLoginScreen;
    RegisterORLoginActivity activeClass = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must be called before setContentView, so the action bar is requested and
        // hidden before the layout is set.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_register_orlogin);
        buttonCompanySetup=(Button)findViewById(R.id.button_register);
        buttonDisplayLoginScreen=(Button)findViewById(R.id.button_login);
        buttonCompanySetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activeClass, ProfileActivity.class);
                startActivity(intent);
            }
        });
        buttonDisplayLoginScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activeClass, AlreadyRegisterActivity.class);
                startActivity(intent);
            }
        });
    }
    @Override
    public void onBackPressed() {
        new Common(activeClass).setMainActivity();
    }
}
