// Stand-in for SAP GUI for Java's bounds of a scripting object (a host program that can't be had
// here): a rectangle and the metric it is measured in.
package com.sap.platin.base.util;

import java.awt.Rectangle;

public class GuiBounds {
    public static final int PIXEL = 0;
    public static final int CHARACTER = 8;

    private final Rectangle rectangle;
    private final int metric;

    public GuiBounds(Rectangle rectangle, int metric) {
        this.rectangle = rectangle;
        this.metric = metric;
    }

    public Rectangle toRectangle() {
        return new Rectangle(rectangle);
    }

    public int getMetric() {
        return metric;
    }
}
