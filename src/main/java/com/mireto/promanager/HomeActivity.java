/*
 * Builds the home grid from three parallel arrays and opens the screen at the tapped position.
 * Each time the screen is created, it also calls the background worker and background location
 * setters on Common with "1".
 */
package com.mireto.promanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.mireto.promanager.general.Common;
import com.mireto.promanager.product.ProductHomeActivity;
import com.mireto.promanager.utility.GridCustomAdapter;

/**
 * The main menu: one cell for each screen that no other screen opens. Opening it also sets up
 * the day's start and stop of background location tracking from the stored profile.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * MENU, MENU_ID and SCREENS are matched by index, so an entry must be added or moved in all
     * three at once. For example, position 4 gives "My Location", "my_location" and
     * MyLocationActivity.
     */
    static final String[] MENU = {"Client Visit", "Tour Status", "Quotation", "Reports", "My Location",
            "Employee Day Map", "Reminder Report", "Dashboard", "Reset Password"};
    static final String[] MENU_ID = {"visit", "tour", "quotation", "report", "my_location",
            "employee_map", "reminder", "dashboard", "reset_password"};
    static final Class<?>[] SCREENS = {VisitActivity.class, ClientVisitHomeActivity.class, ProductHomeActivity.class,
            MyReportActivity.class, MyLocationActivity.class, MapBackgroundLocationActivity.class,
            WebviewReminderReportActivity.class, WebviewEmployeeDashboardReportActivity.class, ResetPasswordActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setTitle("Promanager");

        // One image per menu entry, all the same icon.
        int[] images = new int[MENU.length];
        java.util.Arrays.fill(images, R.drawable.ic_action_32);
        GridView gridView = findViewById(R.id.grid_view);
        gridView.setAdapter(new GridCustomAdapter(this, MENU, MENU_ID, images));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes SCREENS directly. A menu longer than SCREENS would
                // throw ArrayIndexOutOfBoundsException on the extra cells.
                startActivity(new Intent(HomeActivity.this, SCREENS[position]));
            }
        });

        Common common = new Common(this);
        // Runs on every creation of this screen, including after a rotation.
        common.setBackgroundWorker("1");
        common.setBackgroundLocation("1");
    }
}
