package com.zaldeno.abokiforex.widget;

/**
 * Refreshes a widget of kind 4 through BackgroundService4.
 */
public class PriceBroadcastReceiver4 extends PriceBroadcastReceiver {
    public PriceBroadcastReceiver4() {
        super(BackgroundService4.class);
    }
}
