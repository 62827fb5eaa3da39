/*
 * Runs price refreshes for widgets that use the variant-1 settings and layouts of WidgetStore, as
 * a started service. Each onStartCommand call first puts the service in the foreground on Android
 * O and later, then reads the widget id and manual-refresh flag from the intent. It runs an
 * UpdateTask for them on a new thread. The task draws the widget's layout, fetches the price for
 * the configured source, and shows either the price or an error. It then wires the refresh and
 * open click targets and pushes the views through AppWidgetManager. The context field set in
 * onCreate is shared by every task.
 */
package com.zaldeno.abokiforex.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.zaldeno.abokiforex.activities.MainActivity;
import com.zaldeno.abokiforex.R;

public class BackgroundService1 extends Service {
    /**
     * Set to the service itself in onCreate, which the platform runs before any onStartCommand, so
     * every UpdateTask finds it set when its thread starts.
     */
    private Context context;


    /**
     * Binding is not supported; the service is used only by being started, which onStartCommand
     * handles.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * One refresh of one widget; startId links the task to the start request that made it, so the
     * final stopSelf refers to that request.
     */
    private final class UpdateTask implements Runnable {
        private final int appWidgetId;
        /**
         * True when the start came from the refresh click wired below, which puts manualRefresh
         * true in its intent; only then is the loading state drawn before the fetch.
         */
        private boolean manualRefresh;
        private final int startId;

        UpdateTask(int appWidgetId, boolean manualRefresh, int startId) {
            this.appWidgetId = appWidgetId;
            this.manualRefresh = manualRefresh;
            this.startId = startId;
        }

        public void run() {
            // This sets the handler of this task's own thread, so an uncaught exception in the task
            // is only logged; other threads keep the platform's handler.
            Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                public void uncaughtException(Thread t, Throwable e) {
                    Log.e("Error" + Thread.currentThread().getStackTrace()[2], e.getLocalizedMessage());
                }
            });

            // Both lookups use the variant-1 accessors of WidgetStore, matching the
            // PriceBroadcastReceiver1 used for the refresh click below.
            final WidgetLayoutIds layoutIds = WidgetStore.layoutIds1();
            final WidgetConfig config = WidgetStore.config1(getApplicationContext(), appWidgetId);
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // The layout comes from this widget's own config, and a new RemoteViews starts with no
            // changes applied.
            int theLayoutId = config.layoutId();
            RemoteViews views = new RemoteViews(context.getPackageName(), theLayoutId);
            if(manualRefresh) {
                WidgetViewUpdater.showLoading(getApplicationContext(), views, layoutIds, appWidgetId);
            }
            // The first push shows the base layout, plus the loading state on a manual refresh,
            // before the fetch runs.
            appWidgetManager.updateAppWidget(appWidgetId, views);

            String source = config.source();
            // valueOf needs the stored source string to equal a PriceSource constant name exactly,
            // case included, and throws IllegalArgumentException otherwise.
            PriceSource mSource = PriceSource.valueOf(source);
            PriceFetcher fetcher = config.fetcher();

            try {
                // The fetch runs on this worker thread, so a blocking fetch does not hold up
                // onStartCommand, which the platform calls on the main thread.
                String price = fetcher.fetch(source);
                WidgetViewUpdater.showPrice(context, views, mSource, price, appWidgetId);
                // Reached only when both fetch and showPrice return without throwing.
                config.markFetched();
            } catch (Exception e) {
                // The error view is flagged stale when the last update is more than 1.5 intervals
                // old, since iMin * 90 * 1000 ms is iMin * 1.5 minutes. With iMin 30 the limit is
                // 2,700,000 ms (45 minutes): an update 50 minutes ago gives true, one 40 minutes
                // ago gives false.
                long lastUpdated = config.lastUpdated();
                int iMin = config.intervalMinutes();
                long lastUpdateAgo = System.currentTimeMillis() - lastUpdated;
                WidgetViewUpdater.showError(views, lastUpdateAgo > (iMin * 90 * 1000), layoutIds, config.lastError());
                WidgetViewUpdater.applyLayout(context, views, appWidgetId);
            }

            // update when I click on the widget
            Intent intentClick = new Intent(context, PriceBroadcastReceiver1.class);
            // The refresh view broadcasts to PriceBroadcastReceiver1 with manualRefresh set, and
            // the root view opens MainActivity.
            Intent intentOpen = new Intent(context, MainActivity.class);
            intentClick.putExtra("appWidgetId", appWidgetId);
            intentClick.putExtra("manualRefresh", true);
            // The request code appWidgetId gives each widget its own PendingIntent.
            // FLAG_CANCEL_CURRENT cancels any existing one with the same receiver and code,
            // including the root-click one from WidgetProvider1.onUpdate, so the new extras take
            // effect.
            PendingIntent pendingIntentClick = PendingIntent.getBroadcast(context, appWidgetId, intentClick, PendingIntent.FLAG_CANCEL_CURRENT);
            // Activity and broadcast PendingIntents are kept apart even with the same request
            // code, so this does not cancel the refresh intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intentOpen, PendingIntent.FLAG_CANCEL_CURRENT);

            views.setOnClickPendingIntent(layoutIds.refreshId(), pendingIntentClick);
            views.setOnClickPendingIntent(layoutIds.rootId(), pendingIntent);

            // The second push replaces the first in full, now carrying the price or error and both
            // click targets.
            appWidgetManager.updateAppWidget(appWidgetId, views);
            // Stops the service only if no later start has come in; that start's task stops it.
            stopSelf(startId);
        }
    }

    /**
     * Notifications on O and later must name a channel. Creating a channel whose id already exists
     * adds no second one, so calling this on every start still leaves one channel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private String createChannel() {
        String channelIdService  = "widget_service";
        String channelNameService = "Widget Service";
        NotificationChannel mChannelService =
                new NotificationChannel(channelIdService,
                        channelNameService, NotificationManager.IMPORTANCE_MIN);
        mChannelService.setLightColor(Color.BLUE);
        mChannelService.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.createNotificationChannel(mChannelService);
        return channelIdService;
    }

    @Override
    public void onCreate() {
        context = this;
        long timeStamp = System.currentTimeMillis();
        // Range 1 to 10000, as startForeground refuses id 0. For example, 123456789 gives 6790.
        int theServiceNotificationId = (int)(timeStamp % 10000) + 1;
        // Only O and later get a channel and foreground state; on earlier versions the service
        // runs as a plain started service.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = createChannel();
            Notification serviceNotification = new NotificationCompat.Builder(this, channelId)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText("Widget is updating in background")
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
            // If the service was started through startForegroundService, this call must come
            // shortly after the start, or the system ends the app.
            startForeground(theServiceNotificationId, serviceNotification);
        }
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A new id is computed on every start, so this call usually posts under a different id
        // than onCreate did; repeating startForeground covers every start request.
        long timeStamp = System.currentTimeMillis();
        int theServiceNotificationId = (int)(timeStamp % 10000) + 1;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            final String channelId = createChannel();
            Notification serviceNotification = new NotificationCompat.Builder(this, channelId)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText("Widget is updating in background")
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
            startForeground(theServiceNotificationId, serviceNotification);
        }

        // The system passes a null intent when it restarts the service with no start to redeliver;
        // nothing is refreshed in that case.
        if (intent == null) {
            return START_STICKY;
        }

        // A missing appWidgetId gives 0, the same value as AppWidgetManager.INVALID_APPWIDGET_ID;
        // a missing manualRefresh gives false.
        int appWidgetId = intent.getIntExtra("appWidgetId", 0);
        boolean manualRefresh = intent.getBooleanExtra("manualRefresh", false);
        // Each start gets its own thread, so several widgets can refresh at the same time.
        Thread thread = new Thread(new UpdateTask(appWidgetId, manualRefresh, startId));
        thread.start();
        // START_REDELIVER_INTENT asks the system to restart the service and deliver this intent
        // again if the process dies before stopSelf is called for this start.
        return START_REDELIVER_INTENT;
    }
}
