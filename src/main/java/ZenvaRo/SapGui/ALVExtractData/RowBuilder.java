package ZenvaRo.SapGui.ALVExtractData;

import java.util.Arrays;

class RowBuilder {

	private final ColumnBoundaries cb;

	// one entry per column
	private final String[] row;

	// index in row array
	private int currColumn = 0;

	public RowBuilder(ColumnBoundaries cb) {
		this.cb = cb;
		this.row = new String[cb.getColumnsCount()];
		Arrays.fill(this.row, "");
	}

	/**
	 * Labels must be passed left to right: currColumn only moves forward, so an x left of the
	 * current column is never placed in an earlier one.
	 */
	public void add(int x, String str) {
		while (this.currColumn < this.row.length && !cb.isXInsideColumn(this.currColumn, x))
			this.currColumn++;

		if (this.currColumn >= this.row.length) {
			// x lies beyond the last column
			return;
		}
		// Text of several labels in one column is concatenated without a separator.
		this.row[this.currColumn] += str;
	}

	public String[] getRow() {
		return this.row;
	}
}
