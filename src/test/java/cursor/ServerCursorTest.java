/*
 * Checks how the driver reads query results through server-side cursors when connect asks for
 * sqlCursor with recvMode 2, a first batch of 2 rows and a fetch size of 3. The server starts once
 * per class, and each test gets a fresh connection and a ten-row table n holding 1 to 10. The peek
 * helper fetches from the driver's own cursor through a second statement, so the value it returns
 * is the row just past the driver's last batch. Because that row is then consumed, later
 * assertions skip it.
 */
package cursor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.common.ReplaceEnum;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.StandInServer;

/**
 * Queries run as server cursors (sqlCursor, recvMode 2): the first fetch takes curFirstSize rows,
 * the next ones the fetch size (curFetchSize).
 */
public class ServerCursorTest {
	static StandInServer server;
	Connection conn;

	@BeforeClass
	public static void start() throws Exception {
		server = new StandInServer(0, "u", "p").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
	}

	@Before
	public void connect() throws Exception {
		Properties props = new Properties();
		props.setProperty("user", "u");
		props.setProperty("password", "p");
		props.setProperty("sqlCursor", "true");
		props.setProperty("recvMode", "2");
		props.setProperty("curFetchSize", "3");
		props.setProperty("curFirstSize", "2");
		conn = DriverManager.getConnection("jdbc:" + ReplaceEnum.conStrProName.getReplaceStr() + "://127.0.0.1:"
				+ server.getPort() + "/cursors", props);
		Statement st = conn.createStatement();
		// The server outlives each test, so the table left by an earlier test is dropped before it
		// is rebuilt.
		st.execute("DROP TABLE IF EXISTS n");
		st.execute("CREATE TABLE n (i INT)");
		st.execute("INSERT INTO n VALUES (1), (2), (3), (4), (5), (6), (7), (8), (9), (10)");
	}

	@After
	public void close() throws Exception {
		conn.close();
	}

	/** Takes the server cursor's next row past the driver: it shows how far the driver has fetched. */
	private int peek(String cursor) throws Exception {
		Statement st = conn.createStatement();
		// FETCH moves the server cursor itself, so the row returned here is never delivered to the
		// driver's result set.
		st.execute("FETCH 1 FROM " + cursor);
		ResultSet rs = st.getResultSet();
		assertTrue(rs.next());
		return rs.getInt(1);
	}

	@Test
	public void preparedQueryReadToTheEndInBatches() throws Exception {
		PreparedStatement ps = conn.prepareStatement("SELECT i FROM n WHERE i > ? ORDER BY i");
		ps.setInt(1, 1);
		ResultSet rs = ps.executeQuery();
		// Rows 2 to 10 arrive in batches of 2, 3, 3 and 1: first curFirstSize, then curFetchSize.
		for (int i = 2; i <= 10; i++) {
			assertTrue(rs.next());
			assertEquals(i, rs.getInt(1));
		}
		assertFalse(rs.next());
		// A second next past the end still returns false, so the exhausted state sticks.
		assertFalse(rs.next());
		ps.setInt(1, 8);
		// Each rerun of the same prepared statement with the new bound value opens a fresh cursor,
		// and both runs must yield 9 and 10.
		for (int run = 0; run < 2; run++) {
			rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals(9, rs.getInt(1));
			assertTrue(rs.next());
			assertEquals(10, rs.getInt(1));
			assertFalse(rs.next());
		}
	}

	@Test
	public void firstCountThenFetchSizeOfStatementAndResultSet() throws Exception {
		Statement st = conn.createStatement();
		// The statement's fetch size of 4 replaces curFetchSize for later batches, but the first
		// batch still takes curFirstSize rows.
		st.setFetchSize(4);
		ResultSet rs = st.executeQuery("SELECT i FROM n ORDER BY i");
		assertTrue(rs.next());
		// The first batch held 1 and 2, so the server's next row is 3, which peek now consumes.
		assertEquals(3, peek(rs.getCursorName()));
		assertTrue(rs.next());
		assertEquals(2, rs.getInt(1));
		assertTrue(rs.next());
		// Row 3 was taken by peek, so this batch of 4 holds 4 to 7 and peek then finds 8.
		assertEquals(4, rs.getInt(1));
		assertEquals(8, peek(rs.getCursorName()));
		// With 5, 6 and 7 still buffered, the next fetch takes one row, 9, since peek consumed 8;
		// the last peek then returns 10.
		rs.setFetchSize(1);
		for (int i : new int[] { 5, 6, 7, 9 }) {
			assertTrue(rs.next());
			assertEquals(i, rs.getInt(1));
		}
		assertEquals(10, peek(rs.getCursorName()));
	}

	@Test
	public void closingTheResultSetOrTheStatementClosesTheCursor() throws Exception {
		Statement st = conn.createStatement();
		ResultSet rs = st.executeQuery("SELECT i FROM n ORDER BY i");
		assertTrue(rs.next());
		// The name is read before close because the closed result set is no longer queried.
		String cursor = rs.getCursorName();
		rs.close();
		try {
			peek(cursor);
			fail("the cursor is still open");
		} catch (SQLException e) {
			// The server's error for the unknown cursor must mention its name, so an unrelated
			// error fails the test.
			assertTrue(e.getMessage(), e.getMessage().contains(cursor));
		}
		rs = st.executeQuery("SELECT i FROM n WHERE i > 8 ORDER BY i");
		assertTrue(rs.next());
		assertEquals(9, rs.getInt(1));
		cursor = rs.getCursorName();
		// Closing the statement must also close the cursor of its open result set.
		st.close();
		try {
			peek(cursor);
			fail("the cursor is still open");
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(cursor));
		}
		// closed while another statement's streamed reply keeps the connection busy
		ResultSet open = conn.createStatement().executeQuery("SELECT i FROM n ORDER BY i");
		assertTrue(open.next());
		String busyCursor = open.getCursorName();
		com.pelvovex.cloudjdbc.Statement streaming = (com.pelvovex.cloudjdbc.Statement) conn.createStatement();
		// Receive mode 1 on this statement streams the 3000-row reply, keeping the connection busy
		// until it is fully read.
		streaming.setRecv_mode(1);
		ResultSet streamed = streaming.executeQuery("SELECT * FROM UNNEST(SEQUENCE_ARRAY(1,3000,1))");
		assertTrue(streamed.next());
		Thread closer = new Thread(() -> {
			try {
				open.close();
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		});
		closer.start();
		// The closer gets up to 300 ms to start its close while the stream still occupies the
		// connection.
		closer.join(300);
		// Draining the stream frees the connection, so the pending close can finish before the
		// join below.
		while (streamed.next()) {
		}
		closer.join();
		try {
			peek(busyCursor);
			fail("the cursor is still open");
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(busyCursor));
		}
	}
}
