/*
 * Walks a tour through its screens and checks what each screen leaves in the local tables. Tours
 * start from StartClientVisitActivity. Visits are saved from NewClientVisitActivity after a
 * customer is picked in the search list, and tours end from EndTourActivity or
 * EndClientVisitActivity. Results are read back through Common.fetchResult, the latest dialog,
 * started intents and map markers. Location comes from the shadow LocationManager as a stored row,
 * a last known fix, or a fix delivered while a refresh waits. Each test starts with a fresh
 * application, the employee 102 profile stored, fine location granted and WorkManager set up.
 */
package com.mireto.promanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.utility.ClientVisitDataSendService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.mireto.promanager.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class ToursTest {
    /**
     * The position most tests store as the device's last location; customers are placed relative
     * to it.
     */
    static final double LAT = 21.1702, LNG = 72.8311;
    /** One degree of latitude in km, as the customer list measures it. */
    static final double KM_PER_DEGREE = 60 * 1.1515 * 1.609344;

    private Application app;
    private Common common;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        common = new Common(app);
        StandIn.startProviders();
        // Every test acts as employee 102 of company 501.
        StandIn.storeProfile();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private static Intent next(Activity activity) {
        // Skips intents without a component and returns the first explicit one started, or null
        // when there was none.
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** The legs of the open tour, in order: client name, leg id, last location flag. */
    private String legs() {
        // The where clause " 1 " selects every row, in table order.
        Cursor c = common.fetchResult("client_visit_details", " client_name, tour_leg_id, last_location_flag, tour_id_complete ", " 1 ");
        StringBuilder legs = new StringBuilder();
        while (c.moveToNext()) {
            // Each row reads name/leg/last_location_flag/tour_id_complete followed by ';', for
            // example "Tour Started At/1/0/0;"; no rows give an empty string.
            legs.append(c.getString(0)).append('/').append(c.getString(1)).append('/').append(c.getString(2))
                    .append('/').append(c.getString(3)).append(';');
        }
        return legs.toString();
    }

    private Activity pickCustomer(double kmNorth) {
        // The customer lies due north by kmNorth, so on the list's measure its distance from the
        // stored position is kmNorth km.
        StandIn.storeCustomer("C1", "Kiran Desai", "Desai Traders", LAT + kmNorth / KM_PER_DEGREE, LNG);
        Activity search = Robolectric.buildActivity(SearchCustomerActivity.class).setup().get();
        ListView list = search.findViewById(R.id.listview_customer);
        // The click listener sits on the row's inner layout, so row 0 is built from the adapter
        // and that layout is tapped.
        list.getAdapter().getView(0, null, list).findViewById(R.id.linear_main_customer).performClick();
        return search;
    }

    private GoogleMap mapOf(AppCompatActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The map arrives through a callback on the main looper, so it is null until idle runs.
        idle();
        return map[0];
    }

    @Test
    public void aTourStartsWithItsHeaderAndFirstLeg() {
        StandIn.storeLocation(LAT, LNG, common.getDateTime());
        // A fresh stored position lets the start button use it without a new fix.
        StandIn.startTour();
        assertEquals("Visit details saved", dialogMessage());
        // One leg: the start point as leg 1, with last_location_flag 0 because the stored position
        // was used, and the tour not complete.
        assertEquals("Tour Started At/1/0/0;", legs());
        // An open tour has a non-empty tour id.
        assertEquals(common.getTourId("0").isEmpty(), false);
    }

    @Test
    public void aStoredPositionOlderThanThreeMinutesIsReplacedByAFreshFix() {
        // A timestamp years in the past is older than three minutes, so the stored row is not
        // used.
        StandIn.storeLocation(LAT, LNG, "2020-01-01 09:00:00");
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.2);
        fix.setLongitude(72.9);
        // The refresh uses the last known GPS fix, which differs from the stored position so the
        // test can tell them apart.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        StandIn.startTour();
        // last_location_flag is 1 when a new fix replaced the stored position.
        assertEquals("Tour Started At/1/1/0;", legs());
        Cursor c = common.fetchResult("client_visit_details", " latitude ", " 1 ");
        c.moveToFirst();
        assertEquals("21.2", c.getString(0));
    }

    @Test
    public void myLocationSavesTheRefreshedFixNotTheOneItOpenedWith() {
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location cached = new Location(LocationManager.GPS_PROVIDER);
        cached.setLatitude(LAT);
        cached.setLongitude(LNG);
        // The screen opens with this cached fix.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, cached);
        Activity screen = Robolectric.buildActivity(MyLocationActivity.class).setup().get();
        idle();
        screen.findViewById(R.id.button_refresh).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.1931);
        fix.setLongitude(72.8279);
        fix.setTime(System.currentTimeMillis());
        // The fix arrives while the refresh started by the tap is waiting.
        shadowOf(lm).simulateLocation(fix);
        idle();
        screen.findViewById(R.id.button_mylocation).performClick();
        Cursor c = common.getLastLocation();
        c.moveToFirst();
        // Columns 1 and 2 of the last location row are latitude and longitude; the refreshed fix
        // was saved, not the cached one.
        assertEquals("21.1931/72.8279", c.getDouble(1) + "/" + c.getDouble(2));
    }

    private static Location fix(String provider, double latitude, double longitude) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Stamped with the current time, like a live fix.
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    private LocationManager providersOn() {
        // Both providers are on, so either can answer a refresh.
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return lm;
    }

    @Test
    public void theTourStartsFromTheLastRefreshedFixAndEachRefreshWaitsForItsOwn() {
        StandIn.storeLocation(LAT, LNG, common.getDateTime());
        LocationManager lm = providersOn();
        Activity start = Robolectric.buildActivity(StartClientVisitActivity.class).setup().get();
        // The first refresh gets no fix at all.
        start.findViewById(R.id.button_refresh).performClick();
        idle();
        start.findViewById(R.id.button_refresh).performClick();
        // A GPS fix at 21.19 answers the second refresh.
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 21.19, 72.82));
        idle();
        start.findViewById(R.id.button_refresh).performClick();
        // The third refresh waits through 40 seconds of looper time, running anything scheduled in
        // it, before a network fix at 21.21 arrives.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(40));
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 21.21, 72.84));
        idle();
        start.findViewById(R.id.client_visit_start1).performClick();
        assertEquals("Tour Started At/1/1/0;", legs());
        // The start leg takes 21.21 from the last refresh, not the 21.19 fix or the stored
        // position.
        assertEquals("21.21", column("client_visit_details", "latitude", "1"));
    }

    @Test
    public void theStartScreenLooksUpTheLocationOnceItIsAllowed() {
        StandIn.storeLocation(LAT, LNG, common.getDateTime());
        // Without the permission the start button stays hidden.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity start = Robolectric.buildActivity(StartClientVisitActivity.class).setup().get();
        idle();
        assertEquals(android.view.View.GONE, start.findViewById(R.id.client_visit_start1).getVisibility());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Grants in the shadow first, so any check the screen makes agrees with the granted result
        // passed directly to the callback with request code 1.
        start.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(android.view.View.VISIBLE, start.findViewById(R.id.client_visit_start1).getVisibility());
    }

    @Test
    public void aSearchThatFindsNoFixClosesItsDialog() {
        providersOn();
        // Both location screens get the same check.
        for (Class<? extends Activity> screen : java.util.List.of(MyLocationActivity.class, CreateCustomerLocationActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            idle();
            activity.findViewById(R.id.button_refresh).performClick();
            // No fix ever arrives, and 80 seconds of looper time lets any wait the search
            // scheduled run out.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(80));
            // The screen's simple name labels a failure.
            assertEquals(screen.getSimpleName(), false, ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void theTourScreensOpenWithAHeaderThatHasNoLegYet() {
        com.mireto.promanager.database.ClientVisitSqlLiteDB db = new com.mireto.promanager.database.ClientVisitSqlLiteDB(app);
        db.open();
        // A header for tour T1 with no detail rows, so the tour has no leg.
        db.insertClientvisitinfoHeaderTable("T1", "0", "0", "Day tour", "0");
        db.close();
        Activity home = Robolectric.buildActivity(ClientVisitHomeActivity.class).setup().get();
        // The home screen treats the header alone as an open tour.
        assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.finishtourBtn).getVisibility());

        Activity end = Robolectric.buildActivity(EndTourActivity.class).setup().get();
        idle();
        end.findViewById(R.id.client_visit_start1).performClick();
        // The end screen asks in a dialog; yes goes on to find there is no active tour to end.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        assertEquals("No active tour", dialogMessage());
    }

    @Test
    public void endTourRefreshStoresTheFirstFixWhenNoneWasStored() {
        StandIn.storeLocation(LAT, LNG, common.getDateTime());
        StandIn.startTour();
        // Deletes every stored position from the location table in MyDB, so the end screen starts
        // with none.
        app.openOrCreateDatabase("MyDB", 0, null).execSQL("delete from location");
        LocationManager lm = providersOn();
        Activity end = Robolectric.buildActivity(EndTourActivity.class).setup().get();
        idle();
        end.findViewById(R.id.button_refresh).performClick();
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 21.2, 72.9));
        idle();
        Cursor c = common.getLastLocation();
        assertTrue(c.moveToFirst());
        // The first fix after the refresh becomes the stored position.
        assertEquals("21.2/72.9", c.getDouble(1) + "/" + c.getDouble(2));
    }

    @Test
    public void aNearCustomerOpensTheVisitAndAFarOneAsksFirst() {
        StandIn.storeLocation(LAT, LNG, common.getDateTime());
        // At 0.45 km the customer counts as near: the visit screen opens at once and is_location
        // is "1".
        Activity search = pickCustomer(0.45);
        assertEquals(NewClientVisitActivity.class.getName(), next(search).getComponent().getClassName());
        assertEquals("1", app.getSharedPreferences("customer_record", 0).getString("is_location", ""));

        // At 0.55 km the customer counts as far: nothing starts, a confirmation dialog appears and
        // is_location is "2", so the limit lies between the two distances.
        search = pickCustomer(0.55);
        assertEquals(null, next(search));
        assertEquals("Your Current location is not near to customer location, Do you want to continue?", dialogMessage());
        assertEquals("2", app.getSharedPreferences("customer_record", 0).getString("is_location", ""));
    }

    @Test
    public void searchFiltersByNameOrOrganisationIgnoringCase() {
        StandIn.storeCustomer("C1", "Kiran Desai", "Desai Traders", LAT, LNG);
        StandIn.storeCustomer("C2", "Meera Joshi", "Joshi Farms", LAT, LNG);
        Activity search = Robolectric.buildActivity(SearchCustomerActivity.class).setup().get();
        ListView list = search.findViewById(R.id.listview_customer);
        android.widget.SearchView searchView = search.findViewById(R.id.searchview);
        // "FARMS" matches one organisation despite the case, "kiran" matches one name, and the
        // empty query shows both.
        searchView.setQuery("FARMS", false);
        assertEquals(1, list.getAdapter().getCount());
        searchView.setQuery("kiran", false);
        assertEquals(1, list.getAdapter().getCount());
        searchView.setQuery("", false);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aVisitIsStoredAsTheNextLegOfTheOpenTourAndShownOnTheMap() {
        StandIn.storeLocation(LAT, LNG, common.getDateTime());
        StandIn.startTour();
        // A sticky battery broadcast with level 37 of scale 50, which the visit stores as 37 × 100
        // / 50 = 74.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 50));
        // At 0.1 km the customer is near enough to open the visit without asking.
        Activity search = pickCustomer(0.1);
        // The visit screen gets the intent the search started, carrying the picked customer.
        Activity visit = Robolectric.buildActivity(NewClientVisitActivity.class, next(search)).setup().get();
        ((EditText) visit.findViewById(R.id.edittext_visit_purpose)).setText("Demo");
        ((EditText) visit.findViewById(R.id.edittext_visit_feedback)).setText("Interested");
        visit.findViewById(R.id.button_save_visit).performClick();
        assertEquals("Visit details saved", dialogMessage());
        // The visit becomes leg 2 of the open tour with last_location_flag 1, and the tour stays
        // incomplete.
        assertEquals("Tour Started At/1/0/0;Kiran Desai/2/1/0;", legs());
        Cursor c = common.fetchResult("client_visit_details", " visit_purpose, customer_id, is_location_near, visit_duration, battery_status ", " tour_leg_id = '2' ");
        c.moveToFirst();
        assertEquals("Demo", c.getString(0));
        assertEquals("C1", c.getString(1));
        // The near flag is "1", the duration "0" and the battery "74", as worked out above.
        assertEquals("1", c.getString(2));
        assertEquals("0", c.getString(3));
        assertEquals("74", c.getString(4));

        AppCompatActivity current = Robolectric.buildActivity(VisitActivity.class).setup().get();
        GoogleMap map = mapOf(current);
        // Markers follow leg order: the start point first, then the visit.
        assertEquals(2, map.getMarkers().size());
        assertEquals("Tour Started At", map.getMarkers().get(0).getTitle());
        assertEquals("Kiran Desai", map.getMarkers().get(1).getTitle());
    }

    @Test
    public void aVisitNeedsAnOpenTour() {
        Activity visit = Robolectric.buildActivity(NewClientVisitActivity.class).setup().get();
        ((EditText) visit.findViewById(R.id.edittext_visit_purpose)).setText("Demo");
        visit.findViewById(R.id.button_save_visit).performClick();
        // Without a tour the save is refused and no leg is written.
        assertEquals("Please start a tour first", dialogMessage());
        assertEquals("", legs());
    }

    @Test
    public void endingFromTheVisitScreenClosesTheTourAndSendsItOverHttps() throws Exception {
        // The server must be running because ending from this screen uploads the tour.
        StandIn.start();
        StandIn.storeLocation(LAT, LNG, common.getDateTime());
        StandIn.startTour();
        Activity end = Robolectric.buildActivity(EndClientVisitActivity.class).setup().get();
        end.findViewById(R.id.client_visit_end).performClick();
        // The upload runs in the background, and the wait ends when the end leg is marked as sent.
        StandIn.idleUntil(() -> "1".equals(column("client_visit_details", "remotesynflag", "tour_leg_id = '2'")));
        idle();
        assertEquals("Tour record updated successfully", dialogMessage());
        // Ending here adds an End Point as leg 2 with flag 0, and both legs are marked complete.
        assertEquals("Tour Started At/1/0/1;End Point/2/0/1;", legs());
        assertEquals("1", column("client_visit_header", "tour_id_complete", "1"));
        // The header is complete and synced, and both legs carry the sync flag.
        assertEquals("1", column("client_visit_header", "flag_sync", "1"));
        assertEquals("1", column("client_visit_details", "remotesynflag", "tour_leg_id = '1'"));
        // With the tour closed, the visit map has nothing to show.
        assertEquals(0, mapOf(Robolectric.buildActivity(VisitActivity.class).setup().get()).getMarkers().size());
    }

    private String column(String table, String column, String where) {
        Cursor c = common.fetchResult(table, column, where);
        // Returns the first column of the first matching row, or null when no row matches.
        return c.moveToFirst() ? c.getString(0) : null;
    }

    @Test
    public void endingTheTourAddsTheEndPointLegMarksItFinishedAndStartsTheUpload() {
        StandIn.storeLocation(LAT, LNG, common.getDateTime());
        StandIn.startTour();
        Activity end = Robolectric.buildActivity(EndTourActivity.class).setup().get();
        idle();
        end.findViewById(R.id.client_visit_start1).performClick();
        // Confirming in the end screen's dialog ends the tour.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        idle();
        assertEquals("Tour record updated successfully", dialogMessage());
        // On this path the End Point leg has flag 1, unlike the visit-screen path above.
        assertEquals("Tour Started At/1/0/1;End Point/2/1/1;", legs());
        Cursor header = common.fetchResult("client_visit_header", " tour_id_complete ", " 1 ");
        header.moveToFirst();
        assertEquals("1", header.getString(0));
        // No open tour id remains.
        assertEquals("", common.getTourId("0"));
        // The upload service was started; Robolectric records the start instead of running it.
        assertEquals(ClientVisitDataSendService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
