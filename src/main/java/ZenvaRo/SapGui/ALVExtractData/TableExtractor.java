package ZenvaRo.SapGui.ALVExtractData;

import ZenvaRo.SapGui.ALVExtractData.Exceptions.NotATable;
import ZenvaRo.SapGui.Wrappers.GuiScrollbar;
import ZenvaRo.SapGui.Wrappers.GuiSession;
import ZenvaRo.SapGui.Wrappers.GuiUserArea;
import ZenvaRo.SapGui.Wrappers.GuiVComponent;
import ZenvaRo.Utils.ExtractDataUtils;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an ALV list by the screen position of its labels, page by page, scrolling the vertical
 * scrollbar between pages.
 */
public class TableExtractor {

	private final boolean bGetColNames;
	private final int maxResults;
	private final VisibleLinesExtractor linesExtractor;
	private final int startHeaderX;
	private final int startHeaderY;
	private final int startContentY;
	private final ColumnBoundaries columnBoundaries;
	private final int initialVerticalScroll;
	private final Table result = new Table();

	/**
	 * NOTE: it assumes that the 'one-time filter bar' is not visible.
	 * 
	 * NOTE: it assumes that the header is not wrapped around multiple lines.
	 * 
	 * @throws NotATable
	 */
	public TableExtractor(GuiUserArea userArea, boolean bGetColNames, int maxResults) throws NotATable {
		this.bGetColNames = bGetColNames;
		this.maxResults = maxResults;

		this.linesExtractor = new VisibleLinesExtractor(userArea);
		VisibleLines lines = linesExtractor.extractLines();
		// The first horizontal line marks the header top and the second the content start; with
		// fewer than two there is no header/content boundary.
		if (lines.horizontal.length < 2)
			throw new NotATable("Table needs to have at least 2 visible horizontal lines (header detection)");
		if (lines.vertical.length < 2)
			throw new NotATable("Table needs to have at least 2 visible vertical lines (for column detection)");

		this.startHeaderX = lines.horizontal[0].x;
		this.startHeaderY = lines.horizontal[0].y;
		// start content as the second horizontal line after top left
		this.startContentY = lines.horizontal[1].y;
		this.columnBoundaries = new ColumnBoundaries(lines);

		// internal state:
		GuiScrollbar scrollbar = userArea.getVerticalScrollbar();
		// Saved so extractData can restore the user's scroll position after reading from the top.
		this.initialVerticalScroll = scrollbar.getPosition();
		// scroll to the top before extracting
		scrollbar.setPosition(0);

		// extract all the data
		extractData(userArea);

	}

	public String getXmlResult() {
		// The raw List gives Object[] without a typed array, so a sized String[][] is passed to
		// get rows usable by generateXml.
		String[][] rows = (String[][]) this.result.rows.toArray(new String[this.result.rows.size()][]);
		return ExtractDataUtils.generateXml(this.result.header, rows);
	}

	private void extractData(GuiUserArea userArea) {
		GuiSession session = userArea.getGuiSession();
		GuiScrollbar scrollbar = userArea.getVerticalScrollbar();
		boolean bFirst = true;

		// read data until no more pages & scrollbar reset'd
		while (true) {
			// Wait after each setPosition so the labels read belong to the page the scroll
			// produced.
			session.waitForUnlock();

			PageContext pageContext = new PageContext(scrollbar, linesExtractor);

			GuiVComponent[] labels = userArea.getLabels();

			if (bFirst) {
				bFirst = false;
				extractHeader(labels);
			}

			extractCurrentPage(labels, pageContext);

			// Checked after each page as well as inside extractCurrentPage, so the loop stops once
			// maxResults rows are stored.
			if (result.rows.size() >= maxResults)
				break;

			if (pageContext.isLastPage())
				break;

			// to move to next page: setting the thumb position to the current
			// position + page size
			scrollbar.setPosition(pageContext.getCurrentPosition() + pageContext.getPageSize());
		}

		// reposition thumb at original position
		scrollbar.setPosition(initialVerticalScroll);
		session.waitForUnlock();
	}

	private void extractHeader(GuiVComponent[] labels) {
		if (!bGetColNames) {
			result.header = ExtractDataUtils.getDefaultColumnNames(columnBoundaries.getColumnsCount());
			return;
		}
		RowBuilder currentRow = new RowBuilder(columnBoundaries);

		for (int idx = 0; idx < labels.length; ++idx) {
			GuiVComponent label = labels[idx];
			Rectangle bounds = label.getGuiBoundsAsRectangle();
			// Strict bounds: labels on or above the header line, or at or left of the table's left
			// edge, belong outside the header.
			if (bounds.y <= startHeaderY || bounds.x <= startHeaderX)
				continue;
			if (bounds.y >= startContentY) {
				// no more labels for the table header
				break;
			}

			currentRow.add(bounds.x, label.getText());
		}

		result.header = currentRow.getRow();
		// fill empty header cells with default names
		for (int i = 0; i < result.header.length; ++i) {
			if (result.header[i].trim().length() == 0)
				result.header[i] = ExtractDataUtils.getDefaultColumnName(i);
		}
	}

	private void extractCurrentPage(GuiVComponent[] labels, PageContext pageContext) {
		RowBuilder currentRow = null;
		int y = -1;

		// This many finished rows at the top of the page are dropped before any row is stored.
		int nrSkipRows = pageContext.getNumberOfSkippedRows();

		for (int idx = 0; idx < labels.length; ++idx) {
			GuiVComponent label = labels[idx];
			Rectangle bounds = label.getGuiBoundsAsRectangle();

			if (bounds.y <= startContentY || bounds.x <= startHeaderX)
				continue;
			if (bounds.y >= pageContext.getLowerBoundY()) {
				// last visible line: stop extracting
				break;
			}
			// A row is all consecutive labels sharing exactly the same y; labels must come ordered
			// by y, or one row splits into several.
			if (bounds.y != y) {
				y = bounds.y;

				if (currentRow != null) { // had a row to finish
					if (nrSkipRows > 0) {
						--nrSkipRows;
					} else {
						result.rows.add(currentRow.getRow());
						if (result.rows.size() >= maxResults)
							return;
					}
				}
				currentRow = new RowBuilder(columnBoundaries);
			}

			currentRow.add(bounds.x, label.getText());
		}

		// one left out
		if (currentRow != null && nrSkipRows == 0) {
			result.rows.add(currentRow.getRow());
		}
	}

	private static class Table {
		private String[] header = null;
		private List rows = new ArrayList();
	}
}
