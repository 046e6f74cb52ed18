// Stand-in for SAP GUI for Java's session metric (a host program that can't be had here):
// converts pixel bounds to character cells.
package com.sap.platin.r3.session;

import com.sap.platin.base.util.GuiBounds;

import java.awt.Rectangle;

public class GuiSessionMetric {
    private final int charWidth;
    private final int charHeight;

    public GuiSessionMetric(int charWidth, int charHeight) {
        this.charWidth = charWidth;
        this.charHeight = charHeight;
    }

    public GuiBounds convertMetric(GuiBounds bounds, int fromMetric, int toMetric) {
        if (fromMetric == toMetric || toMetric != GuiBounds.CHARACTER) {
            return bounds;
        }
        Rectangle r = bounds.toRectangle();
        return new GuiBounds(new Rectangle(r.x / charWidth, r.y / charHeight, r.width / charWidth, r.height / charHeight), toMetric);
    }
}
