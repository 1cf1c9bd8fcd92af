/*
 * Drives the driver's Statement and ResultSet against a server started once per class on a free
 * port, with user u and password p. Before each test, a fresh connection to the statements
 * database drops table t, so every test builds its own t from nothing. The tests cover typed
 * getters and their failures, update counts and warnings, multi-statement replies, and generated
 * keys. They also cover scrolling, large and capped results, and a streamed reply abandoned part
 * way.
 */
package statement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.common.ReplaceEnum;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.StandInServer;

public class StatementTest {
	static StandInServer server;
	Connection conn;
	Statement st;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the server pick a free port, which each URL reads back through getPort.
		server = new StandInServer(0, "u", "p").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
	}

	@Before
	public void connect() throws Exception {
		conn = DriverManager.getConnection("jdbc:" + ReplaceEnum.conStrProName.getReplaceStr() + "://127.0.0.1:"
				+ server.getPort() + "/statements", "u", "p");
		st = conn.createStatement();
		// Because t is dropped before each test, a table left by a failed test cannot break the
		// next test's CREATE TABLE.
		st.execute("DROP TABLE IF EXISTS t");
	}

	@After
	public void close() throws Exception {
		conn.close();
	}

	@Test
	public void typedValuesByIndexAndLabel() throws Exception {
		assertEquals(0, st.executeUpdate("CREATE TABLE t (ti TINYINT, si SMALLINT, i INT, bi BIGINT, n DECIMAL(10,3),"
				+ " f REAL, d DOUBLE, b BOOLEAN, c CHAR(3), v VARCHAR(10), dt DATE, tm TIME, ts TIMESTAMP(6), bin VARBINARY(4))"));
		// The first row holds edge values. 5000000000 does not fit an int, and 'ab' is stored in
		// CHAR(3) so it reads back padded to "ab ". The empty string must read as "" and not null,
		// the date lies before the epoch, and the timestamp carries six fractional digits.
		assertEquals(1, st.executeUpdate("INSERT INTO t VALUES (-7, 300, 70000, 5000000000, 12.345, 0.5, -2.25, TRUE,"
				+ " 'ab', '', DATE '1969-12-31', TIME '23:59:58', TIMESTAMP '2024-02-29 13:14:15.123456', X'00FF')"));
		assertEquals(1, st.executeUpdate("INSERT INTO t (i) VALUES (NULL)"));
		// NULLS LAST puts the filled row first and the row inserted with only i, as NULL, second.
		ResultSet rs = st.executeQuery("SELECT * FROM t ORDER BY i NULLS LAST");
		assertTrue(rs.next());
		assertEquals(-7, rs.getByte(1));
		assertEquals(300, rs.getShort("SI"));
		assertEquals(70000, rs.getInt("i"));
		assertEquals(5000000000L, rs.getLong(4));
		assertEquals(new BigDecimal("12.345"), rs.getBigDecimal("n"));
		assertEquals(0.5, rs.getFloat("f"), 0);
		assertEquals(-2.25, rs.getDouble("d"), 0);
		assertTrue(rs.getBoolean("b"));
		assertEquals("ab ", rs.getString("c"));
		assertEquals("", rs.getString("v"));
		assertFalse(rs.wasNull());
		assertEquals(Date.valueOf("1969-12-31"), rs.getDate("dt"));
		assertEquals(Time.valueOf("23:59:58"), rs.getTime("tm"));
		assertEquals(Timestamp.valueOf("2024-02-29 13:14:15.123456"), rs.getTimestamp("ts"));
		assertArrayEquals(new byte[] { 0, (byte) 0xFF }, rs.getBytes("bin"));
		// getObject gives the class TypesUtil names for each type
		ResultSetMetaData md = rs.getMetaData();
		for (int c = 1; c <= md.getColumnCount(); c++) {
			// getColumnClassName names the class each value must be an instance of, and the column
			// label is the assertion message, so a failure names its column.
			assertTrue(md.getColumnLabel(c), Class.forName(md.getColumnClassName(c)).isInstance(rs.getObject(c)));
		}
		assertEquals("70000", rs.getString("i"));
		// DECIMAL 12.345 read through getInt gives 12, with the fraction dropped.
		assertEquals(12, rs.getInt("n"));
		assertTrue(rs.next());
		assertEquals(0, rs.getInt("i"));
		// getInt gives 0 for SQL NULL, so wasNull is what tells it apart from a stored 0.
		assertTrue(rs.wasNull());
		assertNull(rs.getString("v"));
		assertNull(rs.getTimestamp("ts"));
		assertFalse(rs.next());
		assertSame(st, rs.getStatement());
		rs.close();
		assertTrue(rs.isClosed());
	}

	@Test
	public void conversionsThatCannotBeMadeFail() throws Exception {
		st.executeUpdate("CREATE TABLE t (v VARCHAR(10), dt DATE)");
		st.executeUpdate("INSERT INTO t VALUES ('x1', DATE '2020-01-01')");
		ResultSet rs = st.executeQuery("SELECT v, dt FROM t");
		// Reading before next throws 50056. After next, 'x1' is no number (50046) and a DATE is no
		// double (50044). An unknown label gives 50057, and index 3 of a two-column result gives
		// 50042.
		try {
			rs.getInt(1);
			fail("before the first row");
		} catch (SQLException e) {
			assertEquals(50056, e.getErrorCode());
		}
		rs.next();
		try {
			rs.getInt(1);
			fail();
		} catch (SQLException e) {
			assertEquals(50046, e.getErrorCode());
		}
		try {
			rs.getDouble(2);
			fail();
		} catch (SQLException e) {
			assertEquals(50044, e.getErrorCode());
		}
		try {
			rs.getString("nope");
			fail();
		} catch (SQLException e) {
			assertEquals(50057, e.getErrorCode());
		}
		try {
			rs.getString(3);
			fail();
		} catch (SQLException e) {
			assertEquals(50042, e.getErrorCode());
		}
	}

	@Test
	public void countsErrorsAndWarnings() throws Exception {
		st.executeUpdate("CREATE TABLE t (i INT)");
		assertEquals(3, st.executeUpdate("INSERT INTO t VALUES (1), (2), (3)"));
		assertEquals(2, st.executeUpdate("UPDATE t SET i = i + 10 WHERE i > 1"));
		assertEquals(2, st.executeUpdate("DELETE FROM t WHERE i > 10"));
		// execute returns false for an update, whose count then comes from getUpdateCount, and
		// true for a query, whose rows come from getResultSet.
		assertFalse(st.execute("INSERT INTO t VALUES (4)"));
		assertEquals(1, st.getUpdateCount());
		assertTrue(st.execute("SELECT i FROM t"));
		assertTrue(st.getResultSet().next());
		try {
			st.executeQuery("SELECT * FROM missing_table");
			fail();
		} catch (SQLException e) {
			assertEquals(5501, e.getErrorCode());
		}
		ResultSet rs = st.executeQuery("SELECT CAST('abc' AS CHAR(1)) FROM t");
		// Casting 'abc' to CHAR(1) keeps "a" and leaves a warning on the statement whose message
		// mentions truncation.
		assertTrue(st.getWarnings().getMessage().contains("truncation"));
		assertTrue(rs.next());
		assertEquals("a", rs.getString(1));
		try {
			// cancel throws SQLFeatureNotSupportedException, and the insert after it shows the
			// statement still works.
			st.cancel();
			fail("cancel cancels nothing");
		} catch (SQLFeatureNotSupportedException e) {
		}
		assertEquals(1, st.executeUpdate("INSERT INTO t VALUES (5)"));
	}

	@Test(timeout = 20000)
	public void lobReadWithoutARowIsEmpty() throws Exception {
		// executeLob belongs to the driver's own Statement, hence the cast. A LOB read that
		// matches no row must give an empty result and leave the statement usable, and the timeout
		// turns a hang into a failure.
		ResultSet rs = ((com.pelvovex.cloudjdbc.Statement) st).executeLob("SELECT 1 FROM (VALUES(0)) WHERE FALSE");
		assertFalse(rs.next());
		rs = st.executeQuery("SELECT 2 FROM (VALUES(0))");
		assertTrue(rs.next());
		assertEquals(2, rs.getInt(1));
	}

	@Test(timeout = 20000)
	public void resultThenInsertIntoAnIdentityTable() throws Exception {
		st.executeUpdate("CREATE TABLE t (id INT GENERATED BY DEFAULT AS IDENTITY (START WITH 75), v VARCHAR(5))");
		// A two-statement text gives first a result set, then, after getMoreResults returns false,
		// the insert's count of 1.
		assertTrue(st.execute("SELECT 1 FROM (VALUES(0)); INSERT INTO t(v) VALUES ('x')"));
		assertTrue(st.getResultSet().next());
		assertEquals(1, st.getResultSet().getInt(1));
		assertFalse(st.getMoreResults());
		assertEquals(1, st.getUpdateCount());
		ResultSet rs = st.executeQuery("SELECT v FROM t");
		assertTrue(rs.next());
		assertEquals("x", rs.getString(1));
		// the rest of the reply is read by the receiver thread while executeUpdate waits
		st.executeUpdate("SELECT 1 FROM (VALUES(0)); INSERT INTO t(v) VALUES ('y')");
		// Identities start at 75: 'x' takes 75 and the later 'y' takes 76, so the copy of 'x'
		// takes 77, which getGeneratedKeys returns.
		assertEquals(1, st.executeUpdate("INSERT INTO t(v) SELECT v FROM t WHERE v = 'x'", Statement.RETURN_GENERATED_KEYS));
		ResultSet keys = st.getGeneratedKeys();
		assertTrue(keys.next());
		assertEquals(77, keys.getInt(1));
	}

	@Test
	public void scrollsInsensitiveResults() throws Exception {
		st.executeUpdate("CREATE TABLE t (i INT)");
		st.executeUpdate("INSERT INTO t VALUES (1), (2), (3), (4)");
		ResultSet rs = st.executeQuery("SELECT i FROM t ORDER BY i");
		assertTrue(rs.isBeforeFirst());
		// On four rows, absolute(-2) counts from the end to row 3 and relative(-1) moves to row 2.
		// relative(5) would reach row 7, past the end, so the cursor lands after the last row,
		// where getRow gives 0.
		assertTrue(rs.last());
		assertEquals(4, rs.getRow());
		assertTrue(rs.isLast());
		assertTrue(rs.previous());
		assertEquals(3, rs.getInt(1));
		assertTrue(rs.first());
		assertTrue(rs.isFirst());
		assertTrue(rs.absolute(-2));
		assertEquals(3, rs.getInt(1));
		assertTrue(rs.relative(-1));
		assertEquals(2, rs.getInt(1));
		assertFalse(rs.relative(5));
		assertTrue(rs.isAfterLast());
		assertEquals(0, rs.getRow());
		rs.beforeFirst();
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		rs.afterLast();
		assertFalse(rs.next());
		// absolute(0) puts the cursor before the first row and returns false.
		assertFalse(rs.absolute(0));
		assertTrue(rs.isBeforeFirst());
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));

		// A forward-only result rejects previous with 50059.
		Statement forward = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		ResultSet fr = forward.executeQuery("SELECT i FROM t");
		assertTrue(fr.next());
		try {
			fr.previous();
			fail();
		} catch (SQLException e) {
			assertEquals(50059, e.getErrorCode());
		}
	}

	@Test
	public void rowsBeyondTheFirstBatchAndMaxRows() throws Exception {
		st.executeUpdate("CREATE TABLE t (i INT)");
		// ROWNUM over a cross join of INFORMATION_SCHEMA.COLUMNS with itself yields 1 to 5000, so
		// the sum must be 5000 × 5001 / 2 = 12502500.
		st.executeUpdate("INSERT INTO t SELECT ROWNUM() FROM INFORMATION_SCHEMA.COLUMNS A, INFORMATION_SCHEMA.COLUMNS B"
				+ " LIMIT 5000");
		ResultSet rs = st.executeQuery("SELECT i FROM t ORDER BY i");
		long sum = 0;
		int rows = 0;
		while (rs.next()) {
			rows++;
			sum += rs.getInt(1);
		}
		assertEquals(5000, rows);
		assertEquals(5000L * 5001 / 2, sum);
		// absolute after reading to the end shows that all 5000 rows stay reachable, not only the
		// last ones received.
		assertTrue(rs.absolute(4500));
		assertEquals(4500, rs.getInt(1));

		st.setMaxRows(10);
		rs = st.executeQuery("SELECT i FROM t ORDER BY i");
		rows = 0;
		while (rs.next()) {
			rows++;
		}
		assertEquals(10, rows);
		// With maxRows back at 0, the count still sees all 5000 rows, so the cap only cut what the
		// earlier result returned.
		st.setMaxRows(0);
		rs = st.executeQuery("SELECT COUNT(*) FROM t");
		assertTrue(rs.next());
		assertEquals(5000, rs.getInt(1));
	}

	@Test(timeout = 20000)
	public void streamedResultClosedEarlyFreesTheConnection() throws Exception {
		conn.close();
		// recvMode=1 is given in the URL, so the connection from connect is replaced by one opened
		// with it.
		conn = DriverManager.getConnection("jdbc:" + ReplaceEnum.conStrProName.getReplaceStr() + "://127.0.0.1:"
				+ server.getPort() + "/statements?recvMode=1", "u", "p");
		st = conn.createStatement();
		String sql = "SELECT * FROM UNNEST(SEQUENCE_ARRAY(1,3000,1))";
		ResultSet rs = st.executeQuery(sql);
		for (int i = 1; i <= 10; i++) {
			assertTrue(rs.next());
			assertEquals(i, rs.getInt(1));
		}
		// The same statement must run the query again while 2990 rows of the first reply are
		// unread, and the new result must start again at 1.
		rs = st.executeQuery(sql);
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		assertTrue(rs.next());
		rs.close();
		// After the result is closed two rows in, a new statement on the same connection must
		// still count all 3000 rows, and the timeout catches a connection left waiting on the rest
		// of the stream.
		rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM UNNEST(SEQUENCE_ARRAY(1,3000,1))");
		assertTrue(rs.next());
		assertEquals(3000, rs.getInt(1));
	}
}
