/*
 * Reads the rows of one query result and turns each column's raw bytes into Java values, choosing
 * the decoding by the field's native type code. Rows sit in a RowData whose index is the cursor
 * position. next() takes one of three paths: refill the RowData from a server cursor
 * (fetchCursor), read the next row off the socket in receive mode 1 (readStreamRow), or wait for
 * the row to be added elsewhere (waitFor). Each path ends in moveTo, which sets currentRow and
 * onRow. Every getter starts in raw, which checks state and sets wasNull, and many getters call
 * each other. Scrolling needs a type other than forward-only, and every update method throws.
 */
package com.pelvovex.cloudjdbc;

import com.pelvovex.common.ReplaceEnum;
import com.pelvovex.common.SQLCommon;
import com.pelvovex.util.DBobject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Rows of one result. The rows sit in a RowData whose Vector the statement fills, possibly from
 * its receive thread (rsIsOver tells when all rows are in). A server-cursor result refills the
 * RowData with ResultSet.fetchCursor; in receive mode 1 the rows after the first are read from
 * the socket as next() asks for them. Values are decoded by the field's native type code, as
 * CallableStatement decodes out values.
 */
public class ResultSet implements java.sql.ResultSet {
	/**
	 * Its io is used for socket reads, charset decoding, the connection-state test in waitFor and
	 * debug logging, so it must not be null.
	 */
	private final Connection connection;
	/**
	 * May be null; the constructor then keeps the default type and holdability, and streaming() is
	 * false, but the cursor and describe paths dereference it.
	 */
	private final Statement stmt;
	private final String catalog;
	/**
	 * One field per column, at columnIndex - 1; its length also fixes how many values
	 * readStreamRow reads for each 'R' row.
	 */
	Field[] fields;
	/**
	 * Holds the rows and the cursor index: -1 before the first row, size() after the last. In
	 * cursor mode it holds only the current batch.
	 */
	private final RowData rowData;
	private final String sql;
	/**
	 * Counts rows added by readStreamRow (and by addRowCount); addRow does not change it.
	 */
	int rowCount;
	/**
	 * Volatile because another thread may set it while waitFor polls it. Once true, waitFor stops
	 * waiting and streaming() is false.
	 */
	volatile boolean rsIsOver;
	/**
	 * The row moveTo selected. Before streaming starts, readStreamRow treats a non-null value as
	 * the first row that came with the reply.
	 */
	byte[][] currentRow;

	private String cursorName;
	private boolean isCursor;
	/**
	 * False until the first batch is fetched; only the first batch may use the statement's cursor
	 * first count.
	 */
	private boolean cursorFetched;
	/**
	 * Set when a batch comes back shorter than asked; after that next() stops fetching.
	 */
	private boolean cursorEnd;
	/**
	 * Rows in earlier cursor batches, added by getRow so numbering goes on across refills. With
	 * batches of 1000, index 4 of the second batch is row 1005.
	 */
	private int cursorRowsBefore;
	/**
	 * When set, streaming() is false, so next() reads rows by index instead of from the socket.
	 */
	private boolean manificateRs;
	/**
	 * Lets readStreamRow add the row held in currentRow only on its first call.
	 */
	private boolean streamStarted;
	/**
	 * When set, getStatement returns it instead of stmt.
	 */
	private java.sql.Statement wrapperStatement;
	/**
	 * True only while the index points inside rowData; raw refuses to read a column otherwise.
	 */
	private boolean onRow;
	private boolean closed;
	/**
	 * Set by raw on every column read; the primitive getters return 0 or false for SQL NULL, so
	 * callers need it.
	 */
	private boolean wasNull;
	/**
	 * Default when there is no statement. getType still reports forward-only for a cursor or
	 * receive mode 1, whatever this holds.
	 */
	private int resultSetType = TYPE_SCROLL_INSENSITIVE;
	private int holdability = HOLD_CURSORS_OVER_COMMIT;
	private int fetchDirection = FETCH_FORWARD;
	/**
	 * 0 means fall back to the statement's fetch size (see fetchCount and getFetchSize).
	 */
	private int fetchSize;
	/**
	 * Call counts per log key, which log passes on so that the first call of each key can be told
	 * apart.
	 */
	private final Map<String, Integer> methodCalls = new HashMap<String, Integer>();

	/**
	 * Copies the statement's type and holdability. A failure there is only logged, through
	 * connection.io, and the defaults stay.
	 */
	ResultSet(Connection connection, Statement stmt, String catalog, Field[] fields, RowData rowData, String sql) {
		this.connection = connection;
		this.stmt = stmt;
		this.catalog = catalog;
		this.fields = fields;
		this.rowData = rowData;
		this.sql = sql;
		if (stmt != null) {
			try {
				resultSetType = stmt.getResultSetType();
				holdability = stmt.getResultSetHoldability();
			} catch (SQLException e) {
				Command.logErrorInfo(connection.io, e);
			}
		}
	}

	/**
	 * Appends to the RowData only; rowCount is kept separately through addRowCount.
	 */
	void addRow(byte[][] row) {
		rowData.addRow(row);
	}

	void addRowCount() {
		rowCount++;
	}

	int getRowCount() {
		return rowCount;
	}

	void setRowCount(int count) {
		rowCount = count;
	}

	Field[] getFileds() {
		return fields;
	}

	boolean isRsIsOver() {
		return rsIsOver;
	}

	/**
	 * Setting this to true ends any waitFor loop and turns streaming() off for the following
	 * calls.
	 */
	void setRsIsOver(boolean over) {
		rsIsOver = over;
	}

	void setCursorName(String cursorName) {
		this.cursorName = cursorName;
	}

	void setCursor(boolean cursor) {
		isCursor = cursor;
	}

	void setManificateRs(boolean manificate) {
		manificateRs = manificate;
	}

	public void setWrapperStatement(java.sql.Statement wrapper) {
		wrapperStatement = wrapper;
	}

	/**
	 * The bits of a BIT/VARBIT value ({int32 bit count, bits packed from the last byte up}) as a
	 * '0'/'1' string when maxBits is -1, else as the decimal value, or null when the value has more
	 * than maxBits bits.
	 */
	static String bitToString(byte[] b, int maxBits) {
		// The first four bytes are the bit count, read big-endian as ByteBuffer does by default.
		int count = ByteBuffer.wrap(b, 0, 4).getInt();
		// Used by longValue with 64, so a value wider than a long gives null, and Long.parseLong
		// then fails.
		if (maxBits != -1 && count > maxBits) {
			return null;
		}
		StringBuilder bits = new StringBuilder(count);
		// Bit i (0 is least significant) sits in byte b.length-1-i/8 at position i%8. For count 10
		// with trailing bytes 0x02, 0xC5, bits 9 and 8 come from 0x02 and bits 7..0 from 0xC5,
		// giving "1011000101", or 709 in decimal mode.
		for (int i = count - 1; i >= 0; i--) {
			int bit = b[b.length - 1 - i / 8] >> (i % 8) & 1;
			bits.append(bit == 1 ? '1' : '0');
		}
		// A count of 0 gives "" in bit mode but "0" in decimal mode, because BigInteger cannot
		// parse an empty string.
		return maxBits == -1 ? bits.toString() : count == 0 ? "0" : new BigInteger(bits.toString(), 2).toString();
	}

	/**
	 * Gregorian rule: divisible by 4 but not by 100, or divisible by 400. So 1900 is not a leap
	 * year and 2000 is.
	 */
	static boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * The rsMethod debug record of a call (debug on); only a method's first call is written unless
	 * mustLog.
	 */
	private void log(String method, boolean mustLog) {
		// Keys come from the callers, such as "next" or "get column 3", so each column gets its
		// own count.
		Integer calls = methodCalls.get(method);
		calls = calls == null ? 1 : calls + 1;
		methodCalls.put(method, calls);
		// The SQL text prefixes the key so records from different results can be told apart.
		Command.logRSmethods(connection.io, sql + "|" + method, calls, mustLog);
	}

	/**
	 * The error text keeps its own code prefix; the same code is appended to the shared replace
	 * string and passed as the vendor code.
	 */
	private static SQLException error(String text, int code) {
		return Error.createSQLException(text, ReplaceEnum.excStr.getReplaceStr() + code, code);
	}

	private void checkClosed() throws SQLException {
		if (closed) {
			throw error("[E50058]ResultSet已关闭", 50058);
		}
	}

	/**
	 * Whether scrolling is allowed is decided by getType, so a cursor or receive mode 1 result
	 * refuses even when the statement asked for a scrollable type.
	 */
	private void checkScroll() throws SQLException {
		checkClosed();
		if (getType() == TYPE_FORWARD_ONLY) {
			throw error("[E50059]只向前结果集不能滚动", 50059);
		}
	}

	/**
	 * True only while a receive-mode-1 reply is still being read. After the 'K' (or any other
	 * non-row byte) sets rsIsOver, the rows already read are used by index like any other result.
	 */
	private boolean streaming() {
		return stmt != null && stmt.getRecv_mod() == 1 && !rsIsOver && !isCursor && !manificateRs;
	}

	/**
	 * Waits until row index has arrived or all rows are in; true when the row exists.
	 */
	private boolean waitFor(int index) {
		// Polls every millisecond while the row is missing, more rows may still come, and the
		// connection state is 0. For example, index 5 with 5 rows and rsIsOver set returns false
		// at once.
		while (index >= rowData.size() && !rsIsOver && connection.io.getConnState() == 0) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				// The interrupt flag is restored so the caller can see it, and the wait ends with
				// whatever rows are present.
				Thread.currentThread().interrupt();
				break;
			}
		}
		return index < rowData.size();
	}

	/**
	 * Out-of-range targets clamp the index to -1 or size(), so a later previous() or next() starts
	 * from a known edge. With 3 rows, moveTo(7) sets index 3, and previous() then lands on row
	 * index 2.
	 */
	private boolean moveTo(int index) {
		if (index >= 0 && index < rowData.size()) {
			rowData.setIndex(index);
			currentRow = rowData.getRow(index);
			onRow = true;
		} else {
			rowData.setIndex(index < 0 ? -1 : rowData.size());
			onRow = false;
		}
		return onRow;
	}

	@Override
	public boolean next() throws SQLException {
		checkClosed();
		if (Command.debug) {
			log("next", false);
		}
		// The next position comes from the RowData index, which starts at -1 before the first row.
		int index = rowData.getIndex() + 1;
		if (isCursor && index >= rowData.size() && !cursorEnd) {
			// A used-up batch is replaced, so the new rows start at index 0. An empty refill makes
			// moveTo(0) return false.
			fetchCursor();
			index = 0;
		} else if (streaming()) {
			// readStreamRow positions the cursor itself, so moveTo is skipped here.
			return readStreamRow();
		} else {
			waitFor(index);
		}
		return moveTo(index);
	}

	private int fetchCount() {
		// Uses the result's own size, else the statement's, else 1000 rows per batch.
		int size = fetchSize > 0 ? fetchSize : stmt.fetchSize;
		return size > 0 ? size : 1000;
	}

	/**
	 * Refills the RowData with the next batch of the server cursor; a short batch is the last.
	 */
	private void fetchCursor() throws SQLException {
		// Only the first batch may use the statement's cursor first count; later batches use
		// fetchCount.
		int count = !cursorFetched && stmt.getCursorFirstCount() > 0 ? stmt.getCursorFirstCount() : fetchCount();
		// The size of the old batch is added before it is cleared so that getRow keeps counting
		// from it.
		cursorRowsBefore += rowData.size();
		rowData.getRows().clear();
		// The fetch SQL comes from the "ResultSet.fetchCursor" property template, with {0} as the
		// row count and {1} as the cursor name.
		String fetchSql = new MessageFormat(SQLCommon.getProperties().getProperty("ResultSet.fetchCursor"))
				.format(new String[] { String.valueOf(count), cursorName });
		stmt.executeQueryFetch(fetchSql, count, rowData, false);
		cursorFetched = true;
		// A short batch ends the cursor. With count 1000, a batch of 437 rows sets cursorEnd;
		// exactly 1000 rows leads to one more fetch, which may return none.
		cursorEnd = rowData.size() < count;
	}

	/**
	 * Receive mode 1: the first row came with the reply, the next ones are read from the socket,
	 * which stays locked until the 'K' that ends the reply.
	 */
	private boolean readStreamRow() throws SQLException {
		// On the first call, a row already held in currentRow (the one that came with the reply)
		// becomes row index 0 before anything is read from the socket.
		if (!streamStarted) {
			streamStarted = true;
			if (currentRow != null) {
				rowData.addRow(currentRow);
				rowCount++;
				return moveTo(0);
			}
		}
		ConnectionIO io = connection.io;
		SQLException err = null;
		while (true) {
			// One tag byte per message. The loop reads until it has a row to return or the reply
			// ends.
			byte bt = io.readByte();
			switch (bt) {
				case 'R':
					byte[][] row = new byte[fields.length][];
					for (int i = 0; i < row.length; i++) {
						// Each column is a length followed by that many bytes. A length of 0 or
						// less stores null, so an empty value reads as SQL NULL.
						int len = io.readInt();
						row[i] = len > 0 ? io.readBytes(len) : null;
					}
					rowData.addRow(row);
					rowCount++;
					return moveTo(rowData.size() - 1);
				case 'W':
				case 'M':
					// Warnings go to the statement, and the loop goes on to the next message.
					stmt.setStmWarning(io.readStr());
					break;
				case 'E':
				case 'F':
					String msg = io.readStr();
					// Only the first error is kept. It is thrown only after 'K', so the rest of
					// the reply is consumed and the socket is unlocked first.
					if (err == null) {
						err = error(msg, stmt.getErr_Code(msg));
					}
					break;
				case 'K':
					// 'K' ends the reply: the result and the statement are marked over, the socket
					// lock is released, and the cursor moves after the last row.
					rsIsOver = true;
					stmt.setStmIsOver(true);
					io.setBLocked(false);
					moveTo(rowData.size());
					if (err != null) {
						throw err;
					}
					return false;
				default:
					// Any other byte is pushed back for the next reader, and the rows end here;
					// the socket lock is not released on this path.
					io.backByte(bt);
					rsIsOver = true;
					return moveTo(rowData.size());
			}
		}
	}

	@Override
	public void close() throws SQLException {
		if (closed) {
			return;
		}
		// Reads the rest of the streamed reply so the connection can carry the next request.
		while (streaming() && readStreamRow()) {
			// the rest of the reply is read so the connection is free again
		}
		// The server cursor is closed only while both the connection and the statement are still
		// open. The SQL comes from the "ResultSet.closeCursor" template, with {0} as the cursor
		// name.
		if (isCursor && cursorName != null && !connection.isClosed() && !stmt.isClosed) {
			stmt.executeWithNoCallCheck(new MessageFormat(SQLCommon.getProperties().getProperty("ResultSet.closeCursor"))
					.format(new String[] { cursorName }));
		}
		if (Command.debug) {
			log("close", true);
		}
		// Set after the server work, so an exception there leaves the result open and close can be
		// called again; a second close returns at its first check.
		closed = true;
		onRow = false;
		// Removes this result from the statement's set of open results.
		if (stmt != null && stmt.getAllOpenRsultSet() != null) {
			stmt.getAllOpenRsultSet().removeResultSet(this);
		}
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	@Override
	public boolean wasNull() throws SQLException {
		checkClosed();
		return wasNull;
	}

	@Override
	public int findColumn(String columnLabel) throws SQLException {
		// The search is case-insensitive. Every label is tried before any column name, and the
		// first match wins. The result is 1-based.
		checkClosed();
		for (int i = 0; i < fields.length; i++) {
			if (columnLabel.equalsIgnoreCase(fields[i].getColumnLabel())) {
				return i + 1;
			}
		}
		for (int i = 0; i < fields.length; i++) {
			if (columnLabel.equalsIgnoreCase(fields[i].getColumnName())) {
				return i + 1;
			}
		}
		throw error("[E50057]ResultSet: 列名不存在 " + columnLabel, 50057);
	}

	/**
	 * The raw bytes of the column in the current row; null is SQL NULL.
	 */
	private byte[] raw(int columnIndex) throws SQLException {
		// The checks run in this order: closed, column range, current row. So columnIndex 0 fails
		// with E50042 even when the cursor is off a row.
		checkClosed();
		if (columnIndex < 1 || columnIndex > fields.length) {
			throw error("[E50042]ResultSet: Column Index out of range" + columnIndex, 50042);
		}
		if (!onRow) {
			throw error("[E50056]ResultSet: 当前行无效", 50056);
		}
		if (Command.debug) {
			log("get column " + columnIndex, false);
		}
		byte[] b = currentRow[columnIndex - 1];
		// Each getter that calls raw refreshes this flag, including getters that call other
		// getters.
		wasNull = b == null;
		return b;
	}

	private int type(int columnIndex) {
		// The native type code drives every switch in the getters.
		return fields[columnIndex - 1].getRedhorseType();
	}

	/**
	 * LOB columns of the LOB-describe mode carry a marker byte (and a descriptor for server-held
	 * values); the LOB_READ result column holds the bytes themselves.
	 */
	private boolean described(int columnIndex) {
		// True for CLOB, BINARY and BLOB columns only in the connection's LOB-describe mode, and
		// only when the field is not marked fetch-direct.
		int t = type(columnIndex);
		return connection.useLobDescribMode() && (t == TypesUtil.REDHORSE_TYPE_CLOB || t == TypesUtil.REDHORSE_TYPE_BINARY || t == TypesUtil.REDHORSE_TYPE_BLOB)
				&& !fields[columnIndex - 1].isBigObject_FetchDirect();
	}

	private String text(byte[] b) throws SQLException {
		// A single zero byte is read as the empty string; any other value is decoded with the
		// connection's character set through io.
		if (b.length == 1 && b[0] == 0) {
			return "";
		}
		return connection.io.getStringWithCharactor(b);
	}

	private static SQLException notAllowed() {
		return error("[E50044]ResultSet: Required type conversion not allowed", 50044);
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		byte[] b = raw(columnIndex);
		if (b == null) {
			return null;
		}
		switch (type(columnIndex)) {
			case TypesUtil.REDHORSE_TYPE_BOOLEAN:
				// Typed columns are formatted through their own getters. A SMALLINT with bytes
				// 0x01, 0x2C goes through getLong to 300 and then to "300".
				return String.valueOf(getBoolean(columnIndex));
			case TypesUtil.REDHORSE_TYPE_TINYINT:
			case TypesUtil.REDHORSE_TYPE_SMALLINT:
			case TypesUtil.REDHORSE_TYPE_INTEGER:
			case TypesUtil.REDHORSE_TYPE_BIGINT:
				return String.valueOf(getLong(columnIndex));
			case TypesUtil.REDHORSE_TYPE_NUMERIC:
				// NUMERIC bytes are already ASCII digits, so they are returned as they are.
				return new String(b, StandardCharsets.US_ASCII);
			case TypesUtil.REDHORSE_TYPE_FLOAT:
				return String.valueOf(getFloat(columnIndex));
			case TypesUtil.REDHORSE_TYPE_DOUBLE:
				return String.valueOf(getDouble(columnIndex));
			case TypesUtil.REDHORSE_TYPE_DATE:
				return getDate(columnIndex).toString();
			case TypesUtil.REDHORSE_TYPE_TIME:
				return getTime(columnIndex).toString();
			case TypesUtil.REDHORSE_TYPE_DATETIME:
				return getTimestamp(columnIndex).toString();
			case TypesUtil.REDHORSE_TYPE_CLOB:
			case TypesUtil.REDHORSE_TYPE_BINARY:
			case TypesUtil.REDHORSE_TYPE_BLOB:
				if (described(columnIndex)) {
					// In describe mode the value may sit on the server, so it is read through a
					// Clob over its whole length, cast to int.
					java.sql.Clob clob = getClob(columnIndex);
					return clob.getSubString(1, (int) clob.length());
				}
				return text(b);
			case TypesUtil.REDHORSE_TYPE_BIT:
			case TypesUtil.REDHORSE_TYPE_VARBIT:
				return bitToString(b, -1);
			default:
				return text(b);
		}
	}

	/**
	 * Integer value of the column for the numeric getters; type codes 10 to 27 give their raw
	 * count as CallableStatement.getLong does.
	 */
	private long longValue(int columnIndex, int code, String typeName) throws SQLException {
		// SQL NULL gives 0 here; callers tell it apart through wasNull.
		byte[] b = raw(columnIndex);
		if (b == null) {
			return 0;
		}
		ByteBuffer bb = ByteBuffer.wrap(b);
		switch (type(columnIndex)) {
			case TypesUtil.REDHORSE_TYPE_BOOLEAN:
				return getBoolean(columnIndex) ? 1 : 0;
			case TypesUtil.REDHORSE_TYPE_TINYINT:
				// Signed: a byte 0xFF gives -1.
				return b[0];
			case TypesUtil.REDHORSE_TYPE_SMALLINT:
				return bb.getShort();
			case TypesUtil.REDHORSE_TYPE_INTEGER:
				return bb.getInt();
			case TypesUtil.REDHORSE_TYPE_BIGINT:
				return bb.getLong();
			case TypesUtil.REDHORSE_TYPE_NUMERIC:
				// Any fraction is dropped: "12.9" gives 12 and "-12.9" gives -12.
				return new BigDecimal(new String(b, StandardCharsets.US_ASCII)).longValue();
			case TypesUtil.REDHORSE_TYPE_FLOAT:
				// The cast truncates toward zero, so -2.7 gives -2.
				return (long) bb.getFloat();
			case TypesUtil.REDHORSE_TYPE_DOUBLE:
				return (long) bb.getDouble();
			case TypesUtil.REDHORSE_TYPE_CLOB:
			case TypesUtil.REDHORSE_TYPE_BINARY:
			case TypesUtil.REDHORSE_TYPE_BLOB:
				throw notAllowed();
			case TypesUtil.REDHORSE_TYPE_BIT:
			case TypesUtil.REDHORSE_TYPE_VARBIT:
				try {
					// More than 64 bits gives null from bitToString. Exactly 64 bits with the top
					// bit set gives a decimal above Long.MAX_VALUE. Both fail in parseLong and are
					// reported with the caller's code.
					return Long.parseLong(bitToString(b, 64));
				} catch (NumberFormatException e) {
					throw error("[E" + code + "]The data can't be switched to " + typeName + " type", code);
				}
			default:
				// The date, time and interval codes return their stored count: a 4-byte value is
				// read unsigned and an 8-byte value as a long. A DATE therefore gives its day
				// count.
				if (type(columnIndex) >= TypesUtil.REDHORSE_TYPE_DATE && type(columnIndex) <= TypesUtil.REDHORSE_TYPE_INTERVAL_S) {
					return b.length == 4 ? bb.getInt() & 0xFFFFFFFFL : bb.getLong();
				}
				// Text is tried as a whole number first, then as a decimal with the fraction
				// dropped, so " 42.7 " gives 42.
				String s = text(b).trim();
				try {
					return Long.parseLong(s);
				} catch (NumberFormatException e) {
					try {
						return new BigDecimal(s).longValue();
					} catch (NumberFormatException e2) {
						throw error("[E" + code + "]The data can't be switched to " + typeName + " type", code);
					}
				}
		}
	}

	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		byte[] b = raw(columnIndex);
		if (b == null) {
			return false;
		}
		switch (type(columnIndex)) {
			case TypesUtil.REDHORSE_TYPE_BOOLEAN:
				// BOOLEAN is stored as a single 'T' or 'F' byte; any other form is refused.
				if (b.length == 1 && (b[0] == 'T' || b[0] == 'F')) {
					return b[0] == 'T';
				}
				throw error("[E50009]ResultSet:The data can't be swicthed to boolean type", 50009);
			case TypesUtil.REDHORSE_TYPE_TINYINT:
			case TypesUtil.REDHORSE_TYPE_SMALLINT:
			case TypesUtil.REDHORSE_TYPE_INTEGER:
			case TypesUtil.REDHORSE_TYPE_BIGINT:
				long l = getLong(columnIndex);
				// Only -1 and positive values are true, so 0 and -2 are both false.
				return l == -1 || l > 0;
			case TypesUtil.REDHORSE_TYPE_NUMERIC:
			case TypesUtil.REDHORSE_TYPE_FLOAT:
			case TypesUtil.REDHORSE_TYPE_DOUBLE:
				double d = getDouble(columnIndex);
				return d == -1 || d > 0;
			case TypesUtil.REDHORSE_TYPE_BIT:
			case TypesUtil.REDHORSE_TYPE_VARBIT:
				// Only a one-bit value converts; it is true when its data byte is 1.
				if (ByteBuffer.wrap(b, 0, 4).getInt() == 1) {
					return b[4] == 1;
				}
				throw error("[E50009]ResultSet:The data can't be swicthed to boolean type", 50009);
			case TypesUtil.REDHORSE_TYPE_VARCHAR:
			case TypesUtil.REDHORSE_TYPE_CHAR0:
				String s = text(b).trim();
				// Text is true only for "1", "-1", "t" or "true", ignoring case and surrounding
				// blanks; any other text is false and does not throw.
				return "1".equals(s) || "-1".equals(s) || "t".equalsIgnoreCase(s) || "true".equalsIgnoreCase(s);
			default:
				throw notAllowed();
		}
	}

	@Override
	public byte getByte(int columnIndex) throws SQLException {
		// The narrowing cast keeps the low bits, so 300 read as a byte gives 44.
		return (byte) longValue(columnIndex, 50045, "byte");
	}

	@Override
	public short getShort(int columnIndex) throws SQLException {
		return (short) longValue(columnIndex, 50045, "short");
	}

	@Override
	public int getInt(int columnIndex) throws SQLException {
		return (int) longValue(columnIndex, 50046, "int");
	}

	@Override
	public long getLong(int columnIndex) throws SQLException {
		return longValue(columnIndex, 50043, "long");
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException {
		byte[] b = raw(columnIndex);
		// FLOAT is read straight from its four bytes, which avoids a round trip through double.
		if (b != null && type(columnIndex) == TypesUtil.REDHORSE_TYPE_FLOAT) {
			return ByteBuffer.wrap(b).getFloat();
		}
		return (float) doubleValue(columnIndex, b, 50047, "float");
	}

	@Override
	public double getDouble(int columnIndex) throws SQLException {
		return doubleValue(columnIndex, raw(columnIndex), 50048, "double");
	}

	private double doubleValue(int columnIndex, byte[] b, int code, String typeName) throws SQLException {
		if (b == null) {
			return 0;
		}
		// NUMERIC and text columns are parsed as decimals. Integer and boolean columns go through
		// getLong. Dates, LOBs and bits are refused.
		switch (type(columnIndex)) {
			case TypesUtil.REDHORSE_TYPE_FLOAT:
				return ByteBuffer.wrap(b).getFloat();
			case TypesUtil.REDHORSE_TYPE_DOUBLE:
				return ByteBuffer.wrap(b).getDouble();
			case TypesUtil.REDHORSE_TYPE_NUMERIC:
			case TypesUtil.REDHORSE_TYPE_VARCHAR:
			case TypesUtil.REDHORSE_TYPE_CHAR0:
				try {
					return Double.parseDouble(text(b).trim());
				} catch (NumberFormatException e) {
					throw error("[E" + code + "]The data can't be switched to " + typeName + " type", code);
				}
			case TypesUtil.REDHORSE_TYPE_BOOLEAN:
			case TypesUtil.REDHORSE_TYPE_TINYINT:
			case TypesUtil.REDHORSE_TYPE_SMALLINT:
			case TypesUtil.REDHORSE_TYPE_INTEGER:
			case TypesUtil.REDHORSE_TYPE_BIGINT:
				return getLong(columnIndex);
			default:
				throw notAllowed();
		}
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		byte[] b = raw(columnIndex);
		if (b == null) {
			return null;
		}
		switch (type(columnIndex)) {
			case TypesUtil.REDHORSE_TYPE_NUMERIC:
			case TypesUtil.REDHORSE_TYPE_VARCHAR:
			case TypesUtil.REDHORSE_TYPE_CHAR0:
				try {
					// NUMERIC and text columns keep every digit the value has, because the decimal
					// text is parsed directly.
					return new BigDecimal(text(b).trim());
				} catch (NumberFormatException e) {
					throw error("[E50048]The data can't be switched to BigDecimal type", 50048);
				}
			case TypesUtil.REDHORSE_TYPE_FLOAT:
			case TypesUtil.REDHORSE_TYPE_DOUBLE:
				// Goes through the decimal string of the float or double, so a float 0.1 becomes
				// 0.1 and not its long binary expansion.
				return new BigDecimal(getString(columnIndex));
			default:
				// Other types take the longValue rules, so a DATE gives its day count and a LOB
				// column throws.
				return BigDecimal.valueOf(getLong(columnIndex));
		}
	}

	@Override
	@Deprecated
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		BigDecimal value = getBigDecimal(columnIndex);
		// HALF_UP rounding: 2.345 with scale 2 gives 2.35.
		return value == null ? null : value.setScale(scale, RoundingMode.HALF_UP);
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		byte[] b = raw(columnIndex);
		if (b == null) {
			return null;
		}
		int t = type(columnIndex);
		if (t == TypesUtil.REDHORSE_TYPE_BIT || t == TypesUtil.REDHORSE_TYPE_VARBIT) {
			// Drops the four-byte bit count and keeps only the packed bit bytes.
			byte[] bits = new byte[b.length - 4];
			System.arraycopy(b, 4, bits, 0, bits.length);
			return bits;
		}
		if (described(columnIndex)) {
			// In describe mode the bytes may be only a marker and a descriptor, so the value is
			// read through a Blob over its whole length.
			java.sql.Blob blob = getBlob(columnIndex);
			return blob.getBytes(1, (int) blob.length());
		}
		return b;
	}

	/**
	 * DATETIME values are microseconds since 1970-01-01 wall clock, DATE values days, TIME
	 * values milliseconds of the day.
	 */
	private LocalDateTime dateTime(int columnIndex) throws SQLException {
		byte[] b = raw(columnIndex);
		if (b == null) {
			return null;
		}
		ByteBuffer bb = ByteBuffer.wrap(b);
		switch (type(columnIndex)) {
			case TypesUtil.REDHORSE_TYPE_DATE:
				// Epoch days: a value of 1 gives midnight on the day after the epoch.
				return LocalDate.ofEpochDay(bb.getInt()).atStartOfDay();
			case TypesUtil.REDHORSE_TYPE_TIME:
				// Milliseconds of the day on the epoch date: 3723000 gives 01:02:03.
				return LocalDate.ofEpochDay(0).atTime(LocalTime.ofNanoOfDay(bb.getInt() * 1000000L));
			case TypesUtil.REDHORSE_TYPE_DATETIME:
				long micros = bb.getLong();
				// floorDiv and floorMod keep negative values correct: -1 microsecond gives the
				// second before the epoch with 999999 microseconds. The UTC offset is used only to
				// rebuild the wall clock, with no zone shift.
				return LocalDateTime.ofEpochSecond(Math.floorDiv(micros, 1000000L),
						(int) Math.floorMod(micros, 1000000L) * 1000, ZoneOffset.UTC);
			case TypesUtil.REDHORSE_TYPE_VARCHAR:
			case TypesUtil.REDHORSE_TYPE_CHAR0:
				String s = text(b).trim();
				try {
					// Text of at most 10 characters that contains '-' is a date. Text with no '-'
					// is a time of day. Anything else must match Timestamp.valueOf's format.
					if (s.length() <= 10 && s.indexOf('-') > 0) {
						return LocalDate.parse(s).atStartOfDay();
					}
					if (s.indexOf('-') < 0) {
						return LocalDate.ofEpochDay(0).atTime(LocalTime.parse(s));
					}
					return Timestamp.valueOf(s).toLocalDateTime();
				} catch (RuntimeException e) {
					throw notAllowed();
				}
			default:
				throw notAllowed();
		}
	}

	@Override
	public Date getDate(int columnIndex) throws SQLException {
		LocalDateTime value = dateTime(columnIndex);
		// java.sql.Date.valueOf keeps the wall-clock day in the JVM's default zone.
		return value == null ? null : Date.valueOf(value.toLocalDate());
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		LocalDateTime value = dateTime(columnIndex);
		return value == null ? null : Time.valueOf(value.toLocalTime());
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		LocalDateTime value = dateTime(columnIndex);
		return value == null ? null : Timestamp.valueOf(value);
	}

	/**
	 * Epoch milliseconds of the column's wall-clock value taken in the calendar's time zone.
	 */
	private Long inZone(int columnIndex, Calendar cal) throws SQLException {
		LocalDateTime value = dateTime(columnIndex);
		// Reads the wall clock as a time in the calendar's zone. A 12:00 value with a UTC+8 zone
		// gives the instant of 04:00 UTC.
		return value == null ? null : value.atZone(cal.getTimeZone().toZoneId()).toInstant().toEpochMilli();
	}

	@Override
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		// Without a calendar, the plain getter and the JVM's default zone are used.
		if (cal == null) {
			return getDate(columnIndex);
		}
		Long millis = inZone(columnIndex, cal);
		return millis == null ? null : new Date(millis);
	}

	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		if (cal == null) {
			return getTime(columnIndex);
		}
		Long millis = inZone(columnIndex, cal);
		return millis == null ? null : new Time(millis);
	}

	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		if (cal == null) {
			return getTimestamp(columnIndex);
		}
		Long millis = inZone(columnIndex, cal);
		if (millis == null) {
			return null;
		}
		Timestamp ts = new Timestamp(millis);
		// A Timestamp built from milliseconds loses the microseconds, so the nanoseconds are set
		// again from a second read of the value.
		ts.setNanos(dateTime(columnIndex).getNano());
		return ts;
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		byte[] b = raw(columnIndex);
		if (b == null) {
			return null;
		}
		switch (type(columnIndex)) {
			case TypesUtil.REDHORSE_TYPE_BOOLEAN:
				return getBoolean(columnIndex);
			case TypesUtil.REDHORSE_TYPE_TINYINT:
			// TINYINT and BIGINT both come back as Long. SMALLINT comes back as Short and INTEGER
			// as Integer.
			case TypesUtil.REDHORSE_TYPE_BIGINT:
				return getLong(columnIndex);
			case TypesUtil.REDHORSE_TYPE_SMALLINT:
				return getShort(columnIndex);
			case TypesUtil.REDHORSE_TYPE_INTEGER:
				return getInt(columnIndex);
			case TypesUtil.REDHORSE_TYPE_NUMERIC:
				return getBigDecimal(columnIndex);
			case TypesUtil.REDHORSE_TYPE_FLOAT:
				return getFloat(columnIndex);
			case TypesUtil.REDHORSE_TYPE_DOUBLE:
				return getDouble(columnIndex);
			case TypesUtil.REDHORSE_TYPE_DATE:
				return getDate(columnIndex);
			case TypesUtil.REDHORSE_TYPE_TIME:
				return getTime(columnIndex);
			case TypesUtil.REDHORSE_TYPE_DATETIME:
				return getTimestamp(columnIndex);
			case TypesUtil.REDHORSE_TYPE_CLOB:
				return getClob(columnIndex);
			case TypesUtil.REDHORSE_TYPE_BINARY:
			case TypesUtil.REDHORSE_TYPE_BLOB:
				return getBlob(columnIndex);
			case TypesUtil.REDHORSE_TYPE_BIT:
			case TypesUtil.REDHORSE_TYPE_VARBIT:
				// Bit columns come back as a DBobject carrying the type name and the '0'/'1'
				// string.
				DBobject bits = new DBobject();
				bits.setType(TypesUtil.getRedhorseTypeName(type(columnIndex)));
				bits.setValue(bitToString(b, -1));
				return bits;
			case TypesUtil.REDHORSE_TYPE_XML:
				return getSQLXML(columnIndex);
			// Any type not listed comes back as its string.
			default:
				return getString(columnIndex);
		}
	}

	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		// The type map is not consulted; the result is the same as getObject(int).
		return getObject(columnIndex);
	}

	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		Object value;
		if (type == String.class) {
			value = getString(columnIndex);
		} else if (type == Integer.class) {
			value = getInt(columnIndex);
		} else if (type == Long.class) {
			value = getLong(columnIndex);
		} else if (type == Short.class) {
			value = getShort(columnIndex);
		} else if (type == Byte.class) {
			value = getByte(columnIndex);
		} else if (type == Boolean.class) {
			value = getBoolean(columnIndex);
		} else if (type == Double.class) {
			value = getDouble(columnIndex);
		} else if (type == Float.class) {
			value = getFloat(columnIndex);
		} else if (type == BigDecimal.class) {
			value = getBigDecimal(columnIndex);
		} else if (type == BigInteger.class) {
			BigDecimal d = getBigDecimal(columnIndex);
			value = d == null ? null : d.toBigInteger();
		} else if (type == Date.class) {
			value = getDate(columnIndex);
		} else if (type == Time.class) {
			value = getTime(columnIndex);
		} else if (type == Timestamp.class) {
			value = getTimestamp(columnIndex);
		} else if (type == LocalDate.class || type == LocalTime.class || type == LocalDateTime.class) {
			LocalDateTime dt = dateTime(columnIndex);
			value = dt == null ? null : type == LocalDate.class ? dt.toLocalDate()
					: type == LocalTime.class ? dt.toLocalTime() : dt;
		} else if (type == byte[].class) {
			value = getBytes(columnIndex);
		} else if (type == java.sql.Blob.class) {
			value = getBlob(columnIndex);
		} else if (type == java.sql.Clob.class) {
			value = getClob(columnIndex);
		} else if (type == Object.class) {
			value = getObject(columnIndex);
		} else {
			throw SQLCommon.unSupportException("ResultSet.getObject", "int," + type.getName());
		}
		// The primitive getters give 0 or false for SQL NULL, so wasNull turns those into null:
		// Integer.class on a NULL column gives null, not 0.
		return wasNull ? null : type.cast(value);
	}

	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		String s = getString(columnIndex);
		// The whole value is built in memory first; characters outside ASCII become '?' when
		// encoded.
		return s == null ? null : new ByteArrayInputStream(s.getBytes(StandardCharsets.US_ASCII));
	}

	@Override
	@Deprecated
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		String s = getString(columnIndex);
		return s == null ? null : new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		// Streams over the bytes from getBytes, so BIT columns lose their count and described LOBs
		// are read in full first.
		byte[] b = getBytes(columnIndex);
		return b == null ? null : new ByteArrayInputStream(b);
	}

	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		String s = getString(columnIndex);
		return s == null ? null : new StringReader(s);
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		return getCharacterStream(columnIndex);
	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		return getString(columnIndex);
	}

	@Override
	public java.sql.Blob getBlob(int columnIndex) throws SQLException {
		byte[] b = raw(columnIndex);
		if (b == null) {
			return null;
		}
		if (described(columnIndex)) {
			// The first byte is the server's mode marker; isDirectLob decides from it whether the
			// bytes hold the value or a descriptor of a value held on the server.
			return new Blob(b, stmt.isDirectLob(b[0]), stmt, this, columnIndex);
		}
		return new Blob(b, this, connection, columnIndex);
	}

	@Override
	public java.sql.Clob getClob(int columnIndex) throws SQLException {
		byte[] b = raw(columnIndex);
		if (b == null) {
			return null;
		}
		if (described(columnIndex)) {
			return new Clob(b, stmt.isDirectLob(b[0]), stmt, this, columnIndex);
		}
		// Outside describe mode, the bytes are decoded into text at once and the Clob holds that
		// string.
		return new Clob(text(b), this, connection, columnIndex);
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		String s = getString(columnIndex);
		// Built from getString, so a described CLOB is read in full first.
		return s == null ? null : new com.pelvovex.cloudjdbc.NClob(s);
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		String s = getString(columnIndex);
		// The XML is built from the column's full string.
		return s == null ? null : new SQLXml(s, connection);
	}

	@Override
	public URL getURL(int columnIndex) throws SQLException {
		String s = getString(columnIndex);
		try {
			return s == null ? null : new URL(s);
		} catch (MalformedURLException e) {
			// Any malformed URL text is reported as E50019; the cause is not attached.
			throw error("[E50019]URL 统一资源定位字符穿指定未知协议 . ", 50019);
		}
	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		String s = getString(columnIndex);
		return s == null ? null : new com.pelvovex.cloudjdbc.RowId(s);
	}

	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		throw SQLCommon.unSupportException("ResultSet.getRef", "int");
	}

	@Override
	public java.sql.Array getArray(int columnIndex) throws SQLException {
		throw SQLCommon.unSupportException("ResultSet.getArray", "int");
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		checkClosed();
		// Warnings read from a streamed reply are stored on the statement in readStreamRow; this
		// result keeps none of its own.
		return null;
	}

	@Override
	public void clearWarnings() throws SQLException {
		checkClosed();
	}

	@Override
	public String getCursorName() throws SQLException {
		checkClosed();
		return cursorName;
	}

	@Override
	public java.sql.ResultSetMetaData getMetaData() throws SQLException {
		checkClosed();
		// A new metadata object is built on each call from the fields and the connection's isIsora
		// flag.
		return new ResultSetMetaData(fields, connection.isIsora(), connection);
	}

	@Override
	public java.sql.Statement getStatement() throws SQLException {
		checkClosed();
		return wrapperStatement != null ? wrapperStatement : stmt;
	}

	@Override
	public int getType() throws SQLException {
		// A cursor or receive mode 1 is forward-only, because rows are dropped or read once.
		return isCursor || (stmt != null && stmt.getRecv_mod() == 1) ? TYPE_FORWARD_ONLY : resultSetType;
	}

	@Override
	public int getConcurrency() throws SQLException {
		checkClosed();
		return CONCUR_READ_ONLY;
	}

	@Override
	public int getHoldability() throws SQLException {
		checkClosed();
		return holdability;
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		checkClosed();
		// Only FETCH_REVERSE is refused, and only on a forward-only result. The value is stored
		// and returned, and the moves in this class do not read it.
		if (direction == FETCH_REVERSE && getType() == TYPE_FORWARD_ONLY) {
			throw error("[E51004]对只向前结果集不能设置为逆向处理方向", 51004);
		}
		fetchDirection = direction;
	}

	@Override
	public int getFetchDirection() throws SQLException {
		checkClosed();
		return fetchDirection;
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		checkClosed();
		// 0 is accepted and means the statement's fetch size; fetchCount applies it to later
		// cursor batches.
		if (rows < 0) {
			throw error("[E50084]每次取记录条数不能少于0条", 50084);
		}
		fetchSize = rows;
	}

	@Override
	public int getFetchSize() throws SQLException {
		checkClosed();
		return fetchSize > 0 ? fetchSize : stmt == null ? 0 : stmt.fetchSize;
	}

	@Override
	public boolean isBeforeFirst() throws SQLException {
		checkClosed();
		// Outside cursor mode this waits for the first row, so an empty result is never
		// before-first. In cursor mode it holds only in the first batch, and only while rows are
		// present or more may come.
		return rowData.getIndex() < 0 && cursorRowsBefore == 0 && (isCursor ? !cursorEnd || rowData.size() > 0 : waitFor(0));
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		checkClosed();
		// True only after at least one row has been seen, so an empty result is not after-last.
		return !onRow && rowData.getIndex() >= 0 && (rowData.size() > 0 || cursorRowsBefore > 0);
	}

	@Override
	public boolean isFirst() throws SQLException {
		checkClosed();
		return onRow && getRow() == 1;
	}

	@Override
	public boolean isLast() throws SQLException {
		checkClosed();
		if (!onRow) {
			return false;
		}
		int next = rowData.getIndex() + 1;
		// A cursor result is last when the batch is used up and no batch follows. Otherwise this
		// waits to see whether another row comes. While streaming, the next row is not read yet,
		// so the answer is false.
		return isCursor ? next >= rowData.size() && cursorEnd : !waitFor(next) && !streaming();
	}

	@Override
	public void beforeFirst() throws SQLException {
		checkScroll();
		moveTo(-1);
	}

	@Override
	public void afterLast() throws SQLException {
		checkScroll();
		// Waits until every row has arrived, so size() is final before the cursor moves past it.
		waitFor(Integer.MAX_VALUE);
		moveTo(rowData.size());
	}

	@Override
	public boolean first() throws SQLException {
		// Delegates to absolute(1); last() delegates to absolute(-1).
		return absolute(1);
	}

	@Override
	public boolean last() throws SQLException {
		return absolute(-1);
	}

	@Override
	public int getRow() throws SQLException {
		checkClosed();
		// Adds rows from earlier cursor batches; 0 when the cursor is off a row.
		return onRow ? cursorRowsBefore + rowData.getIndex() + 1 : 0;
	}

	@Override
	public boolean absolute(int row) throws SQLException {
		checkScroll();
		if (row > 0) {
			// A row beyond the end leaves the cursor after the last row. With 3 rows, absolute(5)
			// returns false and isAfterLast is then true.
			waitFor(row - 1);
			return moveTo(row - 1 < rowData.size() ? row - 1 : rowData.size());
		}
		// Negative rows count from the end once every row is in. With 3 rows, -1 goes to index 2,
		// and -4 goes to index -1, before the first row; 0 also goes before the first row.
		waitFor(Integer.MAX_VALUE);
		return moveTo(row == 0 ? -1 : rowData.size() + row);
	}

	@Override
	public boolean relative(int rows) throws SQLException {
		checkScroll();
		// Counts from the current index, so relative(1) from before the first row goes to index 0.
		// Targets below 0 are clamped by moveTo, and targets above the end by Math.min.
		int target = rowData.getIndex() + rows;
		if (target >= 0) {
			waitFor(target);
		}
		return moveTo(Math.min(target, rowData.size()));
	}

	@Override
	public boolean previous() throws SQLException {
		checkScroll();
		// From after the last row this goes to the last row; from the first row it goes before the
		// first.
		return moveTo(rowData.getIndex() - 1);
	}

	@Override
	public boolean rowUpdated() throws SQLException {
		checkClosed();
		// The result is read-only, so no row is ever updated, inserted or deleted; the next two
		// methods return false the same way.
		return false;
	}

	@Override
	public boolean rowInserted() throws SQLException {
		checkClosed();
		return false;
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		checkClosed();
		return false;
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Only this object itself can be unwrapped; any other interface fails with E50088.
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw error("[E50088]不能转换为 " + iface.getName(), 50088);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}

	/**
	 * Every update and row-change method throws through here, reporting the method as unsupported.
	 */
	private static SQLException readOnly(String method) {
		return SQLCommon.unSupportException("ResultSet." + method, null);
	}

	@Override
	public String getString(String columnLabel) throws SQLException {
		// Each label getter resolves the label with findColumn first, so an unknown label fails
		// with E50057 before any conversion.
		return getString(findColumn(columnLabel));
	}

	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		return getBoolean(findColumn(columnLabel));
	}

	@Override
	public byte getByte(String columnLabel) throws SQLException {
		return getByte(findColumn(columnLabel));
	}

	@Override
	public short getShort(String columnLabel) throws SQLException {
		return getShort(findColumn(columnLabel));
	}

	@Override
	public int getInt(String columnLabel) throws SQLException {
		return getInt(findColumn(columnLabel));
	}

	@Override
	public long getLong(String columnLabel) throws SQLException {
		return getLong(findColumn(columnLabel));
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException {
		return getFloat(findColumn(columnLabel));
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException {
		return getDouble(findColumn(columnLabel));
	}

	@Override
	@Deprecated
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return getBigDecimal(findColumn(columnLabel), scale);
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		return getBytes(findColumn(columnLabel));
	}

	@Override
	public Date getDate(String columnLabel) throws SQLException {
		return getDate(findColumn(columnLabel));
	}

	@Override
	public Time getTime(String columnLabel) throws SQLException {
		return getTime(findColumn(columnLabel));
	}

	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return getTimestamp(findColumn(columnLabel));
	}

	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return getAsciiStream(findColumn(columnLabel));
	}

	@Override
	@Deprecated
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return getUnicodeStream(findColumn(columnLabel));
	}

	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return getBinaryStream(findColumn(columnLabel));
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		return getObject(findColumn(columnLabel));
	}

	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return getCharacterStream(findColumn(columnLabel));
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return getBigDecimal(findColumn(columnLabel));
	}

	/**
	 * The update methods throw at once, without checking whether the result is closed or the
	 * column exists.
	 */
	@Override
	public void updateNull(int columnIndex) throws SQLException {
		throw readOnly("updateNull");
	}

	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw readOnly("updateBoolean");
	}

	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw readOnly("updateByte");
	}

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {
		throw readOnly("updateShort");
	}

	@Override
	public void updateInt(int columnIndex, int x) throws SQLException {
		throw readOnly("updateInt");
	}

	@Override
	public void updateLong(int columnIndex, long x) throws SQLException {
		throw readOnly("updateLong");
	}

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw readOnly("updateFloat");
	}

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw readOnly("updateDouble");
	}

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		throw readOnly("updateBigDecimal");
	}

	@Override
	public void updateString(int columnIndex, String x) throws SQLException {
		throw readOnly("updateString");
	}

	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throw readOnly("updateBytes");
	}

	@Override
	public void updateDate(int columnIndex, Date x) throws SQLException {
		throw readOnly("updateDate");
	}

	@Override
	public void updateTime(int columnIndex, Time x) throws SQLException {
		throw readOnly("updateTime");
	}

	@Override
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		throw readOnly("updateTimestamp");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, int y) throws SQLException {
		throw readOnly("updateAsciiStream");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, int y) throws SQLException {
		throw readOnly("updateBinaryStream");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, int y) throws SQLException {
		throw readOnly("updateCharacterStream");
	}

	@Override
	public void updateObject(int columnIndex, Object x, int y) throws SQLException {
		throw readOnly("updateObject");
	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw readOnly("updateObject");
	}

	/**
	 * The label update methods do not resolve their label, so an unknown label still gets the
	 * unsupported error.
	 */
	@Override
	public void updateNull(String columnLabel) throws SQLException {
		throw readOnly("updateNull");
	}

	@Override
	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		throw readOnly("updateBoolean");
	}

	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException {
		throw readOnly("updateByte");
	}

	@Override
	public void updateShort(String columnLabel, short x) throws SQLException {
		throw readOnly("updateShort");
	}

	@Override
	public void updateInt(String columnLabel, int x) throws SQLException {
		throw readOnly("updateInt");
	}

	@Override
	public void updateLong(String columnLabel, long x) throws SQLException {
		throw readOnly("updateLong");
	}

	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException {
		throw readOnly("updateFloat");
	}

	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException {
		throw readOnly("updateDouble");
	}

	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		throw readOnly("updateBigDecimal");
	}

	@Override
	public void updateString(String columnLabel, String x) throws SQLException {
		throw readOnly("updateString");
	}

	@Override
	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		throw readOnly("updateBytes");
	}

	@Override
	public void updateDate(String columnLabel, Date x) throws SQLException {
		throw readOnly("updateDate");
	}

	@Override
	public void updateTime(String columnLabel, Time x) throws SQLException {
		throw readOnly("updateTime");
	}

	@Override
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		throw readOnly("updateTimestamp");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, int y) throws SQLException {
		throw readOnly("updateAsciiStream");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, int y) throws SQLException {
		throw readOnly("updateBinaryStream");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader x, int y) throws SQLException {
		throw readOnly("updateCharacterStream");
	}

	@Override
	public void updateObject(String columnLabel, Object x, int y) throws SQLException {
		throw readOnly("updateObject");
	}

	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException {
		throw readOnly("updateObject");
	}

	/**
	 * Insert, update, delete, refresh and the insert-row moves all throw, since this result only
	 * reads.
	 */
	@Override
	public void insertRow() throws SQLException {
		throw readOnly("insertRow");
	}

	@Override
	public void updateRow() throws SQLException {
		throw readOnly("updateRow");
	}

	@Override
	public void deleteRow() throws SQLException {
		throw readOnly("deleteRow");
	}

	@Override
	public void refreshRow() throws SQLException {
		throw readOnly("refreshRow");
	}

	@Override
	public void cancelRowUpdates() throws SQLException {
		throw readOnly("cancelRowUpdates");
	}

	@Override
	public void moveToInsertRow() throws SQLException {
		throw readOnly("moveToInsertRow");
	}

	@Override
	public void moveToCurrentRow() throws SQLException {
		throw readOnly("moveToCurrentRow");
	}

	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		// Resolves the label, then ignores the map as the index form does.
		return getObject(findColumn(columnLabel), map);
	}

	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		// The label is resolved first, so an unknown label gives E50057 and a known label gives
		// the unsupported error.
		return getRef(findColumn(columnLabel));
	}

	@Override
	public java.sql.Blob getBlob(String columnLabel) throws SQLException {
		return getBlob(findColumn(columnLabel));
	}

	@Override
	public java.sql.Clob getClob(String columnLabel) throws SQLException {
		return getClob(findColumn(columnLabel));
	}

	@Override
	public java.sql.Array getArray(String columnLabel) throws SQLException {
		// Like getRef, this fails with E50057 on an unknown label before reporting the call
		// unsupported.
		return getArray(findColumn(columnLabel));
	}

	@Override
	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return getDate(findColumn(columnLabel), cal);
	}

	@Override
	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return getTime(findColumn(columnLabel), cal);
	}

	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return getTimestamp(findColumn(columnLabel), cal);
	}

	@Override
	public URL getURL(String columnLabel) throws SQLException {
		return getURL(findColumn(columnLabel));
	}

	/**
	 * Ref, Blob, Clob and Array updates throw like the other update methods.
	 */
	@Override
	public void updateRef(int columnIndex, Ref x) throws SQLException {
		throw readOnly("updateRef");
	}

	@Override
	public void updateRef(String columnLabel, Ref x) throws SQLException {
		throw readOnly("updateRef");
	}

	@Override
	public void updateBlob(int columnIndex, java.sql.Blob x) throws SQLException {
		throw readOnly("updateBlob");
	}

	@Override
	public void updateBlob(String columnLabel, java.sql.Blob x) throws SQLException {
		throw readOnly("updateBlob");
	}

	@Override
	public void updateClob(int columnIndex, java.sql.Clob x) throws SQLException {
		throw readOnly("updateClob");
	}

	@Override
	public void updateClob(String columnLabel, java.sql.Clob x) throws SQLException {
		throw readOnly("updateClob");
	}

	@Override
	public void updateArray(int columnIndex, java.sql.Array x) throws SQLException {
		throw readOnly("updateArray");
	}

	@Override
	public void updateArray(String columnLabel, java.sql.Array x) throws SQLException {
		throw readOnly("updateArray");
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		// Builds the RowId from the column's string, as the index form does.
		return getRowId(findColumn(columnLabel));
	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw readOnly("updateRowId");
	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw readOnly("updateRowId");
	}

	@Override
	public void updateNString(int columnIndex, String x) throws SQLException {
		throw readOnly("updateNString");
	}

	@Override
	public void updateNString(String columnLabel, String x) throws SQLException {
		throw readOnly("updateNString");
	}

	@Override
	public void updateNClob(int columnIndex, NClob x) throws SQLException {
		throw readOnly("updateNClob");
	}

	@Override
	public void updateNClob(String columnLabel, NClob x) throws SQLException {
		throw readOnly("updateNClob");
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		// Reads the column in full through getString before building the NClob.
		return getNClob(findColumn(columnLabel));
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return getSQLXML(findColumn(columnLabel));
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
		throw readOnly("updateSQLXML");
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
		throw readOnly("updateSQLXML");
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		return getNString(findColumn(columnLabel));
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return getNCharacterStream(findColumn(columnLabel));
	}

	/**
	 * Stream, LOB and national-character updates, with or without a length, throw through readOnly
	 * like the others.
	 */
	@Override
	public void updateNCharacterStream(int columnIndex, Reader x, long y) throws SQLException {
		throw readOnly("updateNCharacterStream");
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader x, long y) throws SQLException {
		throw readOnly("updateNCharacterStream");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long y) throws SQLException {
		throw readOnly("updateAsciiStream");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long y) throws SQLException {
		throw readOnly("updateBinaryStream");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, long y) throws SQLException {
		throw readOnly("updateCharacterStream");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, long y) throws SQLException {
		throw readOnly("updateAsciiStream");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, long y) throws SQLException {
		throw readOnly("updateBinaryStream");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader x, long y) throws SQLException {
		throw readOnly("updateCharacterStream");
	}

	@Override
	public void updateBlob(int columnIndex, InputStream x, long y) throws SQLException {
		throw readOnly("updateBlob");
	}

	@Override
	public void updateBlob(String columnLabel, InputStream x, long y) throws SQLException {
		throw readOnly("updateBlob");
	}

	@Override
	public void updateClob(int columnIndex, Reader x, long y) throws SQLException {
		throw readOnly("updateClob");
	}

	@Override
	public void updateClob(String columnLabel, Reader x, long y) throws SQLException {
		throw readOnly("updateClob");
	}

	@Override
	public void updateNClob(int columnIndex, Reader x, long y) throws SQLException {
		throw readOnly("updateNClob");
	}

	@Override
	public void updateNClob(String columnLabel, Reader x, long y) throws SQLException {
		throw readOnly("updateNClob");
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw readOnly("updateNCharacterStream");
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException {
		throw readOnly("updateNCharacterStream");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		throw readOnly("updateAsciiStream");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		throw readOnly("updateBinaryStream");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw readOnly("updateCharacterStream");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		throw readOnly("updateAsciiStream");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		throw readOnly("updateBinaryStream");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException {
		throw readOnly("updateCharacterStream");
	}

	@Override
	public void updateBlob(int columnIndex, InputStream x) throws SQLException {
		throw readOnly("updateBlob");
	}

	@Override
	public void updateBlob(String columnLabel, InputStream x) throws SQLException {
		throw readOnly("updateBlob");
	}

	@Override
	public void updateClob(int columnIndex, Reader x) throws SQLException {
		throw readOnly("updateClob");
	}

	@Override
	public void updateClob(String columnLabel, Reader x) throws SQLException {
		throw readOnly("updateClob");
	}

	@Override
	public void updateNClob(int columnIndex, Reader x) throws SQLException {
		throw readOnly("updateNClob");
	}

	@Override
	public void updateNClob(String columnLabel, Reader x) throws SQLException {
		throw readOnly("updateNClob");
	}

	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		// Resolves the label and then converts through the same chain of types as the index form,
		// including wasNull's mapping to null.
		return getObject(findColumn(columnLabel), type);
	}
}
