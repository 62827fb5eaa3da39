/*
 * Robolectric tests for the home-screen price widgets, built on ShadowAppWidgetManager and prices
 * served by the Backend rule. Creating a widget makes its provider start a refresh service, which
 * Robolectric only records, so runNextService builds and runs it by hand; the widget's views are
 * then read through text, which treats hidden views as empty. The tests cover the served price and
 * source, tap-to-refresh, error and stale states once the server stops, the loading state during a
 * manual refresh, cleanup on delete, and WidgetProvider4.
 */
package com.zaldeno.abokiforex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaldeno.abokiforex.R;

import java.net.ServerSocket;
import java.util.Arrays;
import java.net.Socket;

import testsupport.Backend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    @Rule
    public Backend backend = new Backend();

    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void serveRates() throws Exception {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Only value1, value3 and usd are served; the widgets are expected to show value1 as
        // "₦1480" and usd as "₦1455.20".
        backend.write("fieldValues", "{\"value1\":\"1480\",\"value3\":\"1890\"}");
        backend.write("exchangeRates", "{\"usd\":\"1455.20\"}");
    }

    /** Adds a widget of the kind, then runs the service that the provider's first refresh starts. */
    private int addWidget(Class<? extends android.appwidget.AppWidgetProvider> provider) {
        int id = widgets.createWidget(provider, R.layout.widget_price);
        shadowOf(Looper.getMainLooper()).idle();
        runNextService();
        return id;
    }

    /**
     * Robolectric records started services without running them; this takes the next recorded
     * start intent, builds that service class with it, and calls create and then onStartCommand
     * with flags 0 and start id 1.
     */
    private void runNextService() {
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildService(serviceOf(start), start).create().startCommand(0, 1);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends android.app.Service> serviceOf(Intent start) {
        try {
            return (Class<? extends android.app.Service>) Class.forName(start.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Hidden views read as "", so waiting for non-empty text waits for the view to be shown with
     * content.
     */
    private String text(int widgetId, int viewId) {
        View view = widgets.getViewFor(widgetId).findViewById(viewId);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    @Test
    public void aWidgetShowsThePriceServedForItsSource() {
        // The default uncaught-exception handler is saved so the test can check the widget path
        // leaves the same one in place.
        Thread.UncaughtExceptionHandler platform = Thread.getDefaultUncaughtExceptionHandler();
        int id = addWidget(WidgetProvider1.class);
        Backend.await(() -> text(id, R.id.widget_price).equals("₦1480"));
        assertEquals("Parallel USD", text(id, R.id.widget_source));
        assertTrue(WidgetStore.config1(app, id).lastUpdated() > 0);
        assertSame(platform, Thread.getDefaultUncaughtExceptionHandler());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The "widget_service" channel must exist and must not be silenced to IMPORTANCE_NONE.
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, notifications.getNotificationChannel("widget_service").getImportance());
    }

    @Test
    public void aTapOnANewWidgetRefreshesIt() {
        for (Class<? extends android.appwidget.AppWidgetProvider> provider : Arrays.asList(WidgetProvider1.class, WidgetProvider4.class)) {
            int id = widgets.createWidget(provider, R.layout.widget_price);
            shadowOf(Looper.getMainLooper()).idle();
            // Clearing earlier starts makes the next recorded service the one the tap started,
            // carrying the widget's id.
            shadowOf(app).clearStartedServices();
            assertTrue(widgets.getViewFor(id).performClick());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(id, shadowOf(app).getNextStartedService().getIntExtra("appWidgetId", 0));
        }
    }

    @Test
    public void withTheServerDownItShowsTheErrorStaleAfterOneAndAHalfIntervals() {
        int id = addWidget(WidgetProvider1.class);
        Backend.await(() -> text(id, R.id.widget_price).equals("₦1480"));
        backend.stop();
        // The broadcast to the receiver starts another refresh, which fails now that the server is
        // stopped.
        app.sendBroadcast(new Intent(app, PriceBroadcastReceiver1.class).putExtra("appWidgetId", id));
        shadowOf(Looper.getMainLooper()).idle();
        runNextService();
        Backend.await(() -> !text(id, R.id.widget_error).isEmpty());
        // A failure right after a successful fetch shows a plain error, not the stale one.
        assertFalse(text(id, R.id.widget_error).startsWith("Stale"));

        // Backdating the stored fetch time by 46 minutes puts it past the staleness limit, so the
        // next failure must carry the "Stale price. " prefix.
        app.getSharedPreferences("widgets", Context.MODE_PRIVATE).edit()
                .putLong(id + ".fetched", System.currentTimeMillis() - 46 * 60 * 1000).commit();
        app.sendBroadcast(new Intent(app, PriceBroadcastReceiver1.class).putExtra("appWidgetId", id));
        shadowOf(Looper.getMainLooper()).idle();
        runNextService();
        Backend.await(() -> text(id, R.id.widget_error).startsWith("Stale price. "));
    }

    @Test
    public void aManualRefreshShowsTheLoadingStateFirst() throws Exception {
        int id = addWidget(WidgetProvider1.class);
        Backend.await(() -> text(id, R.id.widget_price).equals("₦1480"));
        // A loopback socket with a backlog of 1 accepts the connection but never answers, holding
        // the fetch open.
        try (ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            // The abokiforex.backend property points the widget's fetch at that silent socket.
            System.setProperty("abokiforex.backend", "http://127.0.0.1:" + silent.getLocalPort() + "/_ah/api/");
            app.sendBroadcast(new Intent(app, PriceBroadcastReceiver1.class).putExtra("appWidgetId", id).putExtra("manualRefresh", true));
            shadowOf(Looper.getMainLooper()).idle();
            runNextService();
            // While the accepted request is still open the loading view must already be visible;
            // closing the sockets then makes the fetch fail.
            try (Socket request = silent.accept()) {
                assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.widget_loading).getVisibility());
            }
        }
        Backend.await(() -> !text(id, R.id.widget_error).isEmpty());
        // Once the failure is shown, the loading view must be gone again.
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.widget_loading).getVisibility());
    }

    @Test
    public void deletingAWidgetCancelsItsAlarmAndForgetsItsConfig() {
        int id = addWidget(WidgetProvider1.class);
        Backend.await(() -> WidgetStore.config1(app, id).lastUpdated() > 0);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The first update schedules exactly one alarm for the widget.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // Calling onDeleted directly, as the platform would on removal, must cancel the alarm and
        // clear the stored config so lastUpdated reads 0.
        new WidgetProvider1().onDeleted(app, new int[]{id});
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(0, WidgetStore.config1(app, id).lastUpdated());
    }

    @Test
    public void widgetProvider4UpdatesThroughItsTwinsParts() {
        int id = addWidget(WidgetProvider4.class);
        // WidgetProvider4 shows the served usd exchange rate, "₦1455.20", instead of the value1
        // field.
        Backend.await(() -> text(id, R.id.widget_price).equals("₦1455.20"));
        assertEquals("CBN USD", text(id, R.id.widget_source));
    }
}
