/*
 * Receives the repeating alarm broadcast and hands the work to BackgroundService while holding a
 * wake lock, which that service releases through completeWakefulIntent.
 */
package com.dralemex.wikipaintings.notifications;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.dralemex.wikipaintings.shared.EventLogger;

public class AlarmReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventLogger.log(context, "1. Starting startWakefulService");
        startWakefulService(context, new Intent(context, BackgroundService.class));
    }
}
