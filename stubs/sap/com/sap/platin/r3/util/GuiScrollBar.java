// Stand-in for SAP GUI for Java's scrollbar (a host program that can't be had here): its position
// is the first visible row, from 0 to the row count less a page; setting it redraws the area.
package com.sap.platin.r3.util;

import com.sap.platin.r3.control.GuiUserArea;

public class GuiScrollBar {
    private final GuiUserArea area;
    private int range;
    private int pageSize;
    private int position;

    public GuiScrollBar(GuiUserArea area) {
        this.area = area;
    }

    public void setSizes(int range, int pageSize) {
        this.range = range;
        this.pageSize = pageSize;
        position = 0;
    }

    public int getMinimum() {
        return 0;
    }

    public int getMaximum() {
        return Math.max(0, range - pageSize);
    }

    public int getRange() {
        return range;
    }

    public int getPosition() {
        return position;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPosition(int position) {
        this.position = Math.max(getMinimum(), Math.min(getMaximum(), position));
        area.layout(this.position);
    }
}
