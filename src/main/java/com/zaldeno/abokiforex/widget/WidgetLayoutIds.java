/*
 * Holds the two view ids that a widget kind wires clicks to, fixed at construction; the
 * package-private constructor leaves WidgetStore to build the instances.
 */
package com.zaldeno.abokiforex.widget;

/**
 * The view ids in a widget layout that take clicks: the whole widget, and its refresh button.
 */
public class WidgetLayoutIds {
    private final int rootId;
    private final int refreshId;

    WidgetLayoutIds(int rootId, int refreshId) {
        this.rootId = rootId;
        this.refreshId = refreshId;
    }

    public int rootId() {
        return rootId;
    }

    public int refreshId() {
        return refreshId;
    }
}
