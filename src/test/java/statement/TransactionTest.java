/*
 * Checks the connection's transaction and session behaviour against a server started once per
 * class. open appends a query string to the tx database URL, and each test starts from an empty
 * table t made in connect. The tests cover commit, rollback and savepoints as seen from a second
 * connection, settings given in the URL or set later, and client info. They also check that a
 * closed or broken connection fails every later call with 50020.
 */
package statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.common.ReplaceEnum;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Properties;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.StandInServer;

public class TransactionTest {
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

	static Connection open(String query) throws SQLException {
		return DriverManager.getConnection("jdbc:" + ReplaceEnum.conStrProName.getReplaceStr() + "://127.0.0.1:"
				+ server.getPort() + "/tx" + query, "u", "p");
	}

	@Before
	public void connect() throws Exception {
		conn = open("");
		Statement st = conn.createStatement();
		st.execute("DROP TABLE IF EXISTS t");
		// t is dropped and created anew before each test, so every count starts at 0.
		st.execute("CREATE TABLE t (i INT)");
	}

	@After
	public void close() throws Exception {
		conn.close();
	}

	/**
	 * Counts through the given connection, which lets the tests see what a second connection sees.
	 */
	private int count(Connection c) throws SQLException {
		ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM t");
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void commitRollbackAndSavepoints() throws Exception {
		Connection other = open("");
		conn.setAutoCommit(false);
		assertFalse(conn.getAutoCommit());
		Statement st = conn.createStatement();
		st.executeUpdate("INSERT INTO t VALUES (1)");
		// The rolled-back insert leaves 0 rows. After 1, 2 and 3 are inserted around the two
		// savepoints, rolling back to "two" keeps 1 and 2, and rolling back to the unnamed
		// savepoint keeps 1. After the commit, the other connection sees that single row.
		conn.rollback();
		assertEquals(0, count(conn));
		st.executeUpdate("INSERT INTO t VALUES (1)");
		Savepoint unnamed = conn.setSavepoint();
		st.executeUpdate("INSERT INTO t VALUES (2)");
		Savepoint named = conn.setSavepoint("two");
		assertEquals("two", named.getSavepointName());
		st.executeUpdate("INSERT INTO t VALUES (3)");
		conn.rollback(named);
		assertEquals(2, count(conn));
		conn.releaseSavepoint(named);
		conn.rollback(unnamed);
		assertEquals(1, count(conn));
		conn.commit();
		assertEquals(1, count(other));
		conn.setAutoCommit(true);
		st.executeUpdate("INSERT INTO t VALUES (4)");
		// With autocommit back on, the insert of 4 reaches the other connection at once, giving 2.
		assertEquals(2, count(other));
		try {
			// The savepoint was released, so rolling back to it fails with a message starting
			// "[E".
			conn.rollback(named);
			fail("released");
		} catch (SQLException e) {
			assertTrue(e.getMessage().startsWith("[E"));
		}
		other.close();
	}

	@Test
	public void sessionSettings() throws Exception {
		// isoLevel=8 is the value of TRANSACTION_SERIALIZABLE, and currentSchema lets the
		// unqualified SYSTEM_TABLES resolve in INFORMATION_SCHEMA.
		Connection c = open("?isoLevel=8&currentSchema=INFORMATION_SCHEMA");
		assertEquals(Connection.TRANSACTION_SERIALIZABLE, c.getTransactionIsolation());
		assertEquals("INFORMATION_SCHEMA", c.getSchema());
		assertTrue(c.createStatement().executeQuery("SELECT COUNT(*) FROM SYSTEM_TABLES").next());
		c.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
		assertEquals(Connection.TRANSACTION_READ_COMMITTED, c.getTransactionIsolation());
		// Switching back to PUBLIC lets the unqualified t resolve for the insert.
		c.setSchema("PUBLIC");
		assertEquals(1, c.createStatement().executeUpdate("INSERT INTO t VALUES (5)"));
		assertEquals("tx", c.getCatalog());
		c.setReadOnly(true);
		assertTrue(c.isReadOnly());
		assertTrue(c.isValid(1));
		c.setNetworkTimeout(null, 4000);
		assertEquals(4000, c.getNetworkTimeout());
		// nativeSQL puts a space on each side of the ?, so "= ?" becomes "=  ? ".
		assertEquals("SELECT * FROM t WHERE i =  ? ", c.nativeSQL("SELECT * FROM t WHERE i = ?"));
		assertNull(c.getWarnings());
		c.close();
	}

	@Test
	public void isolationLevelLastsPastACommit() throws Exception {
		conn.setAutoCommit(false);
		conn.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
		conn.createStatement().executeUpdate("INSERT INTO t VALUES (1)");
		conn.commit();
		ResultSet rs = conn.createStatement().executeQuery("VALUES ISOLATION_LEVEL()");
		assertTrue(rs.next());
		assertEquals("SERIALIZABLE", rs.getString(1));
		assertEquals(Connection.TRANSACTION_SERIALIZABLE, conn.getTransactionIsolation());
	}

	@Test
	public void clientInfo() throws Exception {
		Properties info = new Properties();
		info.put("user", "u");
		info.put("password", "p");
		// maxConn comes from the Properties and minIdle from the URL, and both read back as client
		// info, as does url with its query string.
		info.put("maxConn", "4");
		Connection c = DriverManager.getConnection("jdbc:" + ReplaceEnum.conStrProName.getReplaceStr()
				+ "://127.0.0.1:" + server.getPort() + "/tx?minIdle=2", info);
		assertEquals("4", c.getClientInfo("maxConn"));
		assertEquals("2", c.getClientInfo("minIdle"));
		assertEquals("u", c.getClientInfo("user"));
		assertTrue(c.getClientInfo("url").endsWith("/tx?minIdle=2"));
		c.setClientInfo("maxWaitTime", "100");
		// setClientInfo can change user, and the change shows both in the single getter and in the
		// full Properties.
		c.setClientInfo("user", "carol");
		assertEquals("100", c.getClientInfo("maxWaitTime"));
		assertEquals("carol", c.getClientInfo("user"));
		assertEquals("carol", c.getClientInfo().getProperty("user"));
		assertEquals("100", c.getClientInfo().getProperty("maxWaitTime"));
		try {
			// An unknown name such as colour is refused with an SQLClientInfoException carrying
			// 50019.
			c.setClientInfo("colour", "blue");
			fail();
		} catch (SQLClientInfoException e) {
			assertEquals(50019, e.getErrorCode());
		}
		c.close();
	}

	@Test
	public void closeEndsStatementsAndLaterUse() throws Exception {
		Connection c = open("");
		PreparedStatement ps = c.prepareStatement("SELECT i FROM t WHERE i = ?");
		Statement st = c.createStatement();
		c.close();
		assertTrue(c.isClosed());
		assertFalse(c.isValid(0));
		// Once the connection is closed, creating a statement, running an existing one, binding a
		// prepared one and committing each fail with 50020.
		call(() -> c.createStatement());
		call(() -> st.executeQuery("SELECT 1"));
		call(() -> ps.setInt(1, 1));
		call(() -> c.commit());
	}

	/** The first command on a dead socket fails with E50022; later use fails at once, as after close. */
	@Test(timeout = 20000)
	public void lostSocketClosesTheConnection() throws Exception {
		StandInServer doomed = new StandInServer(0, "u", "p").start();
		Connection c = DriverManager.getConnection("jdbc:" + ReplaceEnum.conStrProName.getReplaceStr()
				+ "://127.0.0.1:" + doomed.getPort() + "/tx", "u", "p");
		// Closing the server after login leaves the connection holding a dead socket for its next
		// query.
		doomed.close();
		try {
			c.createStatement().executeQuery("SELECT 1 FROM (VALUES(0))");
			fail();
		} catch (SQLException e) {
			assertEquals(50022, e.getErrorCode());
		}
		assertTrue(c.isClosed());
		call(() -> c.createStatement().executeQuery("SELECT 1 FROM (VALUES(0))"));
		c.close();
	}

	interface Use {
		void run() throws SQLException;
	}

	/**
	 * Runs use and requires SQLException 50020. If use returns instead, fail throws an
	 * AssertionError, which the catch does not take, so the test fails.
	 */
	private static void call(Use use) {
		try {
			use.run();
			fail();
		} catch (SQLException e) {
			assertEquals(50020, e.getErrorCode());
		}
	}
}
