/*
 * Shows one of several server-rendered employee reports in a WebView, chosen by the
 * "activity_page" extra of the launching intent. onCreate first reads the logged-in user's row
 * through Common, then builds the report URL from those fields. It loads the page only when
 * ConnectionDetector reports a connection. The nested WebViewClient keeps link navigation inside
 * the same WebView, shows a blocking progress dialog on the first page start and dismisses it when
 * a page finishes. On a load error it offers a dialog that leads to MyReportActivity.
 */
package com.mireto.promanager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.mireto.promanager.general.Common;
import com.mireto.promanager.utility.ConnectionDetector;

public class WebViewReportActivity extends AppCompatActivity {

    WebView webView;
    ConnectionDetector cd;
    Common common;
    Boolean isInternetPresent = false;
    ProgressDialog prDialog;
    /**
     * The activity itself, kept as a field so the inner client and the dialog builders can use it
     * as their Context.
     */
    WebViewReportActivity activeClass = this;
    /**
     * Navigation counter shared with MyWebViewClient: raised to at least 1 on each page start and
     * by one for every intercepted link; it is only printed and never decides anything.
     */
    private int running = 0;
    String companyId, firstName, lastName, employeeId, managerCode, intentType, companyName, EmployeeId;
    /**
     * Report address assembled in onCreate from the intent type and the login fields above.
     */
    String url;
    int managerRole;

    /**
     * Order matters here: the login record must be read before the URL is built, because the URL
     * concatenates those fields, and a field still null appears as the text "null" in the query.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_reminder_report);

        common = new Common(activeClass);
        cd = new ConnectionDetector(activeClass);

        webView = (WebView) findViewById(R.id.webView1);

        // The launching intent must carry extras with an "activity_page" string, because the
        // branches below call equals on it.
        intentType = getIntent().getExtras().getString("activity_page");

        getEmployeeLoginRecord();
        // Display name sent as user_name; for example "Ana" and "Ray" give "Ana Ray", appended to
        // the query as is.
        String userName = firstName + " " + lastName;

        // Each recognised type sets the title and picks a PHP page, and the query string is
        // identical in every branch. The manager and employee variants of client visit and tour
        // mileage load the same page and differ only in the title.
        if (intentType.equals("manager_employee_attendance")) {
            setTitle("Employee Attendance");
            url = "https://reportserver.example/wtlogin/worktendancePHP/view_files/mob_employee_timecard.php?company_id=" + companyId + "&employee_id=" + employeeId + "&manager_code=" + managerCode + "&employee_role=" + managerRole + "&user_name=" + userName;
        } else if (intentType.equals("manager_client_visit")) {
            setTitle("Employee Client Visit");
            url = "https://reportserver.example/wtlogin/worktendancePHP/view_files/mob_client_visit.php?company_id=" + companyId + "&employee_id=" + employeeId + "&manager_code=" + managerCode + "&employee_role=" + managerRole + "&user_name=" + userName;
        } else if (intentType.equals("manager_tour_mileage")) {
            setTitle("Employee Tour Mileage");
            url = "https://reportserver.example/wtlogin/worktendancePHP/view_files/mob_tour_mileage_report.php?company_id=" + companyId + "&employee_id=" + employeeId + "&manager_code=" + managerCode + "&employee_role=" + managerRole + "&user_name=" + userName;
        } else if (intentType.equals("employee_reminder")) {
            setTitle("Reminder List");
            url = "https://reportserver.example/wtlogin/worktendancePHP/view_files/mob_reminder_report.php?company_id=" + companyId + "&employee_id=" + employeeId + "&manager_code=" + managerCode + "&employee_role=" + managerRole + "&user_name=" + userName;
        } else if (intentType.equals("employee_client_visit")) {
            setTitle("Client Visit");
            url = "https://reportserver.example/wtlogin/worktendancePHP/view_files/mob_client_visit.php?company_id=" + companyId + "&employee_id=" + employeeId + "&manager_code=" + managerCode + "&employee_role=" + managerRole + "&user_name=" + userName;
        } else if (intentType.equals("employee_tour_mileage")) {
            setTitle("Tour Mileage");
            url = "https://reportserver.example/wtlogin/worktendancePHP/view_files/mob_tour_mileage_report.php?company_id=" + companyId + "&employee_id=" + employeeId + "&manager_code=" + managerCode + "&employee_role=" + managerRole + "&user_name=" + userName;
        } else {
            common.showAlertDialogBox("Invalid selection");
        }

        // Connectivity is checked after the URL is built; when offline nothing is loaded and only
        // a toast is shown, leaving the WebView empty.
        isInternetPresent = cd.isConnectingToInternet();

        if (isInternetPresent) {

            WebSettings settings = webView.getSettings();
            // The client is installed before loadUrl so that the very first page start already
            // shows the progress dialog.
            webView.setWebViewClient(new MyWebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            // LOAD_NO_CACHE makes every load go to the network, so the report reflects current
            // server data rather than a stored copy.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.loadUrl(url);
        } else {
            common.internetNotfoundshowToast();
        }

    }


    /**
     * Copies the first row of the user record into fields by fixed column index: 1 and 2 for the
     * names, 6 for the employee id, 7 for the company id, 11 for the role as an int and 24 for the
     * manager code. With an empty cursor the fields keep null and 0, and the cursor is closed
     * either way.
     */
    private void getEmployeeLoginRecord() {
        Cursor rs = common.getUserRecord();
        if (rs.moveToFirst()) {
            firstName = rs.getString(1);
            lastName = rs.getString(2);
            employeeId = rs.getString(6);
            companyId = rs.getString(7);
            managerRole = rs.getInt(11);
            managerCode = rs.getString(24);
        }
        rs.close();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home (up) button is handled as a plain back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Connects WebView events to the activity's dialogs, sharing prDialog and running with the
     * enclosing activity.
     */
    private class MyWebViewClient extends WebViewClient {


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            running = Math.max(running, 1); // First request
            super.onPageStarted(view, url, favicon);


            System.out.println("Page Start");
            // The dialog is created only while prDialog is null; after the first dismissal the
            // field stays set, so later page starts do not show it again.
            if (prDialog == null) {
                prDialog = new ProgressDialog(activeClass);
                prDialog.setMessage("Please wait ...");
                prDialog.show();
                prDialog.setCancelable(false);
                prDialog.setCanceledOnTouchOutside(false);
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels the WebView's own navigation, and view.loadUrl repeats it in
            // the same view, so links stay in the app. For example, the first start sets running
            // from 0 to 1 and one tapped link makes it 2. The next start leaves it at 2, since max
            // keeps the larger value.
            running++;
            System.out.println("Page Load");
            System.out.println("Running " + running);
            view.loadUrl(url);
            return true;
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            System.out.println("Error Page");
            // Each reported error opens its own alert, after which the default WebView handling
            // still runs.
            showMsgBox("\n\n\nPlease check your internet connection and try after some time. \n\n\n");
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for every finished page and dismisses the dialog created on the first start.
            prDialog.dismiss();
            System.out.println("Running --" + running);
        }


        /**
         * Error dialog whose single button starts MyReportActivity on top; this activity is not
         * finished, so it remains in the back stack.
         */
        public void showMsgBox(String message) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(activeClass);
            builder1.setTitle("Internet Connection Error");
            builder1.setMessage(message);
            builder1.setNegativeButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(getApplicationContext(), MyReportActivity.class);
                            startActivity(intent);

                        }
                    });
            AlertDialog alert11 = builder1.create();
            alert11.show();
        }
    }
}
