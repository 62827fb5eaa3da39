package com.zaldeno.abokiforex.widget;

/**
 * Refreshes a widget of kind 2 through BackgroundService2.
 */
public class PriceBroadcastReceiver2 extends PriceBroadcastReceiver {
    public PriceBroadcastReceiver2() {
        super(BackgroundService2.class);
    }
}
