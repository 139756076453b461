/*
 * Checks the report screens and the two team maps against CompanyServer, which setUp starts before
 * every test. Report tests store a profile, open a screen, and read the URL its WebView loaded and
 * the latest dialog. Map tests first upload positions through ClientVisitDataSendService and wait
 * until NetworkDataHandler sees them on the server. They then open the map screen and read the
 * markers of the GoogleMap it was given. The stored employee 102, manager 101 and company 501
 * appear in the expected URLs.
 */
package com.mireto.promanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.mireto.promanager.database.DBLocationBackgroundArray;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.handler.NetworkDataHandler;
import com.mireto.promanager.utility.ClientVisitDataSendService;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class ReportsAndMapsTest {
    private Application app;
    private Common common;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        common = new Common(app);
        // Starts the server, and the System.out tee, that the map screens and the upload service
        // talk to.
        StandIn.start();
    }

    private static String dialogMessage() {
        // Assumes the latest dialog is an AlertDialog; any other kind fails the cast.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private static String loadedUrl(Activity report) {
        // Returns null when the WebView never loaded a page.
        return shadowOf((WebView) report.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    private Activity report(Class<? extends Activity> screen, String kind) {
        Intent intent = new Intent(app, screen);
        // A null kind leaves the activity_page extra out, for screens that choose their page
        // themselves.
        if (kind != null) {
            intent.putExtra("activity_page", kind);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void eachReportLoadsItsPageWithTheStoredEmployee() {
        StandIn.storeProfile();
        Activity reports = Robolectric.buildActivity(MyReportActivity.class).setup().get();
        // cells[i] must open pages[i], so the two arrays are kept in the same order.
        int[] cells = {R.id.btn_attendance_report, R.id.btn_view_reminder_report, R.id.btn_employee_client_visit, R.id.btn_employee_tour_mileage};
        String[] pages = {"employee_reports.php?case_value=3&EmployeeId=102&comapnayid=501", "mob_reminder_report.php?company_id=501&employee_id=102&manager_code=101",
                "mob_client_visit.php?company_id=501&employee_id=102", "mob_tour_mileage_report.php?company_id=501&employee_id=102"};
        for (int i = 0; i < cells.length; i++) {
            reports.findViewById(cells[i]).performClick();
            Intent next = shadowOf(reports).getNextStartedActivity();
            // The attendance cell opens its own activity class and every other cell opens
            // WebViewReportActivity, so the class is chosen from the started intent's component.
            Class<? extends Activity> screen = next.getComponent().getClassName().equals(WebviewAttendanceReportActivity.class.getName())
                    ? WebviewAttendanceReportActivity.class : WebViewReportActivity.class;
            Activity report = Robolectric.buildActivity(screen, next).setup().get();
            // The URL doubles as the failure message; it must carry the expected page with the
            // stored ids and must use https.
            assertTrue(loadedUrl(report), loadedUrl(report).contains(pages[i]) && loadedUrl(report).startsWith("https://"));
        }
        // Manager reports are chosen by the activity_page extra alone.
        assertTrue(loadedUrl(report(WebViewReportActivity.class, "manager_employee_attendance")).contains("mob_employee_timecard.php?company_id=501"));
        assertTrue(loadedUrl(report(WebViewReportActivity.class, "manager_client_visit")).contains("mob_client_visit.php"));
        assertTrue(loadedUrl(report(WebViewReportActivity.class, "manager_tour_mileage")).contains("mob_tour_mileage_report.php"));
        assertTrue(loadedUrl(report(WebviewReminderReportActivity.class, null)).contains("home.php?case_value=1&employee_id=102&company_id=501&user_name=Ravi Patel"));
        assertTrue(loadedUrl(report(WebviewEmployeeDashboardReportActivity.class, null)).endsWith("/view_files/login.php"));

        reports.findViewById(R.id.btn_employee_sigin).performClick();
        // The sign-in cell opens the team map instead of a web page.
        assertEquals(EmployeeMapLastLocationActivity.class.getName(), shadowOf(reports).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownReportIsRefusedAndNoPageLoadsOffline() {
        StandIn.storeProfile();
        // A kind the screen does not know ends in a dialog rather than a page.
        report(WebViewReportActivity.class, "monthly_sales");
        assertEquals("Invalid selection", dialogMessage());

        // From here on the device reports no active network, for every screen this test opens.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity offline = report(WebViewReportActivity.class, "employee_reminder");
        // Offline, the report screen loads nothing and says why.
        assertNull(loadedUrl(offline));
        assertEquals("Internet connection is required to complete this activity", dialogMessage());
        Activity reports = Robolectric.buildActivity(MyReportActivity.class).setup().get();
        reports.findViewById(R.id.btn_attendance_report).performClick();
        // Offline, the report list does not start the report screen at all.
        assertNull(shadowOf(reports).getNextStartedActivity());
    }

    private GoogleMap mapOf(AppCompatActivity activity) {
        // A one-element array lets the lambda hand the map out. The callback is delivered on the
        // main looper, so map[0] stays null until the idle below runs it.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Picks a name from the screen's employee list as a user does. */
    private static void pick(AutoCompleteTextView names, String name) {
        // The listener is called directly with the adapter position as both position and id and
        // with null views, so the handler must work from the position alone; a name missing from
        // the adapter fails the test.
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            if (names.getAdapter().getItem(i).equals(name)) {
                names.getOnItemClickListener().onItemClick(null, null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void theTeamMapSaysSoWhenTheServerDoesNotAnswerAndClearStillWorks() throws Exception {
        StandIn.storeManagerProfile();
        // Stopping the server makes the screen's request fail; the finally block restarts it so
        // later tests find it running.
        server.CompanyServer.stop();
        try {
            AppCompatActivity screen = Robolectric.buildActivity(EmployeeMapLastLocationActivity.class).setup().get();
            // The answer arrives asynchronously, so the looper runs until the error dialog
            // appears.
            StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertEquals("Error: Try after some time", dialogMessage());
            screen.findViewById(R.id.clear).performClick();
            // Clear must still work on a map that never got any markers.
            assertEquals(0, mapOf(screen).getMarkers().size());
        } finally {
            StandIn.start();
        }
    }

    @Test
    public void aManagerSeesTheLastPositionsTheTeamSentAndPicksOneByName() throws Exception {
        StandIn.storeManagerProfile();
        // Stores a fresh position with the current time, which the upload service then sends for
        // employee 102.
        StandIn.storeLocation(21.1955, 72.8199, common.getDateTime());
        // Runs the service's onStartCommand once with flags 0 and start id 1, which starts the
        // upload.
        Robolectric.buildService(ClientVisitDataSendService.class).create().startCommand(0, 1);
        // Polls the server through NetworkDataHandler until the uploaded latitude comes back, so
        // the map has data before it opens.
        StandIn.idleUntil(() -> new NetworkDataHandler(app).getMapRecord("1", "101", "501").contains("21.1955"));

        AppCompatActivity screen = Robolectric.buildActivity(EmployeeMapLastLocationActivity.class).setup().get();
        GoogleMap map = mapOf(screen);
        // Markers are added after the server answers, so the test waits for them instead of
        // reading them at once.
        StandIn.idleUntil(() -> map.getMarkers().size() == 1);
        Marker ravi = map.getMarkers().get(0);
        assertEquals("Ravi Patel", ravi.getTitle());
        // A delta of 0 demands exactly the stored latitude.
        assertEquals(21.1955, ravi.getPosition().latitude, 0);

        AutoCompleteTextView names = screen.findViewById(R.id.autoCompleteTextView);
        pick(names, "Ravi Patel");
        // Picking the employee already shown keeps the single marker.
        assertEquals(1, map.getMarkers().size());
        pick(names, "Neha Shah");
        // An employee who sent no position gets a dialog instead of a marker.
        assertEquals("No record found", dialogMessage());
    }

    @Test
    public void oneEmployeesDayIsShownAsNumberedMarkers() throws Exception {
        StandIn.storeManagerProfile();
        String day = common.getPreviousDate();
        DBLocationBackgroundArray db = new DBLocationBackgroundArray(app);
        db.open();
        // Stores three points for employee 103, packed as (LT=..,LN=..,TS=..) groups; the middle
        // one is at 0.0, 0.0.
        db.insertlocationarrayData("501", "103", day, "(LT=21.20,LN=72.84,TS=" + day + " 10:00:00)(LT=0.0,LN=0.0,TS="
                + day + " 10:15:00)(LT=21.21,LN=72.85,TS=" + day + " 10:30:00)", "0");
        db.close();
        Robolectric.buildService(ClientVisitDataSendService.class).create().startCommand(0, 1);
        // Waits until the server returns all three points for that day and employee.
        StandIn.idleUntil(() -> new JSONArray(new NetworkDataHandler(app).getBackgroundLocation("21", "101", "501", day, "103")).length() == 3);

        AppCompatActivity screen = Robolectric.buildActivity(MapBackgroundLocationActivity.class).setup().get();
        GoogleMap map = mapOf(screen);
        AutoCompleteTextView names = screen.findViewById(R.id.autoCompleteTextView);
        // The employee list is filled asynchronously, so picking before the adapter exists would
        // fail.
        StandIn.idleUntil(() -> names.getAdapter() != null);
        ((android.widget.EditText) screen.findViewById(R.id.editText_date)).setText(day);
        pick(names, "Neha Shah");
        // Three points give two markers because the 0.0, 0.0 point is not drawn. The rest are
        // numbered from 1 in time order with the timestamp as snippet, so the second marker is the
        // 21.21 point.
        StandIn.idleUntil(() -> map.getMarkers().size() == 2);
        assertEquals("1", map.getMarkers().get(0).getTitle());
        assertEquals(day + " 10:00:00", map.getMarkers().get(0).getSnippet());
        assertEquals("2", map.getMarkers().get(1).getTitle());
        assertEquals(21.21, map.getMarkers().get(1).getPosition().latitude, 0);
    }
}
