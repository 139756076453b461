package com.mireto.promanager.utility;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Stops the background location service at the end of the working day.
 */
public class BackgroundStopWorker extends Worker {

    public BackgroundStopWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        context.stopService(new Intent(context, ForeGroundJobIntentService.class));
        return Result.success();
    }
}
