package com.mireto.promanager.utility;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/**
 * Starts the background location service at the start of the working day.
 */
public class BackgroundStartWorker extends BackgroundWorker {

    public BackgroundStartWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
}
