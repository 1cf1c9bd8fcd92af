/*
 * Drives the streaming extensions of the driver's Statement against a local StandInServer. The
 * extensions covered are SQL lines sent after reSizeBuffer, row vectors sent with executeStream
 * and executeStreamLoad, and a bad row that is reported at flush. Each test opens its own
 * connection, sets a task number with sendTaskNum, sends, flushes, and then checks the table with
 * an ordinary query through query.
 */
package com.pelvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.cloudjdbc.Statement;
import com.pelvovex.common.ReplaceEnum;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import standin.StandInServer;

public class StreamTest {
	static StandInServer server;
	/**
	 * A 70000-character value, so the length checks can show that a long value arrived whole.
	 */
	static final String BIG = String.join("", Collections.nCopies(70000, "x"));

	@Rule
	public Timeout timeout = Timeout.seconds(60);

	@BeforeClass
	public static void start() throws Exception {
		server = new StandInServer(0, "alice", "secret").start();
		Class.forName("com.pelvovex.cloudjdbc.Driver");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
	}

	static Connection connect() throws SQLException {
		return DriverManager.getConnection("jdbc:" + ReplaceEnum.conStrProName.getReplaceStr() + "://127.0.0.1:"
				+ server.getPort() + "/stream", "alice", "secret");
	}

	/** A stream row: table name, 0, length widths (id int16, name int32), then the values. */
	static Vector<Object> row(String table, int id, String name) {
		// The table name, a NUL, then the width bytes 2 and 4 that the doc comment gives for the
		// id and name columns.
		byte[] mean = (table + "\0\2\4").getBytes(StandardCharsets.US_ASCII);
		// ByteBuffer is big-endian by default, so id 1 becomes the bytes 00 00 00 01.
		byte[] idBytes = ByteBuffer.allocate(4).putInt(id).array();
		byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
		// Per column this holds a width, a length and the bytes, followed by the header and the
		// total size; for row("fruit", 1, "apple") the header has 8 bytes and the total is 8 + 2 +
		// 4 + 4 + 5 = 23.
		return new Vector<>(Arrays.asList(2, 4, idBytes, 4, nameBytes.length, nameBytes, mean,
				mean.length + 2 + 4 + 4 + nameBytes.length));
	}

	static Vector<Object> rows(Vector<?>... rows) {
		return new Vector<>(Arrays.asList(rows));
	}

	static String query(Connection c, String sql) throws SQLException {
		StringBuilder text = new StringBuilder();
		try (java.sql.Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				// Joins the first two columns of each row as "id value" with commas, for example
				// "1 apple,2 pear".
				text.append(text.length() == 0 ? "" : ",").append(rs.getString(1)).append(' ').append(rs.getString(2));
			}
		}
		return text.toString();
	}

	@Test
	public void linesRunInOrderInTheLargerBuffer() throws Exception {
		try (Connection c = connect()) {
			Statement st = (Statement) c.createStatement();
			// sendTaskNum hands back the task number it was given.
			assertEquals(7, st.sendTaskNum(7));
			// Called before the 70000-character line, which is sent through the resized buffer.
			st.reSizeBuffer();
			st.executeStream("CREATE TABLE memo (id INT, body VARCHAR(100000))".getBytes(StandardCharsets.US_ASCII));
			st.executeStream(("INSERT INTO memo VALUES (1, '" + BIG + "')").getBytes(StandardCharsets.US_ASCII));
			st.executeStream("INSERT INTO memo VALUES (2, 'short')".getBytes(StandardCharsets.US_ASCII));
			st.flush();
			// The lengths 70000 and 5 show both lines ran, in order, and that the long value was
			// not cut.
			assertEquals("1 70000,2 5", query(c, "SELECT id, LENGTH(body) FROM memo ORDER BY id"));
		}
	}

	@Test
	public void rowsLandInTheirTable() throws Exception {
		try (Connection c = connect()) {
			Statement st = (Statement) c.createStatement();
			st.executeUpdate("CREATE TABLE fruit (id INT PRIMARY KEY, name VARCHAR(20))");
			st.sendTaskNum(8);
			st.executeStream(rows(row("fruit", 1, "apple"), row("fruit", 2, "pear")));
			st.flush();
			assertEquals("1 apple,2 pear", query(c, "SELECT id, name FROM fruit ORDER BY id"));
		}
	}

	@Test
	public void loadPacketsCarryRowsLargerThanTheBuffer() throws Exception {
		try (Connection c = connect()) {
			Statement st = (Statement) c.createStatement();
			st.executeUpdate("CREATE TABLE bulk (id INT PRIMARY KEY, name VARCHAR(100000))");
			st.sendTaskNum(9);
			// The two 70000-character rows sit around a short one, so the loader has to pass large
			// rows on both sides of a small one.
			st.executeStreamLoad(rows(row("bulk", 1, BIG), row("bulk", 2, "small"), row("bulk", 3, BIG)));
			st.flush();
			assertEquals("1 70000,2 5,3 70000", query(c, "SELECT id, LENGTH(name) FROM bulk ORDER BY id"));
		}
	}

	@Test
	public void badRowIsTheStreamErrorAtFlushAndTheNextStreamIsClean() throws Exception {
		try (Connection c = connect()) {
			Statement st = (Statement) c.createStatement();
			st.executeUpdate("CREATE TABLE pick (id INT PRIMARY KEY, name VARCHAR(20))");
			st.sendTaskNum(10);
			// The second row repeats primary key 1; executeStream does not throw, and the
			// violation is raised by flush.
			st.executeStream(rows(row("pick", 1, "a"), row("pick", 1, "b"), row("pick", 2, "c")));
			try {
				st.flush();
				fail();
			} catch (SQLException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("unique constraint"));
			}
			st.sendTaskNum(11);
			st.executeStream(rows(row("pick", 3, "d")));
			st.flush();
			// Rows 1 and 2 of the failed stream stayed and the duplicate was dropped, and the
			// stream under task 11 then inserted row 3 normally.
			assertEquals("1 a,2 c,3 d", query(c, "SELECT id, name FROM pick ORDER BY id"));
		}
	}
}
