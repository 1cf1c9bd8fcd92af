/*
 * Starts several StandInServer nodes on local ports and connects through an ips property that
 * lists them all. Each test checks one behaviour: spreading connections over the nodes, dropping a
 * node that is down and probing it back in, rebuilding a broken socket on a live node, or choosing
 * the node from a partition key in listen.xml. Connection keeps its round index, its
 * new-connection flag and ipsPool in static state shared by all connections, so resetSharedChoice
 * clears the first two before each test, and stop closes every connection and node and removes
 * listen.xml.
 */
package com.pelvovex.cloudjdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.common.ReplaceEnum;
import java.io.File;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.StandInServer;

/**
 * Connections over several stand-ins named by the ips property: the node choice, dropping a node
 * that is down and probing it back, rebuilding a broken socket, and partition-key routing.
 */
public class MultiHostTest {
	/**
	 * Each node started here is collected so that stop closes it.
	 */
	private final List<StandInServer> servers = new ArrayList<StandInServer>();
	private final List<java.sql.Connection> conns = new ArrayList<java.sql.Connection>();

	@BeforeClass
	public static void load() throws Exception {
		Class.forName("com.pelvovex.cloudjdbc.Driver");
	}

	@Before
	public void resetSharedChoice() {
		Connection.setRoundIdx(0);
		Connection.setNewConnection(false);
	}

	@After
	public void stop() throws Exception {
		for (java.sql.Connection c : conns) {
			c.close();
		}
		for (StandInServer s : servers) {
			s.close();
		}
		new File("listen.xml").delete();
	}

	private StandInServer node(int port) throws Exception {
		// Port 0 lets the OS pick a free port; a given port lets a test restart a node at an
		// address it used before.
		StandInServer s = new StandInServer(port, "u", "p").start();
		servers.add(s);
		return s;
	}

	private static String ips(int... ports) {
		StringBuilder sb = new StringBuilder();
		for (int port : ports) {
			sb.append(sb.length() == 0 ? "" : ",").append("127.0.0.1:").append(port);
		}
		return sb.toString();
	}

	/** Connects through the first node of ips; extra holds more key, value pairs. */
	private Connection connect(String ips, String... extra) throws SQLException {
		Properties p = new Properties();
		p.setProperty("user", "u");
		p.setProperty("password", "p");
		p.setProperty("ips", ips);
		for (int i = 0; i < extra.length; i += 2) {
			p.setProperty(extra[i], extra[i + 1]);
		}
		// Takes the text before the first comma, so ips must name at least two nodes; the first
		// node also goes into the URL.
		String first = ips.substring(0, ips.indexOf(','));
		Connection c = (Connection) DriverManager.getConnection(
				"jdbc:" + ReplaceEnum.conStrProName.getReplaceStr() + "://" + first + "/multihost", p);
		conns.add(c);
		return c;
	}

	@Test
	public void roundRobinSpreadsNewConnections() throws Exception {
		StandInServer a = node(0), b = node(0), c = node(0);
		String ips = ips(a.getPort(), b.getPort(), c.getPort());
		for (int i = 0; i < 6; i++) {
			connect(ips, "connType", "2");
		}
		// Six connections with connType 2 over three nodes put two on each node.
		assertEquals(2, a.sessionCount());
		assertEquals(2, b.sessionCount());
		assertEquals(2, c.sessionCount());
	}

	@Test
	public void nodeDownIsDroppedAndProbedBack() throws Exception {
		StandInServer a = node(0), b = node(0);
		int downPort = a.getPort();
		// Node a is stopped before any connection, but its port is kept so a node can be started
		// there again later.
		a.close();
		String ips = ips(downPort, b.getPort());
		// validatePerTimes -1: each probe run is the last of its task, so the next connection
		// schedules a new one, which runs at once
		String[] probe = { "validateConAlive", "true", "validatePerTimes", "-1" };
		List<Connection> onB = new ArrayList<Connection>();
		onB.add(connect(ips, probe));
		onB.add(connect(ips, probe));
		// Only b is left in the pool of live nodes for this ips list.
		assertEquals(1, Connection.ipsPool.get(ips).size());
		// awaitTermination returns true only once the validation executor has finished within the
		// 10 s.
		assertTrue(Connection.getValidTaskExecutor().awaitTermination(10, TimeUnit.SECONDS));

		// A new node on the old port; the probe scheduled by the next connection finds it, and the
		// pool grows back to 2.
		node(downPort);
		onB.add(connect(ips, probe));
		assertTrue(Connection.getValidTaskExecutor().awaitTermination(10, TimeUnit.SECONDS));
		assertEquals(2, Connection.ipsPool.get(ips).size());
		// A new connection goes to the node that came back, while those made earlier stay on b.
		assertEquals(downPort, connect(ips, probe).io.getServerPort());
		for (Connection c : onB) {
			assertEquals(b.getPort(), c.io.getServerPort());
		}
	}

	@Test
	public void brokenSocketIsRebuiltOnALiveNodeWithItsAutoCommitMode() throws Exception {
		StandInServer a = node(0), b = node(0), c = node(0);
		// With connType 1 the connection opens on a, the first node of the list, as the next
		// checks show.
		Connection conn = connect(ips(a.getPort(), b.getPort(), c.getPort()), "connType", "1",
				"rebuildConnection", "true");
		java.sql.Statement st = conn.createStatement();
		st.execute("CREATE TABLE rebuilt (i INT)");
		// Autocommit is switched off before the break, so the rebuilt session must take this mode
		// over.
		conn.setAutoCommit(false);
		assertEquals(a.getPort(), conn.io.getServerPort());
		a.close();
		try {
			st.executeUpdate("INSERT INTO rebuilt VALUES (1)");
			fail();
		} catch (SQLException e) {
			// The first statement after the break fails with 50021, and the connection meanwhile
			// moves to another node.
			assertEquals(50021, e.getErrorCode());
		}
		assertNotEquals(a.getPort(), conn.io.getServerPort());
		assertEquals(1, st.executeUpdate("INSERT INTO rebuilt VALUES (1)"));
		conn.rollback();
		java.sql.ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM rebuilt");
		rs.next();
		// The count of 0 after rollback shows the retried insert ran with autocommit off on the
		// rebuilt connection.
		assertEquals(0, rs.getInt(1));
	}

	@Test
	public void eachTransportIsRebuiltWithItsLogin() throws Exception {
		// The helper script stubs/make-keys.sh has to exit with 0 before the encryptors are tried.
		assertEquals(0, new ProcessBuilder("bash", "stubs/make-keys.sh").inheritIO().start().waitFor());
		for (String encryptor : new String[] { "none", "ssl", "tls" }) {
			// a password with "auto" in it
			StandInServer a = new StandInServer(0, "u", "autop").start();
			StandInServer b = new StandInServer(0, "u", "autop").start();
			servers.add(a);
			servers.add(b);
			// This password property replaces the "p" that connect sets.
			Connection conn = connect(ips(a.getPort(), b.getPort()), "password", "autop", "encryptor", encryptor,
					"rebuildConnection", "true");
			conns.remove(conn); // closed below; after a failed rebuild its close would wait on the statement
			java.sql.Statement st = conn.createStatement();
			st.execute("CREATE TABLE rebuilt_" + encryptor + " (i INT)");
			conn.setAutoCommit(false);
			(conn.io.getServerPort() == a.getPort() ? a : b).close();
			try {
				st.executeUpdate("INSERT INTO rebuilt_" + encryptor + " VALUES (1)");
				fail();
			} catch (SQLException e) {
				assertEquals(50021, e.getErrorCode());
			}
			assertEquals(1, st.executeUpdate("INSERT INTO rebuilt_" + encryptor + " VALUES (1)"));
			conn.rollback();
			java.sql.ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM rebuilt_" + encryptor);
			rs.next();
			assertEquals(0, rs.getInt(1));
			conn.close();
			assertTrue(conn.io.getIsClosed());
		}
	}

	@Test
	public void partitionKeyPicksTheNode() throws Exception {
		StandInServer a = node(0), b = node(0), c = node(0);
		// Declares table routed with key column id, carried by parameter 1.
		Files.write(new File("listen.xml").toPath(), ("<listeners><table><name>routed</name><key>id</key>"
				+ "<index>1</index></table></listeners>").getBytes("UTF-8"));
		Connection conn = connect(ips(a.getPort(), b.getPort(), c.getPort()));
		java.sql.Statement st = conn.createStatement();
		st.execute("CREATE TABLE routed (id INT, v VARCHAR(10))");
		st.execute("INSERT INTO routed VALUES (3, 'three'), (4, 'four')");
		java.sql.PreparedStatement ps = conn.prepareStatement("select v from routed where id = ?");
		int[] nodes = { a.getPort(), b.getPort(), c.getPort() };
		for (int key : new int[] { 3, 4 }) {
			ps.setInt(1, key);
			java.sql.ResultSet rs = ps.executeQuery();
			// The node is nodes[key % 3]: key 3 goes to nodes[0] and key 4 to nodes[1].
			assertEquals(nodes[key % 3], conn.io.getServerPort());
			assertTrue(rs.next());
			assertEquals(key == 3 ? "three" : "four", rs.getString(1));
		}
		st.execute("CREATE TABLE unrouted (id INT)");
		java.sql.PreparedStatement other = conn.prepareStatement("select count(*) from unrouted where 1 = ?");
		other.setInt(1, 1);
		assertTrue(other.executeQuery().next());
		// A table not in listen.xml is not routed, so the connection stays on nodes[1], where key
		// 4 left it.
		assertEquals(nodes[1], conn.io.getServerPort());
		java.sql.PreparedStatement upper = conn.prepareStatement("SELECT v AS fromv FROM routed\nWHERE id = ?");
		upper.setInt(1, 3);
		assertTrue(upper.executeQuery().next());
		// Upper-case keywords and a newline before WHERE still route key 3, to nodes[0].
		assertEquals(nodes[0], conn.io.getServerPort());
	}
}
