package com.zaldeno.abokiforex.widget;

/**
 * The rates a widget can show: the parallel market rates and the official (CBN) dollar rate that
 * the app's rate tabs show.
 */
public enum PriceSource {
    PARALLEL_USD("Parallel USD"),
    PARALLEL_GBP("Parallel GBP"),
    PARALLEL_EUR("Parallel EUR"),
    CBN_USD("CBN USD");

    private final String label;

    PriceSource(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
