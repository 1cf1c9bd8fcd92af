/*
 * Tests XgPooledConnection against a local StandInServer. A pool is built from a config connection
 * whose URL query holds the settings, plus an autocommit flag, and it hands out ConnectionWrapper
 * handles over physical connections. The tests cover taking, returning and reusing connections,
 * waiting above maxConn, a connection error that gives up the pool, failed opens, two pools
 * drawing on one idle list at once, closing the pool, passing statement results through, and
 * MyTaskTimer removing dead idle connections. closePool closes whatever pool a test leaves in the
 * field.
 */
package com.pelvovex.pool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.common.ReplaceEnum;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.StandInServer;

public class PoolTest {
	static StandInServer server;
	XgPooledConnection pool;

	@BeforeClass
	public static void start() throws Exception {
		server = new StandInServer(0, "alice", "secret").start();
		Class.forName("com.pelvovex.cloudjdbc.Driver");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
	}

	@After
	public void closePool() throws Exception {
		if (pool != null) {
			pool.close();
		}
	}

	/**
	 * Settings such as minIdle or maxConn go in the URL query.
	 */
	private static Connection config(String query) throws SQLException {
		return DriverManager.getConnection("jdbc:" + ReplaceEnum.conStrProName.getReplaceStr()
				+ "://127.0.0.1:" + server.getPort() + "/pool?" + query, "alice", "secret");
	}

	/** A pool set up as its callers do: the settings come from the URL through getClientInfo. */
	private XgPooledConnection pool(String query) throws SQLException {
		// The second argument sets the autocommit mode of the connections the pool opens.
		pool = new XgPooledConnection(config(query), true);
		return pool;
	}

	private static com.pelvovex.cloudjdbc.Connection physical(Connection c) throws SQLException {
		return c.unwrap(com.pelvovex.cloudjdbc.Connection.class);
	}

	/**
	 * A pool that has been given up answers getConnection with this message; the field is then
	 * cleared so that closePool leaves it alone.
	 */
	private void assertPoolGone() {
		try {
			pool.getConnection();
			fail();
		} catch (SQLException e) {
			assertEquals("Physical Connection doesn't exist", e.getMessage());
		}
		pool = null;
	}

	@Test
	public void takesReturnsAndReusesTheSamePhysicalConnection() throws Exception {
		// minIdle=1 has one idle connection ready as soon as the pool is built.
		pool("minIdle=1");
		assertEquals(1, pool.getConnPool().size());
		Connection c = pool.getConnection();
		assertEquals(0, pool.getConnPool().size());
		com.pelvovex.cloudjdbc.Connection phys = physical(c);

		Statement st = c.createStatement();
		// Statements and result sets report the wrapper handles, not the driver's own objects.
		assertTrue(st instanceof StatementWrapper);
		assertSame(c, st.getConnection());
		assertTrue(st.execute("SELECT 7 FROM (VALUES(0))"));
		ResultSet rs = st.getResultSet();
		assertSame(st, rs.getStatement());
		assertTrue(rs.next());
		assertEquals(7, rs.getInt(1));

		ConnectionEvent[] seen = new ConnectionEvent[1];
		// A second listener next to the pool's own, used to see the source of the close event.
		pool.addConnectionEventListener(new ConnectionEventListener() {
			public void connectionClosed(ConnectionEvent event) {
				seen[0] = event;
			}

			public void connectionErrorOccurred(ConnectionEvent event) {
			}
		});
		c.close();
		assertSame(pool, seen[0].getSource());
		assertTrue(c.isClosed());
		// Closing the handle leaves the physical connection open for reuse.
		assertFalse(phys.isClosed());
		try {
			c.createStatement();
			fail();
		} catch (SQLException e) {
			// A closed handle refuses further use with 50020.
			assertEquals(50020, e.getErrorCode());
		}

		Connection again = pool.getConnection();
		assertNotSame(c, again);
		// The new handle is a different object over the same physical connection.
		assertSame(phys, physical(again));
		assertTrue(again.createStatement().execute("SELECT 1 FROM (VALUES(0))"));
	}

	/** A caller over maxConn waits maxWaitTime for a connection given back, else gets null. */
	@Test(timeout = 20000)
	public void callerOverMaxConnWaitsForAConnectionGivenBack() throws Exception {
		pool("maxConn=1&maxWaitTime=2000");
		Connection first = pool.getConnection();
		long start = System.currentTimeMillis();
		// With maxConn 1 the second caller waits at least the 2000 ms maxWaitTime and then gets
		// null.
		assertNull(pool.getConnection());
		assertTrue(System.currentTimeMillis() - start >= 2000);

		com.pelvovex.cloudjdbc.Connection phys = physical(first);
		// The connection is given back after 200 ms, and the waiting caller receives the same
		// physical connection.
		new Thread(() -> {
			try {
				Thread.sleep(200);
				first.close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		assertSame(phys, physical(pool.getConnection()));
	}

	@Test
	public void connectionErrorClosesTheConnectionAndThePool() throws Exception {
		pool("minIdle=1");
		Connection c = pool.getConnection();
		try {
			c.prepareStatement("SELEC nothing");
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage().contains("SELEC"));
		}
		// An SQL error from prepareStatement is not a connection error, so the handle stays open.
		assertFalse(c.isClosed());
		com.pelvovex.cloudjdbc.Connection phys = physical(c);
		StandInServer doomed = new StandInServer(0, "alice", "secret").start();
		Connection lost = DriverManager.getConnection("jdbc:" + ReplaceEnum.conStrProName.getReplaceStr()
				+ "://127.0.0.1:" + doomed.getPort() + "/pool", "alice", "secret");
		c.close();
		// The idle list now holds phys and then lost; the next three calls give phys to other and
		// lost to broken, and open a fresh connection for spare.
		pool.freeConnection(new ConnectionWrapper(pool, (com.pelvovex.cloudjdbc.Connection) lost, false));
		Connection other = pool.getConnection();
		Connection broken = pool.getConnection();
		Connection spare = pool.getConnection();
		com.pelvovex.cloudjdbc.Connection sparePhys = physical(spare);
		spare.close();
		doomed.close();
		try {
			// Once doomed is stopped this fails as a connection error: broken is closed, the pool
			// is given up and the idle spare is closed, while phys, held by other, stays open.
			broken.prepareStatement("SELECT 1 FROM (VALUES(0))");
			fail();
		} catch (SQLException e) {
			assertTrue(broken.isClosed());
		}
		assertFalse(phys.isClosed());
		assertTrue(sparePhys.isClosed());
		assertPoolGone();
		other.close();
		// other.close puts phys back in the idle list, and a new pool hands it out, which shows
		// the idle connections are shared between pools.
		assertSame(phys, physical(pool("").getConnection()));
	}

	/** Connections the pool opens follow its autoComm; one that cannot be opened is thrown, not handed out. */
	@Test(timeout = 20000)
	public void opensConnectionsAsSetOrThrows() throws Exception {
		// With false, every connection the pool opens has autocommit off.
		pool = new XgPooledConnection(config("minIdle=1"), false);
		assertFalse(pool.getConnection().getAutoCommit());
		assertFalse(pool.getConnection().getAutoCommit());
		pool.close();
		Connection config = config("minIdle=1");
		// The wrong password is used for the pool's own opens, so getConnection throws E10001
		// rather than handing out a broken connection.
		config.setClientInfo("password", "wrong");
		pool = new XgPooledConnection(config, true);
		try {
			pool.getConnection();
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage().contains("E10001"));
		}
		Properties p = new Properties();
		p.setProperty("url", config.getClientInfo("url"));
		p.setProperty("user", "alice");
		p.setProperty("password", "wrong");
		p.setProperty("minIdle", "1");
		pool.close();
		// Built from Properties with a wrong password, the pool does not throw; it simply leaves
		// the idle list empty.
		pool = new XgPooledConnection((com.pelvovex.cloudjdbc.Connection) config(""), p);
		assertEquals(0, pool.getConnPool().size());
	}

	/** Two pools share the idle connections: taking from both at once never hands one out twice. */
	@Test(timeout = 60000)
	public void twoPoolsNeverHandOutOneConnectionTwice() throws Exception {
		XgPooledConnection first = new XgPooledConnection(config("minIdle=2"), true);
		pool("");
		// add returns false if a physical connection is already out, which catches one connection
		// handed out twice.
		Set<Object> inUse = ConcurrentHashMap.newKeySet();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Thread[] takers = new Thread[2];
		for (int t = 0; t < 2; t++) {
			XgPooledConnection p = t == 0 ? first : pool;
			takers[t] = new Thread(() -> {
				try {
					// Each thread takes and returns a connection up to 200000 times and stops
					// early once either thread has failed.
					for (int i = 0; i < 200000 && failure.get() == null; i++) {
						ConnectionWrapper c = (ConnectionWrapper) p.getConnection();
						assertTrue(inUse.add(c.physical));
						inUse.remove(c.physical);
						c.close();
					}
				} catch (Throwable e) {
					// Throwable also catches the AssertionError, so a failure on a worker thread
					// reaches the check on the main thread.
					failure.set(e);
				}
			});
			takers[t].start();
		}
		for (Thread t : takers) {
			t.join();
		}
		first.close();
		assertNull(failure.get());
	}

	@Test
	public void closingThePoolClosesItsConnections() throws Exception {
		pool("minIdle=2");
		Connection c = pool.getConnection();
		com.pelvovex.cloudjdbc.Connection phys = physical(c);
		c.close();
		pool.close();
		// Closing the pool closes its idle physical connections and empties the list.
		assertTrue(phys.isClosed());
		assertEquals(0, pool.getConnPool().size());
		assertPoolGone();
	}

	/** The pool's statement hands on the driver statement's results and errors. */
	@Test
	public void statementGivesTheDriversResults() throws Exception {
		Statement st = pool("").getConnection().createStatement();
		st.execute("DROP TABLE IF EXISTS w");
		// The identity column starts at 5, so the first two rows get 5 and 6 and the next insert
		// gets 7, the key expected below.
		st.execute("CREATE TABLE w (id INT GENERATED BY DEFAULT AS IDENTITY (START WITH 5), v INT)");
		assertEquals(2, st.executeUpdate("INSERT INTO w (v) VALUES (1), (2)"));
		assertEquals(1, st.executeUpdate("INSERT INTO w (v) VALUES (3)", Statement.RETURN_GENERATED_KEYS));
		ResultSet keys = st.getGeneratedKeys();
		assertTrue(keys.next());
		assertEquals(7, keys.getInt(1));
		try {
			st.executeUpdate("UPDATE missing SET v = 1", new String[] { "id" });
			fail();
		} catch (SQLException e) {
			// The server reports the unquoted name in upper case.
			assertTrue(e.getMessage().contains("MISSING"));
		}
		st.addBatch("UPDATE w SET v = 0 WHERE v < 3");
		st.addBatch("DELETE FROM w WHERE v = 3");
		// v < 3 matches the rows with v = 1 and v = 2, so the counts are 2, then 1 for the single
		// row with v = 3.
		assertArrayEquals(new int[] { 2, 1 }, st.executeBatch());
		assertFalse(st.execute("UPDATE w SET v = 1"));
		assertNull(st.getResultSet());
		// The two rows left after the delete are updated.
		assertEquals(2, st.getUpdateCount());
		assertTrue(st.execute("SELECT v FROM w", Statement.RETURN_GENERATED_KEYS));
		assertTrue(st.execute("SELECT 1 FROM (VALUES(0)); SELECT 2 FROM (VALUES(0))"));
		// The second SELECT of the pair becomes the current result, with value 2.
		assertTrue(st.getMoreResults());
		assertTrue(st.getResultSet().next());
		assertEquals(2, st.getResultSet().getInt(1));
		st.close();
		try {
			st.getResultSet();
			fail();
		} catch (SQLException e) {
			// A closed statement refuses getResultSet with 50076.
			assertEquals(50076, e.getErrorCode());
		}
	}

	@Test
	public void timerDropsADeadIdleConnection() throws Exception {
		pool("minIdle=1");
		Connection c = pool.getConnection();
		com.pelvovex.cloudjdbc.Connection phys = physical(c);
		c.close();
		// The physical connection is closed behind the pool's back, and the timer task has to find
		// it dead.
		phys.close();
		// The 10 s limit leaves room for at least one run of the 5 s timer.
		long deadline = System.currentTimeMillis() + 10000;
		while (pool.getConnPool().size() > 0 && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
		assertEquals(0, pool.getConnPool().size());
		// After the dead connection is dropped, the pool opens a new physical connection.
		assertNotSame(phys, physical(pool.getConnection()));
	}

	/** isValid racing close answers instead of throwing; the idle upkeep goes on past a probe that throws. */
	@Test(timeout = 60000)
	public void isValidRacingCloseAnswersAndTheTimerGoesOn() throws Exception {
		// Closing on another thread races isValid(0), which must return an answer rather than
		// throw in each of 100 rounds.
		for (int i = 0; i < 100; i++) {
			Connection c = DriverManager.getConnection("jdbc:" + ReplaceEnum.conStrProName.getReplaceStr()
					+ "://127.0.0.1:" + server.getPort() + "/pool", "alice", "secret");
			Thread closer = new Thread(() -> {
				try {
					c.close();
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			});
			closer.start();
			c.isValid(0);
			closer.join();
		}
		pool("minIdle=1");
		((ConnectionWrapper) pool.getConnPool().firstElement()).physical.close();
		// The wrapper at the front throws from isValid, which the timer counts as dead before it
		// goes on to the real connection.
		pool.getConnPool().add(0, new ConnectionWrapper(pool, null, false) {
			@Override
			public boolean isValid(int timeout) {
				throw new IllegalStateException();
			}
		});
		// Runs the timer task once, directly; both entries are removed, leaving the list empty.
		new MyTaskTimer(pool.getConnPool()).run();
		assertEquals(0, pool.getConnPool().size());
	}
}
