/*
 * Opens the report server's login page in a WebView with zoom and JavaScript enabled, provided a
 * connection is present. The URL is fixed and carries no user data. The nested client keeps link
 * navigation inside the view and shows a progress dialog on the first page start. On a load error
 * it offers a dialog that opens MyReportActivity.
 */
package com.mireto.promanager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.mireto.promanager.general.Common;
import com.mireto.promanager.utility.ConnectionDetector;

public class WebviewEmployeeDashboardReportActivity extends AppCompatActivity {

    WebView webView;
    ConnectionDetector cd;
    Common common;
    Boolean isInternetPresent = false;
    ProgressDialog prDialog;
    private int running = 0;
    String companyId, firstName, lastName, EmployeeId, managerCode, companyName;
    int managerRole;
    WebviewEmployeeDashboardReportActivity activeClass = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the reminder report layout, which must contain the WebView with id webView1
        // looked up below.
        setContentView(R.layout.activity_webview_reminder_report);

        common = new Common(activeClass);
        cd = new ConnectionDetector(activeClass);
        webView = (WebView) findViewById(R.id.webView1);

        String userName = firstName + " " + lastName;

        // A fixed address with no query parameters, so the same page loads for every user.
        String url = "https://www.reportserver.example/wtlogin/worktendancePHP/view_files/login.php";
        // When offline the view is left empty and only a toast appears.
        isInternetPresent = cd.isConnectingToInternet();

        if (isInternetPresent) {

            WebSettings settings = webView.getSettings();
            webView.setWebViewClient(new MyWebViewClient());
            settings.setBuiltInZoomControls(true);
            webView.getSettings().setJavaScriptEnabled(true);
            // No caching, so each visit fetches the page anew.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.loadUrl(url);

        } else {
            common.internetNotfoundshowToast();
        }


    }


    private void getEmployeeLoginRecord() {
        Cursor rs = common.getUserRecord();
        if (rs.moveToFirst()) {
            firstName = rs.getString(1);
            lastName = rs.getString(2);
            managerCode = rs.getString(6);
            companyId = rs.getString(7);
            managerRole = rs.getInt(11);
        }
    }

    private class MyWebViewClient extends WebViewClient {


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // running is raised to at least 1 here and bumped for each intercepted link, only for
            // the log line in onPageFinished.
            running = Math.max(running, 1); // First request
            super.onPageStarted(view, url, favicon);


            System.out.println("Page Start");
            // Only the first page start creates and shows the dialog; the field is never reset, so
            // later navigations show no spinner.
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
            running++;
            System.out.println("Page Load");
            System.out.println("Running " + running);
            // Reloads the link in this same view and returns true so the WebView does not also
            // handle it.
            view.loadUrl(url);
            return true;
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            System.out.println("Error Page");
            // Each error opens a fresh dialog, and the WebView's default handling still runs
            // afterwards.
            showMsgBox("\n\n\nPlease check your internet connection and try after some time. \n\n\n");
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Dismisses the dialog after each finished page; dismissing a dialog that is already
            // dismissed has no effect.
            prDialog.dismiss();
            System.out.println("Running --" + running);
        }


        /**
         * OK starts MyReportActivity on top and leaves this screen in the back stack.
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
