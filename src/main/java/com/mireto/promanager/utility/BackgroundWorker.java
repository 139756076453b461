/*
 * startForegroundService allows the start from the background on newer Android versions, which in
 * turn requires the service to call startForeground soon after. The worker returns success at once
 * and does not wait for the service.
 */
package com.mireto.promanager.utility;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * One run of the background location service (ForeGroundJobIntentService), enqueued by
 * WorkManager, periodically or once.
 */
public class BackgroundWorker extends Worker {

    public BackgroundWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        ContextCompat.startForegroundService(context, new Intent(context, ForeGroundJobIntentService.class));
        return Result.success();
    }
}
