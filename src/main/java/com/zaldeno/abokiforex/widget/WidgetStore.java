/*
 * Maps each of the four widget kinds to its click ids and to a per-widget config. All four kinds
 * share one price layout and one set of click ids. They differ only in the default source and
 * refresh interval that their configs fall back to.
 */
package com.zaldeno.abokiforex.widget;

import android.content.Context;

import com.zaldeno.abokiforex.R;

/**
 * The four widget kinds: their layout's click ids, and each widget's config with its kind's
 * defaults.
 */
public final class WidgetStore {
    /**
     * Built once and returned by every layoutIds method, so callers get the same instance for
     * every kind.
     */
    private static final WidgetLayoutIds PRICE_LAYOUT = new WidgetLayoutIds(R.id.widget_root, R.id.widget_refresh);

    private WidgetStore() {
    }

    public static WidgetLayoutIds layoutIds1() {
        return PRICE_LAYOUT;
    }

    public static WidgetLayoutIds layoutIds2() {
        return PRICE_LAYOUT;
    }

    public static WidgetLayoutIds layoutIds3() {
        return PRICE_LAYOUT;
    }

    public static WidgetLayoutIds layoutIds4() {
        return PRICE_LAYOUT;
    }

    public static WidgetConfig config1(Context context, int appWidgetId) {
        return new WidgetConfig(context, appWidgetId, R.layout.widget_price, PriceSource.PARALLEL_USD, 30);
    }

    public static WidgetConfig config2(Context context, int appWidgetId) {
        return new WidgetConfig(context, appWidgetId, R.layout.widget_price, PriceSource.PARALLEL_GBP, 30);
    }

    public static WidgetConfig config3(Context context, int appWidgetId) {
        return new WidgetConfig(context, appWidgetId, R.layout.widget_price, PriceSource.PARALLEL_EUR, 30);
    }

    public static WidgetConfig config4(Context context, int appWidgetId) {
        // Only this kind defaults to a 60-minute interval; the other three default to 30.
        return new WidgetConfig(context, appWidgetId, R.layout.widget_price, PriceSource.CBN_USD, 60);
    }
}
