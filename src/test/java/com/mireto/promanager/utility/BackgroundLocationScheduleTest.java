/*
 * Exercises the daily background-location schedule under Robolectric. Common.setBackgroundLocation
 * registers two alarms: firing the first starts ForeGroundJobIntentService and enqueues unique
 * periodic work under BackgroundStartWorker.LOCATION_WORK_NAME, and firing the second stops the
 * service and cancels that work. A second test checks that an end time already past gives the
 * BackgroundStopWorker request a delay of more than 23 hours. A third drives the start through
 * Common.startService and the stop through BackgroundStopWorker. setUp must run first so the
 * providers and a stored profile exist in the "Haajri" database that the tests edit.
 */
package com.mireto.promanager.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.mireto.promanager.StandIn;
import com.mireto.promanager.general.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.mireto.promanager.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class BackgroundLocationScheduleTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandIn.startProviders();
        StandIn.storeProfile();
    }

    /**
     * Returns the single WorkInfo of the unique location work. The assert fails when that name has
     * no work or more than one entry, so every call also checks that the work stayed unique.
     */
    private WorkInfo tracking() throws Exception {
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(BackgroundStartWorker.LOCATION_WORK_NAME).get();
        assertEquals(1, work.size());
        return work.get(0);
    }

    @Test
    public void dailyAlarmsStartAndStopTheLocationServiceAndItsPeriodicWork() throws Exception {
        // The interval is written straight into acomemp before scheduling, so
        // setBackgroundLocation reads 30 and the periodic work is expected to get a 30-minute
        // interval.
        SQLiteDatabase profile = SQLiteDatabase.openDatabase(app.getDatabasePath("Haajri").getPath(), null, 0);
        profile.execSQL("update acomemp set interval_time = '30'");
        profile.close();
        new Common(app).setBackgroundLocation("1");
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Index 0 is the start alarm and index 1 the stop alarm, as the sends below show.
        assertEquals(2, alarms.size());

        alarms.get(0).operation.send();
        // Idling the main looper lets the broadcast from the alarm's PendingIntent be handled
        // before the started service is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ForeGroundJobIntentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        WorkInfo periodic = tracking();
        assertEquals(WorkInfo.State.ENQUEUED, periodic.getState());
        // Reads the WorkSpec's intervalDuration on another thread through WorkManager's own
        // database and waits for it with get(); 30 minutes is 1,800,000 ms.
        assertEquals(TimeUnit.MINUTES.toMillis(30), (long) Executors.newSingleThreadExecutor().submit(() -> WorkManagerImpl
                .getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(periodic.getId().toString()).intervalDuration).get());
        alarms.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a second start keeps the queued work", periodic.getId(), tracking().getId());

        // Firing the stop alarm both stops the service and cancels the unique work, which
        // tracking() still lists, now in state CANCELLED.
        alarms.get(1).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ForeGroundJobIntentService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(WorkInfo.State.CANCELLED, tracking().getState());

        new Common(app).setBackgroundLocation("1");
        assertEquals("alarms are set once", 2,
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void aDayEndTimeAlreadyPastStopsTheServiceTomorrow() throws Exception {
        // For example, at 14:07 the end time is stored as "14:06:00", one minute behind now, so
        // today's stop time has already passed when the worker is set.
        java.util.Calendar past = java.util.Calendar.getInstance();
        past.add(java.util.Calendar.MINUTE, -1);
        SQLiteDatabase profile = SQLiteDatabase.openDatabase(app.getDatabasePath("Haajri").getPath(), null, 0);
        profile.execSQL("update acomemp set end_time = ?", new Object[]{String.format("%02d:%02d:00",
                past.get(java.util.Calendar.HOUR_OF_DAY), past.get(java.util.Calendar.MINUTE))});
        profile.close();
        new Common(app).setBackgroundWorker("1");
        // Searches the work tagged LOCATION_WORK_TAG for the BackgroundStopWorker request and
        // returns its initial delay. It returns -1 when no such request exists, which then fails
        // the check below.
        long delay = Executors.newSingleThreadExecutor().submit(() -> {
            for (WorkInfo work : WorkManager.getInstance(app).getWorkInfosByTag(Common.LOCATION_WORK_TAG).get()) {
                androidx.work.impl.model.WorkSpec spec = WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao()
                        .getWorkSpec(work.getId().toString());
                if (spec.workerClassName.equals(BackgroundStopWorker.class.getName())) {
                    return spec.initialDelay;
                }
            }
            return -1L;
        }).get();
        // More than 23 hours means the stop was moved to the same time tomorrow, about 24 hours
        // less one minute, rather than run at once.
        assertEquals(true, delay > TimeUnit.HOURS.toMillis(23));
    }

    @Test
    public void workersStartAndStopTheLocationService() throws Exception {
        new Common(app).startService(9, 30);
        // The service is started asynchronously, so idleUntil waits for a recorded start instead
        // of checking at once; peek leaves the Intent queued for the next line.
        StandIn.idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ForeGroundJobIntentService.class.getName(), started.getComponent().getClassName());

        // A one-off BackgroundStopWorker on its own must stop the service. The one-element array
        // lets the lambda keep the Intent it polls, because getNextStoppedService removes it from
        // Robolectric's queue.
        WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(BackgroundStopWorker.class).build());
        Intent[] stopped = new Intent[1];
        StandIn.idleUntil(() -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null);
        assertEquals(ForeGroundJobIntentService.class.getName(), stopped[0].getComponent().getClassName());
    }
}
