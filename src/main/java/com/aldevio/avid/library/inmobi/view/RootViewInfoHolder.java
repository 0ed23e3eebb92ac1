/*
 * A process-wide singleton that owns one ViewInfoProvider and hands it out as a ViewInfoSource
 * through getRootInfo.
 */
package com.aldevio.avid.library.inmobi.view;

public class RootViewInfoHolder {
    private static final RootViewInfoHolder INSTANCE = new RootViewInfoHolder();
    private final ViewInfoSource rootInfo = new ViewInfoProvider();

    public static RootViewInfoHolder getInstance() {
        return INSTANCE;
    }

    public ViewInfoSource getRootInfo() {
        return this.rootInfo;
    }
}
