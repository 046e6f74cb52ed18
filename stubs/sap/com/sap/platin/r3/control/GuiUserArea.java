// Stand-in for SAP GUI for Java's user area (a host program that can't be had here), showing an
// ALV list that a caller gives: a header and rows, drawn page by page as labels between lines
// (ROW_HEIGHT pixels a row, column widths as given), scrolled by its vertical scrollbar.
package com.sap.platin.r3.control;

import com.sap.platin.r3.cfw.GuiComponent;
import com.sap.platin.r3.util.GuiScrollBar;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class GuiUserArea extends GuiComponent {
    public static final int LEFT = 10;
    public static final int TOP = 10;
    public static final int ROW_HEIGHT = 20;

    private final GuiListContainer listContainer = new GuiListContainer();
    private final GuiScrollBar scrollBar = new GuiScrollBar(this);
    private String[] header = new String[0];
    private String[][] rows = new String[0][];
    private int[] widths = new int[0];

    public GuiUserArea(String name) {
        super(name, 74);
        add(listContainer);
    }

    /**
     * Shows the list from its first row, pageSize rows a page; with no columns, no lines are drawn.
     */
    public void setList(String[] header, String[][] rows, int[] widths, int pageSize) {
        this.header = header;
        this.rows = rows;
        this.widths = widths;
        scrollBar.setSizes(rows.length, pageSize);
        layout(0);
    }

    public GuiListContainer getListContainer() {
        return listContainer;
    }

    public GuiScrollBar getVerticalScrollbar() {
        return scrollBar;
    }

    /**
     * Draws the page whose first row is position: a line above the header, one between header
     * and rows, one below the page, and one at each column edge.
     */
    public void layout(int position) {
        List labels = new ArrayList();
        List lines = new ArrayList();
        int pageSize = scrollBar.getPageSize();
        int contentTop = TOP + ROW_HEIGHT;
        int bottom = contentTop + ROW_HEIGHT * pageSize;
        int x = LEFT;
        for (int c = 0; c < widths.length; c++) {
            labels.add(label("hdr", c, header[c], x, TOP));
            for (int r = position; r < Math.min(rows.length, position + pageSize); r++) {
                labels.add(label("row" + r, c, rows[r][c], x, contentTop + ROW_HEIGHT * (r - position)));
            }
            lines.add(line("v" + c, new Rectangle(x, TOP, 1, bottom - TOP)));
            x += widths[c];
        }
        if (widths.length > 0) {
            lines.add(line("v" + widths.length, new Rectangle(x, TOP, 1, bottom - TOP)));
            int[] ys = {TOP, contentTop, bottom};
            for (int i = 0; i < ys.length; i++) {
                lines.add(line("h" + i, new Rectangle(LEFT, ys[i], x - LEFT, 1)));
            }
        }
        listContainer.show((GuiLabel[]) labels.toArray(new GuiLabel[0]), (GuiLine[]) lines.toArray(new GuiLine[0]));
    }

    private GuiLabel label(String row, int column, String text, int x, int y) {
        GuiLabel label = new GuiLabel("lbl[" + column + "," + row + "]", text);
        label.withBounds(new Rectangle(x + 2, y + 3, widths[column] - 4, ROW_HEIGHT - 6));
        return label;
    }

    private GuiLine line(String name, Rectangle bounds) {
        GuiLine line = new GuiLine(name);
        line.withBounds(bounds);
        return line;
    }
}
