/*
 * stopTracking cancels the work by the unique name BackgroundStartWorker uses, then asks the
 * platform to stop the service. StopAlarmReceiver ends the day through the same method, and the
 * worker always reports success.
 */
package com.mireto.promanager.utility;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Cancels the day's periodic location work and stops the background location service at the end
 * of the working day.
 */
public class BackgroundStopWorker extends Worker {

    public BackgroundStopWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        stopTracking(getApplicationContext());
        return Result.success();
    }

    static void stopTracking(Context context) {
        WorkManager.getInstance(context).cancelUniqueWork(BackgroundStartWorker.LOCATION_WORK_NAME);
        context.stopService(new Intent(context, ForeGroundJobIntentService.class));
    }
}
