// Stand-in for SAP GUI for Java's grid control (a host program that can't be had here): rows of a
// fixed height under a header row, columns of the widths a caller gives.
package com.sap.components.controls.advancedGrid;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;

public class SapGrid extends JPanel {
    private static final Pattern CELL = Pattern.compile("Cell\\((-?\\d+),(.*)\\)");
    private final String[] columns;
    private final int[] widths;
    private final int rowHeight;

    public SapGrid(String[] columns, int[] widths, int rowHeight) {
        this.columns = columns;
        this.widths = widths;
        this.rowHeight = rowHeight;
    }

    /**
     * "Cell(row,COLUMN)" gives "x,y,width,height"; anything else null.
     */
    public String getInnerObjectRect(String name) {
        Matcher matcher = CELL.matcher(name);
        if (!matcher.matches()) {
            return null;
        }
        int row = Integer.parseInt(matcher.group(1));
        int x = 0;
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equals(matcher.group(2))) {
                return x + "," + (row + 1) * rowHeight + "," + widths[i] + "," + rowHeight;
            }
            x += widths[i];
        }
        return null;
    }
}
