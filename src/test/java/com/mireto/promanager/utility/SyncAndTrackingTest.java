/*
 * Drives upload and tracking end to end in Robolectric against CompanyServer. SyncDataActivity
 * fetches customers into the local table and starts ClientVisitDataSendService. That service sends
 * a finished tour, its image and past days of background locations, and sets each row's flags only
 * after the server answers; connectivity broadcasts also start it. ClientVisitBackgroundService
 * and ForeGroundJobIntentService turn GPS fixes into tour-leg positions, the cached location and a
 * per-day string in locationarray. Helpers read rows straight from each table's database file, and
 * setUp starts the server through StandIn.start, which the server-down test calls again to bring
 * the server back.
 */
package com.mireto.promanager.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.mireto.promanager.AppTestRunner;
import com.mireto.promanager.EndTourActivity;
import com.mireto.promanager.R;
import com.mireto.promanager.StandIn;
import com.mireto.promanager.SyncDataActivity;
import com.mireto.promanager.database.CustomerInformationDB;
import com.mireto.promanager.database.DBLocationBackgroundArray;
import com.mireto.promanager.database.ImageSqlliteHandler;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.handler.NetworkDataHandler;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.CompanyServer;

@RunWith(AppTestRunner.class)
public class SyncAndTrackingTest {
    private Application app;
    private Common common;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        common = new Common(app);
        StandIn.start();
        StandIn.startProviders();
        StandIn.storeProfile();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Maps each table to the database file that holds it, so query can open the right file
     * directly; every table that a test reads must be listed here.
     */
    private static final java.util.Map<String, String> DATABASES = java.util.Map.of("client_visit_details", "clientvisitdb",
            "client_visit_header", "clientvisitdb", "tour_client_visit_image", "ImageDB", "location", "MyDB",
            "locationarray", "LOCATIONDB");

    /**
     * The where text is pasted in as is, so callers pass "1" for every row or a full condition
     * with quoted values. The cursor and the database are left open.
     */
    private Cursor query(String table, String columns, String where) {
        SQLiteDatabase db = app.openOrCreateDatabase(DATABASES.get(table), Context.MODE_PRIVATE, null);
        return db.rawQuery("select " + columns + " from " + table + " where " + where, null);
    }

    private String column(String table, String column, String where) {
        Cursor c = query(table, column, where);
        // Gives null when no row matches, which the idleUntil conditions use to wait until no
        // unsent row is left.
        return c.moveToFirst() ? c.getString(0) : null;
    }

    /**
     * Flattens locationarray into one "date location syncflag;" entry per row, in table order;
     * this is the form the regex in the append test matches.
     */
    private String locationRows() {
        Cursor c = query("locationarray", " date, location, syncflag ", " 1 ");
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            rows.append(c.getString(0)).append(' ').append(c.getString(1)).append(' ').append(c.getString(2)).append(';');
        }
        return rows.toString();
    }

    /**
     * Inserts one locationarray row with syncflag "0", so it counts as not yet sent, using the
     * same 501 and 102 values that storePendingRows gives the image row.
     */
    private void storeDay(String date, String location) {
        DBLocationBackgroundArray db = new DBLocationBackgroundArray(app);
        db.open();
        db.insertlocationarrayData("501", "102", date, location, "0");
        db.close();
    }

    /** A finished tour, a tour leg's image and two days of background locations, none sent yet. */
    private void storePendingRows() throws Exception {
        // Stores the current position before the tour starts; the test later expects its latitude,
        // 21.1702, back from getMapRecord.
        StandIn.storeLocation(21.1702, 72.8311, common.getDateTime());
        StandIn.startTour();
        Activity end = Robolectric.buildActivity(EndTourActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking client_visit_start1 and confirming with the latest dialog's yes button finishes
        // the tour that startTour began, which leaves header and detail rows for the upload.
        end.findViewById(R.id.client_visit_start1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();

        File image = new File(app.getFilesDir(), "visit1.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Opening and closing the handler once creates tour_client_visit_image before the raw
        // insert into it.
        new ImageSqlliteHandler(app).open().close();
        SQLiteDatabase images = app.openOrCreateDatabase("ImageDB", Context.MODE_PRIVATE, null);
        // The image row takes the first header row's tour_id so that it belongs to the tour just
        // ended; image_syn_flag '0' marks it as pending.
        images.execSQL("insert into tour_client_visit_image (company_id, employee_id, tour_id, legid, image_name, image_path, image_syn_flag, image_num_val)"
                + " values ('501', '102', ?, '1', 'visit1.jpg', ?, '0', '1')", new Object[]{column("client_visit_header", "tour_id", "1"), image.getPath()});
        images.close();

        // Yesterday's row is complete and should be sent, while today's row is the one the test
        // expects to stay unsent.
        storeDay(common.getPreviousDate(), "(LT=21.1,LN=72.8,TS=" + common.getPreviousDate() + " 10:00:00)");
        storeDay(common.getDate(), "(LT=21.2,LN=72.9,TS=" + common.getDate() + " 10:00:00)");
    }

    private void runUploadService() {
        // Creates the service and delivers one start command directly, without going through
        // startService.
        Robolectric.buildService(ClientVisitDataSendService.class).create().startCommand(0, 1);
    }

    @Test
    public void syncFetchesTheCompanysCustomersIntoTheLocalTableAndStartsTheUpload() throws Exception {
        Activity sync = Robolectric.buildActivity(SyncDataActivity.class).setup().get();
        TextView status = sync.findViewById(R.id.textview_sync_status);
        // The sync runs off the main thread, so the test polls until the status text ends with
        // "synced" before reading it.
        StandIn.idleUntil(() -> status.getText().toString().endsWith("synced"));
        assertEquals("2 customers synced", status.getText().toString());
        assertEquals(ClientVisitDataSendService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        CustomerInformationDB db = new CustomerInformationDB(app);
        db.open();
        // ORDER BY customer_num fixes the row order so that the first row's values can be checked
        // against the server's data.
        Cursor c = db.showRecord("customer", " person_name, organisation_name, latitude ", " 1 ORDER BY customer_num ");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("Kiran Desai", c.getString(0));
        assertEquals("Desai Traders", c.getString(1));
        assertEquals("21.1959", c.getString(2));
        db.close();
    }

    @Test
    public void pendingRowsAreSentAndMarkedByTheIdsTheServerAnswers() throws Exception {
        storePendingRows();
        runUploadService();
        // The first wait covers the image, the header's flag_sync and yesterday's location row.
        // The second wait then requires that no details row keeps remotesynflag '0' and that the
        // header's remotesynflag is '1'.
        StandIn.idleUntil(() -> "1".equals(column("tour_client_visit_image", "image_syn_flag", "1"))
                && "1".equals(column("client_visit_header", "flag_sync", "1"))
                && "1".equals(column("locationarray", "syncflag", "date = '" + common.getPreviousDate() + "'")));
        StandIn.idleUntil(() -> column("client_visit_details", "_id", "remotesynflag = '0'") == null
                && "1".equals(column("client_visit_header", "remotesynflag", "1")));
        assertEquals("today's string is still growing", "0", column("locationarray", "syncflag", "date = '" + common.getDate() + "'"));

        // Queries the server to confirm that it now holds yesterday's string, whose first point
        // has latitude 21.1, and the last map record, which is the 21.1702 position stored at the
        // start.
        JSONArray day = new JSONArray(new NetworkDataHandler(app).getBackgroundLocation("21", "101", "501", common.getPreviousDate(), "102"));
        assertEquals("21.1", day.getJSONObject(0).getString("lat"));
        JSONArray last = new JSONArray(new NetworkDataHandler(app).getMapRecord("1", "101", "501"));
        assertEquals("21.1702", last.getJSONObject(0).getString("lat"));
    }

    @Test
    public void nothingIsMarkedSentWhileTheServerIsDown() throws Exception {
        storePendingRows();
        // With the server stopped, every upload request fails; the finally block restarts it
        // through StandIn.start.
        CompanyServer.stop();
        try {
            runUploadService();
            // There is no condition to wait for here, so the test idles the main looper 40 times
            // with 50 ms sleeps, about two seconds, to give any upload attempt time to finish
            // before it asserts that nothing changed.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals("0", column("client_visit_header", "remotesynflag", "1"));
            assertEquals("0", column("client_visit_header", "flag_sync", "1"));
            assertEquals("0", column("client_visit_details", "remotesynflag", "tour_leg_id = '1'"));
            assertEquals("0", column("tour_client_visit_image", "image_syn_flag", "1"));
            assertEquals("0", column("locationarray", "syncflag", "date = '" + common.getPreviousDate() + "'"));
        } finally {
            StandIn.start();
        }
    }

    @Test
    public void aReturningConnectionStartsTheUploadAndNoConnectionDoesNot() {
        // The first broadcast goes out with Robolectric's default active network, so the receiver
        // starts the upload service.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ClientVisitDataSendService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the receiver must start nothing. assertNull also depends on the
        // earlier start having been taken off the queue by getNextStartedService.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    private LocationManager gpsOn() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enables the GPS provider so the services' location requests receive the simulated fixes.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return lm;
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void aTourFixFillsTheLatestLegWithNoPositionAndTheCachedLocation() {
        // Stores 0.0, 0.0 as the cached location, so a later 21.25 can only come from the
        // simulated fix.
        StandIn.storeLocation(0.0, 0.0, common.getDateTime());
        StandIn.startTour();
        LocationManager lm = gpsOn();
        Robolectric.buildService(ClientVisitBackgroundService.class).create().startCommand(0, 1);
        // One fix should fill both the latest tour leg that has no position and the cached
        // location row.
        shadowOf(lm).simulateLocation(fix(21.25, 72.85));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("21.25", column("client_visit_details", "latitude", "tour_leg_id = '1'"));
        assertEquals("21.25", column("location", "loclatitude", "1"));
    }

    @Test
    public void theDaysFixesAppendToTodaysStringAfterYesterdaysIsSent() {
        storeDay(common.getPreviousDate(), "(LT=21.1,LN=72.8,TS=" + common.getPreviousDate() + " 10:00:00)");
        LocationManager lm = gpsOn();
        // Each pass starts the service, idles so that its location request is registered, feeds
        // one fix and then advances 50 seconds so the fix is recorded.
        for (double latitude : new double[]{21.3, 21.4}) {
            Robolectric.buildService(ForeGroundJobIntentService.class).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(lm).simulateLocation(fix(latitude, 72.9));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        }
        String rows = locationRows();
        String today = common.getDate();
        // Yesterday's row must end with syncflag 1. After it comes a single row for today holding
        // both fixes, appended in order as "(LT=21.3,LN=72.9,TS=<today> hh:mm:ss)(LT=21.4,...)",
        // with syncflag 0.
        assertTrue(rows, rows.matches(common.getPreviousDate() + " \\(LT=21\\.1[^;]*\\) 1;"
                + today + " \\(LT=21\\.3,LN=72\\.9,TS=" + today + " [0-9:]{8}\\)\\(LT=21\\.4,LN=72\\.9,TS=" + today + " [0-9:]{8}\\) 0;"));
        assertEquals("21.4", column("location", "loclatitude", "1"));
    }

    @Test
    public void aSecondStartWithNoNewFixDoesNotRecordTheOldOneAgain() {
        LocationManager lm = gpsOn();
        org.robolectric.android.controller.ServiceController<ForeGroundJobIntentService> service =
                Robolectric.buildService(ForeGroundJobIntentService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(lm).simulateLocation(fix(21.3, 72.9));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        // A second start command with no new fix, followed by 90 seconds of idling. Splitting on
        // "LT=21.3" gives 2 pieces when the fix is stored once and 3 when it is stored twice.
        service.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(locationRows(), 2, locationRows().split("LT=21\\.3").length);

        android.app.Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        // The service must have gone to the foreground with a notification whose channel was
        // created in NotificationManager.
        assertTrue(app.getSystemService(android.app.NotificationManager.class).getNotificationChannel(shown.getChannelId()) != null);
    }
}
