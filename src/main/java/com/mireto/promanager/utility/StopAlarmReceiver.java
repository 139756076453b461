/*
 * Delegates to BackgroundStopWorker.stopTracking, so the alarm and the worker end the day in
 * exactly the same way.
 */
package com.mireto.promanager.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The daily stop alarm of Common.setBackgroundLocation: cancels the periodic location work and
 * stops the background location service, as BackgroundStopWorker does.
 */
public class StopAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BackgroundStopWorker.stopTracking(context);
    }
}
