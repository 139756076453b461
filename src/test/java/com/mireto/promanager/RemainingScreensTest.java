/*
 * Covers the screens that the tour and report tests do not reach. These are a test screen that
 * enqueues and cancels tagged location work through WorkManager, a demo screen that toasts
 * positions sent to it and unregisters its receivers on destroy, and two screens that only show a
 * layout. Each test runs against a fresh application, with WorkManager set up for it and fine
 * location granted.
 */
package com.mireto.promanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(AppTestRunner.class)
public class RemainingScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // WorkManager must be bound to this test's application before any screen enqueues work.
        StandIn.startProviders();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Lists every work record with the tag, including finished and cancelled ones, and blocks on
     * the future.
     */
    private List<WorkInfo> tagged() throws Exception {
        return WorkManager.getInstance(app).getWorkInfosByTag(TestActivity.LOCATION_WORK_TAG).get();
    }

    @Test
    public void testScreenEnqueuesLocationWorkersAndCancelsThemByTag() throws Exception {
        Activity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        test.findViewById(R.id.button_start_worker).performClick();
        test.findViewById(R.id.button_check_running).performClick();
        // After both taps, two tagged records exist and exactly one of them is cancelled.
        List<WorkInfo> work = tagged();
        assertEquals(2, work.size());
        int cancelled = 0;
        for (WorkInfo info : work) {
            cancelled += info.getState() == WorkInfo.State.CANCELLED ? 1 : 0;
        }
        assertEquals("the start worker replaces the periodic one", 1, cancelled);

        // Stop cancels by tag, so every record, including the one already cancelled, must read
        // CANCELLED.
        test.findViewById(R.id.button_stop_worker).performClick();
        for (WorkInfo info : tagged()) {
            assertEquals(WorkInfo.State.CANCELLED, info.getState());
        }
    }

    @Test
    public void demoScreenShowsThePositionTheTrackerBroadcasts() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before setup so the screen finds it on when it starts.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        org.robolectric.android.controller.ActivityController<DemoActivity> demo = Robolectric.buildActivity(DemoActivity.class).setup();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.3);
        fix.setLongitude(72.9);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // The position reaches the screen through the main looper, which is drained before the
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your Location is - \nLat: 21.3\nLong: 72.9", ShadowToast.getTextOfLatestToast());
        demo.destroy();
        // The prefix test catches the screen class and its nested or anonymous classes, for
        // example DemoActivity$1, so no receiver of the screen may outlive destroy.
        assertFalse(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.getBroadcastReceiver().getClass().getName().startsWith(DemoActivity.class.getName())));
    }

    @Test
    public void layoutOnlyScreensOpen() {
        // Each check passes when setup completes and the screen has not called finish.
        assertFalse(Robolectric.buildActivity(DemoDesignActivity.class).setup().get().isFinishing());
        assertFalse(Robolectric.buildActivity(ScrollviewTestActivity.class).setup().get().isFinishing());
    }
}
