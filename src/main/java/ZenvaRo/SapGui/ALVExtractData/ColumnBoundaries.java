/*
 * Collects the distinct x positions of the vertical lines in ascending order, so n edges give n-1
 * columns.
 */
package ZenvaRo.SapGui.ALVExtractData;

import java.util.TreeSet;

/**
 * Columns lie between consecutive distinct x positions of the vertical lines.
 */
public class ColumnBoundaries {
    private final int[] edges;

    public ColumnBoundaries(VisibleLines lines) {
        TreeSet xs = new TreeSet();
        for (int i = 0; i < lines.vertical.length; i++) {
            xs.add(Integer.valueOf(lines.vertical[i].x));
        }
        edges = new int[xs.size()];
        int i = 0;
        for (Object x : xs) {
            edges[i++] = ((Integer) x).intValue();
        }
    }

    public int getColumnsCount() {
        return Math.max(0, edges.length - 1);
    }

    public boolean isXInsideColumn(int column, int x) {
        // The strict bounds exclude the lines themselves: with edges 10 and 50, x 10 and x 50 fall
        // in no column, while x 11 does.
        return x > edges[column] && x < edges[column + 1];
    }
}
