/*
 * Checks the basic connect path against a local StandInServer: a right login gives an open
 * connection that runs DDL and then closes, a wrong password fails with error code 50027, and
 * Driver.connect returns null for a URL of another scheme.
 */
package com.pelvovex.cloudjdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.common.ReplaceEnum;
import java.sql.DriverManager;
import java.sql.SQLException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.StandInServer;

public class ConnectTest {
	static StandInServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new StandInServer(0, "alice", "secret").start();
		Class.forName("com.pelvovex.cloudjdbc.Driver");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
	}

	static String url(String database) {
		return "jdbc:" + ReplaceEnum.conStrProName.getReplaceStr() + "://127.0.0.1:" + server.getPort() + "/" + database;
	}

	@Test
	public void logsInAndCloses() throws Exception {
		java.sql.Connection c = DriverManager.getConnection(url("connect"), "alice", "secret");
		assertFalse(c.isClosed());
		java.sql.Statement st = c.createStatement();
		// DDL reports an update count of 0.
		assertEquals(0, st.executeUpdate("CREATE TABLE t (id INT)"));
		c.close();
		assertTrue(c.isClosed());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		try {
			DriverManager.getConnection(url("connect"), "alice", "wrong");
			fail();
		} catch (SQLException e) {
			assertEquals(50027, e.getErrorCode());
		}
	}

	@Test
	public void otherDriversUrlGivesNull() throws Exception {
		// Under JDBC, a driver returns null for a URL it does not accept, so DriverManager can go
		// on to other registered drivers.
		assertNull(new Driver().connect("jdbc:other://127.0.0.1/db", new java.util.Properties()));
	}
}
