/*
 * Fills a widget's RemoteViews for one of three states: loading, a price, or an error. Each state
 * sets the loading and error views so that at most one of them is visible. Only showPrice also
 * adapts the views to the widget's current width.
 */
package com.zaldeno.abokiforex.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.zaldeno.abokiforex.R;

/**
 * Sets a price widget's views: loading, a price, or an error.
 */
public final class WidgetViewUpdater {
    /** Below this width in dp the source label is left out. */
    private static final int NARROW_DP = 110;

    private WidgetViewUpdater() {
    }

    public static void showLoading(Context context, RemoteViews views, WidgetLayoutIds layoutIds, int appWidgetId) {
        // Only the loading and error views change here; the price and source texts keep whatever
        // was last set.
        views.setViewVisibility(R.id.widget_loading, View.VISIBLE);
        views.setViewVisibility(R.id.widget_error, View.GONE);
    }

    public static void showPrice(Context context, RemoteViews views, PriceSource source, String price, int appWidgetId) {
        views.setTextViewText(R.id.widget_price, "₦" + price);
        views.setTextViewText(R.id.widget_source, source.label());
        views.setViewVisibility(R.id.widget_loading, View.GONE);
        views.setViewVisibility(R.id.widget_error, View.GONE);
        applyLayout(context, views, appWidgetId);
    }

    /** Shows the last recorded error; a stale price is marked so. */
    public static void showError(RemoteViews views, boolean stale, WidgetLayoutIds layoutIds, String lastError) {
        // With stale true and a recorded error of "Timeout", the text reads "Stale price.
        // Timeout".
        views.setTextViewText(R.id.widget_error, stale ? "Stale price. " + lastError : lastError);
        views.setViewVisibility(R.id.widget_error, View.VISIBLE);
        views.setViewVisibility(R.id.widget_loading, View.GONE);
    }

    /** Fits the views to the widget's size. */
    public static void applyLayout(Context context, RemoteViews views, int appWidgetId) {
        Bundle options = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId);
        // A widget whose options carry no minimum width is treated as exactly NARROW_DP wide,
        // which keeps the source label. A 100 dp widget hides the label and a 110 dp one shows it.
        int width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, NARROW_DP);
        views.setViewVisibility(R.id.widget_source, width < NARROW_DP ? View.GONE : View.VISIBLE);
    }
}
