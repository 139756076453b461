package com.mireto.promanager.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The daily stop alarm of Common.setBackgroundLocation: stops the background location service.
 */
public class StopAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.stopService(new Intent(context, ForeGroundJobIntentService.class));
    }
}
