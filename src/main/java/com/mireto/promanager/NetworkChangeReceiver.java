/*
 * On each broadcast it receives, starts ClientVisitDataSendService unless NetworkUtil reports
 * "error". A null status makes equals throw inside the try; that exception and any failure to
 * start are swallowed, and nothing starts.
 */
package com.mireto.promanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mireto.promanager.utility.ClientVisitDataSendService;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        String status = NetworkUtil.getConnectivityStatusString(context);
        try{
            if (!status.equals("error") && status != null) {
                context.startService(new Intent(context, ClientVisitDataSendService.class));
            }
        }catch (Exception e){
        }
    }
}
