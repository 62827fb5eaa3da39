package com.zaldeno.abokiforex.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * Starts a widget kind's background service, as a foreground service, for the widget and refresh
 * kind that the broadcast names.
 */
abstract class PriceBroadcastReceiver extends BroadcastReceiver {
    private final Class<?> service;

    PriceBroadcastReceiver(Class<?> service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent start = new Intent(context, service);
        start.putExtra("appWidgetId", intent.getIntExtra("appWidgetId", 0));
        start.putExtra("manualRefresh", intent.getBooleanExtra("manualRefresh", false));
        ContextCompat.startForegroundService(context, start);
    }
}
