package ZenvaRo.SapGui.ALVExtractData;

import java.awt.Rectangle;

/**
 * The lines drawn in a user area's visible page: horizontal ones top to bottom, vertical ones
 * left to right.
 */
public class VisibleLines {
    public final Rectangle[] horizontal;
    public final Rectangle[] vertical;

    public VisibleLines(Rectangle[] horizontal, Rectangle[] vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }
}
