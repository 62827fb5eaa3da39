/*
 * Manages home-screen widgets whose settings and layouts come from the variant-2 accessors of
 * WidgetStore. For each widget, onUpdate sets the configured layout and a root click that
 * broadcasts to PriceBroadcastReceiver2. It also sends that receiver one broadcast at once and
 * arms a repeating alarm that sends the widget id every configured interval. onDeleted drops each
 * widget's config and cancels its alarm by rebuilding the alarm PendingIntent with the same
 * request code. onAppWidgetOptionsChanged redraws a widget from the layout its config gives now.
 */
package com.zaldeno.abokiforex.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

public class WidgetProvider2 extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // The layout ids are the same for every widget of this provider, so they are read once
        // before the loop.
        final WidgetLayoutIds layoutIds = WidgetStore.layoutIds2();
        for (int appWidgetId : appWidgetIds) {
            final WidgetConfig config = WidgetStore.config2(context, appWidgetId);
            int theLayoutId = config.layoutId();
            RemoteViews views = new RemoteViews(context.getPackageName(), theLayoutId);
            // Broadcast to the price receiver for this widget
            Intent intent = new Intent(context, PriceBroadcastReceiver2.class);
            // With flags 0, an existing PendingIntent with the same receiver and request code is
            // returned unchanged, keeping its old extras.
            intent.putExtra("appWidgetId", appWidgetId);
            // Create a PendingIntent to be triggered when the widget is clicked
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, 0);

            // Attach the PendingIntent to the root view of the widget
            views.setOnClickPendingIntent(layoutIds.rootId(), pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);
            // Done per widget, so each widget gets its own alarm, keyed by its id.
            scheduleUpdate(context, appWidgetId);
        }
    }
    /**
     * The + 1000 offset in the request code keeps the alarm PendingIntent apart from this widget's
     * click PendingIntent, which uses the bare id with the same receiver.
     */
    private void scheduleUpdate(Context context, int appWidgetId) {
        WidgetConfig config = WidgetStore.config2(context, appWidgetId);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, PriceBroadcastReceiver2.class);
        intent.putExtra("appWidgetId", appWidgetId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, appWidgetId + 1000, intent, 0
        );
        // Interval in ms: iMin 30 gives 30 * 60 * 1000 = 1,800,000.
        int iMin = config.intervalMinutes();
        context.sendBroadcast(intent);
        // The direct broadcast above refreshes at once; the first alarm is due about a second
        // later. RTC alarms do not wake a sleeping device, and inexact repeating lets the system
        // shift deliveries. Arming again with an equal PendingIntent replaces the earlier alarm
        // rather than adding one.
        alarmManager.setInexactRepeating(
                AlarmManager.RTC,
                System.currentTimeMillis() + 1000,
                iMin * 60 * 1000,
                pendingIntent
        );
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            WidgetConfig config = WidgetStore.config2(context, appWidgetId);
            config.delete();

            // Intent matching ignores extras, so this intent without extras finds the
            // PendingIntent scheduleUpdate made with the same receiver and code, and cancel stops
            // its alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context,
                    appWidgetId + 1000,
                    new Intent(context, PriceBroadcastReceiver2.class),
                    0
            );
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Runs when the widget's options change, for example on a resize. It reads the layout id again
     * and pushes a new RemoteViews, which replaces the widget's views in full.
     */
    @Override public void onAppWidgetOptionsChanged(Context context,
                                                    AppWidgetManager appWidgetManager,
                                                    int appWidgetId,
                                                    Bundle newOptions) {
        WidgetConfig config = WidgetStore.config2(context, appWidgetId);
        int theNewLayoutId = config.layoutId();

        RemoteViews views = new RemoteViews(context.getPackageName(), theNewLayoutId);
        WidgetViewUpdater.applyLayout(context, views, appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
