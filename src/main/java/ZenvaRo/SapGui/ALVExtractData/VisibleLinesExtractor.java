/*
 * Splits the area's line components by shape into two lists and sorts each. It returns them as
 * arrays in VisibleLines, which PageContext and ColumnBoundaries then read.
 */
package ZenvaRo.SapGui.ALVExtractData;

import ZenvaRo.SapGui.Wrappers.GuiUserArea;
import ZenvaRo.SapGui.Wrappers.GuiVComponent;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the lines of a user area: a line wider than high is horizontal, any other vertical.
 */
public class VisibleLinesExtractor {
    private final GuiUserArea userArea;

    public VisibleLinesExtractor(GuiUserArea userArea) {
        this.userArea = userArea;
    }

    public VisibleLines extractLines() {
        List horizontal = new ArrayList();
        List vertical = new ArrayList();
        GuiVComponent[] lines = userArea.getLines();
        for (int i = 0; i < lines.length; i++) {
            Rectangle bounds = lines[i].getGuiBoundsAsRectangle();
            (bounds.width > bounds.height ? horizontal : vertical).add(bounds);
        }
        horizontal.sort(new Comparator() {
            public int compare(Object a, Object b) {
                Rectangle r1 = (Rectangle) a;
                Rectangle r2 = (Rectangle) b;
                // Top to bottom, with ties broken left to right, so the last entry is the lowest
                // line, which PageContext takes as the table's bottom.
                return r1.y != r2.y ? r1.y - r2.y : r1.x - r2.x;
            }
        });
        vertical.sort(new Comparator() {
            public int compare(Object a, Object b) {
                Rectangle r1 = (Rectangle) a;
                Rectangle r2 = (Rectangle) b;
                // Left to right, then top to bottom; equal x values end up adjacent, and
                // ColumnBoundaries merges them into one edge.
                return r1.x != r2.x ? r1.x - r2.x : r1.y - r2.y;
            }
        });
        return new VisibleLines((Rectangle[]) horizontal.toArray(new Rectangle[horizontal.size()]),
                (Rectangle[]) vertical.toArray(new Rectangle[vertical.size()]));
    }
}
