// Stand-in for SAP GUI for Java's table column (a host program that can't be had here): the
// column's cells, and its index for the table's tooltip.
package com.sap.platin.r3.control;

import com.sap.platin.r3.cfw.GuiComponent;

public class GuiTableColumn extends GuiComponent {
    private final int mCol;
    private final GuiComponent[][] cells;

    public GuiTableColumn(int column, GuiComponent[][] cells) {
        super("col[" + column + "]", 81);
        this.mCol = column;
        this.cells = cells;
    }

    public int getLength() {
        return cells.length;
    }

    public Object elementAt(int row) {
        return cells[row][mCol];
    }

    public String getType() {
        return "GuiTableColumn";
    }

    public long getTypeAsNumber() {
        return 81;
    }
}
