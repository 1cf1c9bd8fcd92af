package com.pelvovex.cloudjdbc;

import java.util.Vector;

/**
 * The rows of a result set over the Vector the statement fills (possibly from its receive thread),
 * with the position of the current row; -1 is before the first row.
 */
class RowData {
	private final Vector rows;
	private int index = -1;

	RowData(Vector rows) {
		this.rows = rows;
	}

	void addRow(byte[][] row) {
		rows.add(row);
	}

	Vector getRows() {
		return rows;
	}

	void setIndex(int index) {
		this.index = index;
	}

	int getIndex() {
		return index;
	}

	int size() {
		return rows.size();
	}

	byte[][] getRow(int i) {
		return (byte[][]) rows.get(i);
	}
}
