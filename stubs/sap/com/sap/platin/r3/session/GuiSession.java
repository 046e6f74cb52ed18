// Stand-in for SAP GUI for Java's session (a host program that can't be had here): never busy,
// with the character size its metric converts by.
package com.sap.platin.r3.session;

import com.sap.platin.r3.cfw.GuiComponent;

public class GuiSession extends GuiComponent {
    private final GuiSessionMetric metric;

    public GuiSession(String name, int charWidth, int charHeight) {
        super(name, 12);
        metric = new GuiSessionMetric(charWidth, charHeight);
    }

    public GuiSessionMetric getMetric() {
        return metric;
    }

    public boolean isEventQueueLocked() {
        return false;
    }

    public void waitForUnlock() {
    }
}
