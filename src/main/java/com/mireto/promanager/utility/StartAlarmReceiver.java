/*
 * Schedules the periodic work before starting the service, so the alarm's immediate run is
 * followed by runs of the queued request. A second alarm on the same day leaves the queued request
 * as it is, because of the KEEP policy.
 */
package com.mireto.promanager.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * The daily start alarm of Common.setBackgroundLocation: starts the background location service
 * and its periodic work, as BackgroundStartWorker does.
 */
public class StartAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BackgroundStartWorker.scheduleTracking(context);
        ContextCompat.startForegroundService(context, new Intent(context, ForeGroundJobIntentService.class));
    }
}
