package com.zaldeno.abokiforex.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

/**
 * Draws each widget from its stored config and refreshes prices through PriceBroadcastReceiver4,
 * both on tap and on a repeating alarm.
 */
public class WidgetProvider4 extends android.appwidget.AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Layout view ids are read once and shared by every widget in this batch.
        WidgetLayoutIds ids = WidgetStore.layoutIds4();

        for (int appWidgetId : appWidgetIds) {
            //retrieve widget configuration
            WidgetConfig config = WidgetStore.config4(context, appWidgetId);

            int layoutId = config.layoutId();

            RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);


            //manual update on click button
            Intent buttonIntent = new Intent(context, PriceBroadcastReceiver4.class);
            buttonIntent.putExtra("appWidgetId", appWidgetId);

            // IMPORTANT: make PendingIntent unique for each widget using requestCode=appWidgetId
            PendingIntent buttonPending = PendingIntent.getBroadcast(context, appWidgetId, buttonIntent, 0);
            views.setOnClickPendingIntent(ids.rootId(), buttonPending);
            appWidgetManager.updateAppWidget(appWidgetId, views);


            // automatic update based on user defined config
            scheduleUpdate(context, appWidgetId);
        }
    }


    /** Called when widget options change (e.g., resized) */
    @Override
    public void onAppWidgetOptionsChanged(Context context,
                                          AppWidgetManager appWidgetManager,
                                          int appWidgetId,
                                          Bundle newOptions) {
        WidgetConfig config = WidgetStore.config4(context, appWidgetId);
        int layoutId = config.layoutId();

        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        WidgetViewUpdater.applyLayout(context,views,appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }


    // When a widget is deleted
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            // Clean up stored configuration
            WidgetConfig config = WidgetStore.config4(context, id);
            config.delete();

            // Cancel alarm if any
            Intent intent = new Intent(context, PriceBroadcastReceiver4.class);
            // Request code and intent must match scheduleUpdate's (id + 1000, same receiver).
            // Extras are ignored when matching, so this finds and cancels that widget's alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id + 1000, intent, 0);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
    }



    /**
     * Runs the receiver once now, then repeats it. Calling this again for the same widget replaces
     * its earlier alarm, since the PendingIntent is the same.
     */
    private void scheduleUpdate(Context context, int appWidgetId) {
        WidgetConfig config = WidgetStore.config4(context, appWidgetId);

        // Set up an intent to trigger the broadcast receiver
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, PriceBroadcastReceiver4.class);
        intent.putExtra("appWidgetId", appWidgetId);  // Pass the widget ID

        // IMPORTANT: make PendingIntent unique for each widget using requestCode=appWidgetId+1000
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId+1000, intent,0);

        // Schedule the alarm for every interval minutes
        long intervalMillis = config.intervalMinutes() * 60 * 1000;  // Convert minutes to milliseconds

        // Call the receiver manually for the first run
        context.sendBroadcast(intent);  // This triggers the receiver immediately
        // RTC does not wake the device, and inexact timing lets the system batch alarms. The
        // interval is minutes times 60 000, so 15 minutes gives 900 000 ms.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + 1000,
                intervalMillis, pendingIntent);


    }


}
