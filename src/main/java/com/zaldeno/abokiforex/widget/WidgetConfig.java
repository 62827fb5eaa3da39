/*
 * Reads and writes one widget's layout, source name, refresh interval, last good fetch time and
 * last error in the shared "widgets" preferences file. Every key is prefixed with the widget id,
 * so many widgets can share one file without clashing. Each read falls back to the default that
 * WidgetStore passed in for the widget's kind. After delete removes all five keys, reads return
 * those defaults again.
 */
package com.zaldeno.abokiforex.widget;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One widget's settings and fetch state, kept in SharedPreferences under its widget id. A widget
 * that has none uses its kind's defaults.
 */
public class WidgetConfig {
    private final SharedPreferences prefs;
    private final int appWidgetId;
    private final int defaultLayoutId;
    private final PriceSource defaultSource;
    private final int defaultIntervalMinutes;

    WidgetConfig(Context context, int appWidgetId, int defaultLayoutId, PriceSource defaultSource, int defaultIntervalMinutes) {
        this.prefs = context.getSharedPreferences("widgets", Context.MODE_PRIVATE);
        this.appWidgetId = appWidgetId;
        this.defaultLayoutId = defaultLayoutId;
        this.defaultSource = defaultSource;
        this.defaultIntervalMinutes = defaultIntervalMinutes;
    }

    /**
     * Prefixes the setting name with the widget id, so widget 42's layout is stored under
     * "42.layout".
     */
    private String key(String name) {
        return appWidgetId + "." + name;
    }

    public int layoutId() {
        return prefs.getInt(key("layout"), defaultLayoutId);
    }

    /** The name of the PriceSource this widget shows. */
    public String source() {
        return prefs.getString(key("source"), defaultSource.name());
    }

    public int intervalMinutes() {
        return prefs.getInt(key("interval"), defaultIntervalMinutes);
    }

    public PriceFetcher fetcher() {
        return new PriceFetcher(this);
    }

    /** Records now as the time of the last good fetch. */
    public void markFetched() {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so lastUpdated returns the new time right away.
        prefs.edit().putLong(key("fetched"), System.currentTimeMillis()).apply();
    }

    /** The time of the last good fetch, 0 when there was none. */
    public long lastUpdated() {
        return prefs.getLong(key("fetched"), 0);
    }

    /** What the last failed fetch recorded. */
    public String lastError() {
        return prefs.getString(key("error"), "Update failed");
    }

    void recordError(String error) {
        // A null error is stored as the same "Update failed" text that lastError returns when
        // nothing was recorded.
        prefs.edit().putString(key("error"), error == null ? "Update failed" : error).apply();
    }

    public void delete() {
        prefs.edit().remove(key("layout")).remove(key("source")).remove(key("interval"))
                .remove(key("fetched")).remove(key("error")).apply();
    }
}
