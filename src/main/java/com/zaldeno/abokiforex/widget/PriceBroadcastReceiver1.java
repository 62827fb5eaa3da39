package com.zaldeno.abokiforex.widget;

/**
 * Refreshes a widget of kind 1 through BackgroundService1.
 */
public class PriceBroadcastReceiver1 extends PriceBroadcastReceiver {
    public PriceBroadcastReceiver1() {
        super(BackgroundService1.class);
    }
}
