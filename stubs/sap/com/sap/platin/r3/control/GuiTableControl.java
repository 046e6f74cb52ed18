// Stand-in for SAP GUI for Java's table control (a host program that can't be had here): a grid
// of cells with column tooltips, as a caller gives them.
package com.sap.platin.r3.control;

import com.sap.platin.base.util.GuiBounds;
import com.sap.platin.r3.cfw.GuiComponent;

import java.awt.Rectangle;

public class GuiTableControl extends GuiComponent {
    private final GuiComponent[][] cells;
    private final String[] tooltips;
    private final int cellWidth;
    private final int cellHeight;

    public GuiTableControl(String name, String[][] texts, String[] tooltips, int cellWidth, int cellHeight) {
        super(name, 80);
        this.tooltips = tooltips;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        cells = new GuiComponent[texts.length][];
        for (int r = 0; r < texts.length; r++) {
            cells[r] = new GuiComponent[texts[r].length];
            for (int c = 0; c < texts[r].length; c++) {
                cells[r][c] = add(new GuiTextField("txt[" + c + "," + r + "]"));
                cells[r][c].setText(texts[r][c]);
            }
        }
        for (int c = 0; c < tooltips.length; c++) {
            add(new GuiTableColumn(c, cells));
        }
    }

    public GuiComponent getCell(long row, long column) {
        if (row < 0 || row >= cells.length || column < 0 || column >= cells[(int) row].length) {
            return null;
        }
        return cells[(int) row][(int) column];
    }

    public GuiBounds getElementCoordinates(Object cell) {
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < cells[r].length; c++) {
                if (cells[r][c] == cell) {
                    return new GuiBounds(new Rectangle(c * cellWidth, r * cellHeight, cellWidth, cellHeight), GuiBounds.PIXEL);
                }
            }
        }
        return null;
    }

    public String getColumnToolTipAt(int column) {
        return tooltips[column];
    }
}
