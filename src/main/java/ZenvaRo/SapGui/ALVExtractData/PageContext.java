package ZenvaRo.SapGui.ALVExtractData;

import ZenvaRo.SapGui.Wrappers.GuiScrollbar;

/**
 * The page a user area shows now. Pages are read from position 0 in steps of the page size; when
 * the scrollbar stops short of a step (at its maximum), the page overlaps the one before by the
 * difference, and those first rows are skipped.
 */
public class PageContext {
    private final int currentPosition;
    private final int pageSize;
    private final int maximum;
    private final int lowerBoundY;

    public PageContext(GuiScrollbar scrollbar, VisibleLinesExtractor linesExtractor) {
        currentPosition = scrollbar.getPosition();
        pageSize = scrollbar.getPageSize();
        maximum = scrollbar.getMaximum();
        VisibleLines lines = linesExtractor.extractLines();
        // The last horizontal line, when there are more than the two of the header, closes the table.
        lowerBoundY = lines.horizontal.length > 2 ? lines.horizontal[lines.horizontal.length - 1].y : Integer.MAX_VALUE;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isLastPage() {
        return currentPosition >= maximum;
    }

    public int getNumberOfSkippedRows() {
        int offset = pageSize > 0 ? currentPosition % pageSize : 0;
        return offset == 0 ? 0 : pageSize - offset;
    }

    public int getLowerBoundY() {
        return lowerBoundY;
    }
}
