package com.zaldeno.abokiforex.widget;

/**
 * Refreshes a widget of kind 3 through BackgroundService3.
 */
public class PriceBroadcastReceiver3 extends PriceBroadcastReceiver {
    public PriceBroadcastReceiver3() {
        super(BackgroundService3.class);
    }
}
