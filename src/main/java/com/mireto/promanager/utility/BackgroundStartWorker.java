/*
 * doWork first queues the periodic work through scheduleTracking, then lets
 * BackgroundWorker.doWork start the service for this run. The day therefore starts with one run
 * now, and the later runs come from the queued request. StartAlarmReceiver uses the same
 * scheduleTracking.
 */
package com.mireto.promanager.utility;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.mireto.promanager.general.Common;

import java.util.concurrent.TimeUnit;

/**
 * Starts the background location service at the start of the working day, and has WorkManager
 * start it again every interval_time minutes of the stored profile until the day's stop.
 */
public class BackgroundStartWorker extends BackgroundWorker {
    /** The day's periodic location work. A second start keeps the one already queued. */
    public static final String LOCATION_WORK_NAME = "LOCATION_TRACKING";

    public BackgroundStartWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        scheduleTracking(getApplicationContext());
        return super.doWork();
    }

    static void scheduleTracking(Context context) {
        Cursor profile = new Common(context).getUserRecord();
        // The first profile row must exist and its value must parse as a whole number; otherwise
        // this throws instead of scheduling.
        profile.moveToFirst();
        // Column 17 of the profile is interval_time, in minutes. WorkManager raises it to 15.
        long interval = Long.parseLong(profile.getString(17));
        profile.close();
        // Making the initial delay equal to the period keeps the first periodic run from following
        // right after the run started now. With 30, the service starts now, again about 30 minutes
        // later and every 30 after that. The periodic class is BackgroundWorker, so those runs
        // only start the service and queue nothing.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(BackgroundWorker.class, interval, TimeUnit.MINUTES)
                .setInitialDelay(interval, TimeUnit.MINUTES)
                .addTag(Common.LOCATION_WORK_TAG)
                .build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(LOCATION_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request);
    }
}
