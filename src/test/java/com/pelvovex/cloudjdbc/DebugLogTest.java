/*
 * Checks what the driver writes to the log files under user.dir/log. markLog records how long each
 * file is before a test, and newLog returns only the text added since then, so earlier tests and
 * other runs are left out. The tests cover the record kinds chosen by debugLevel, the slow-SQL
 * record, the version line written with debug off, log rotation and an unusable log folder, and
 * logError staying on for its own connection. Command.debug, Command.debugLevel and
 * ConnectionIO.logError are static, so reset puts them back after each test to keep settings from
 * passing on to the next test.
 */
package com.pelvovex.cloudjdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.common.ReplaceEnum;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import standin.StandInServer;

public class DebugLogTest {
	static StandInServer server;
	static final File LOG_DIR = new File(System.getProperty("user.dir"), "log");
	final Map<File, Long> logLengths = new HashMap<File, Long>();
	String debugLevel;

	@BeforeClass
	public static void start() throws Exception {
		server = new StandInServer(0, "alice", "secret").start();
		Class.forName("com.pelvovex.cloudjdbc.Driver");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
	}

	@Before
	public void markLog() {
		// Kept so that reset can restore the shared level that a debugLevel property may have
		// changed.
		debugLevel = Command.debugLevel;
		File[] files = LOG_DIR.listFiles();
		// listFiles returns null while the log folder does not exist yet.
		for (File f : files == null ? new File[0] : files) {
			logLengths.put(f, f.length());
		}
	}

	@After
	public void reset() {
		Command.debug = false;
		Command.debugLevel = debugLevel;
		ConnectionIO.logError = false;
	}

	/** What the driver wrote to the log since markLog. */
	String newLog() throws Exception {
		StringBuilder sb = new StringBuilder();
		File[] files = LOG_DIR.listFiles();
		for (File f : files == null ? new File[0] : files) {
			byte[] b = Files.readAllBytes(f.toPath());
			// A file created after markLog is read from its start.
			int from = logLengths.containsKey(f) ? logLengths.get(f).intValue() : 0;
			sb.append(new String(b, from, b.length - from));
		}
		return sb.toString();
	}

	java.sql.Connection connect(String... keyValues) throws Exception {
		Properties p = new Properties();
		p.setProperty("user", "alice");
		p.setProperty("password", "secret");
		// Arguments come in key, value pairs, for example ("slowSQLTime", "200").
		for (int i = 0; i < keyValues.length; i += 2) {
			p.setProperty(keyValues[i], keyValues[i + 1]);
		}
		return DriverManager.getConnection("jdbc:" + ReplaceEnum.conStrProName.getReplaceStr() + "://127.0.0.1:"
				+ server.getPort() + "/debuglog", p);
	}

	@Test
	public void debugLogHoldsTheChosenRecordsOfAConnectAndAQuery() throws Exception {
		// Only the record kinds named in debugLevel should appear; the test checks that each of
		// them is present and that unlisted kinds such as HandShakeRecv and endK are absent.
		java.sql.Connection c = connect("isDebug", "true", "slowSQLTime", "60000",
				"debugLevel", "serverUrl,loginUrl,ConnectionInfo,slowSQLRecord,innerPara,beginNormal,rsMethod,endEF");
		java.sql.PreparedStatement ps = c.prepareStatement("SELECT ? FROM (VALUES(0))");
		ps.setInt(1, 4711);
		java.sql.ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			rs.getInt(1);
		}
		rs.close();
		try {
			// A query on a missing table makes the SQL-ERR record.
			c.createStatement().executeQuery("SELECT 1, 2 FROM nosuch");
			fail();
		} catch (SQLException e) {
			// logged below
		}
		c.close();
		String log = newLog();
		assertTrue(log, log.contains("[SQL-ERR] SELECT 1, 2 FROM nosuch  Error : [E"));
		assertTrue(log, log.contains("[server-URL] jdbc:"));
		// The password is masked in the login record, and the check at the end makes sure the real
		// password appears nowhere in the log.
		assertTrue(log, log.contains("[login-URL] database=debuglog user=alice password=****** "));
		assertTrue(log, log.contains("[Command] 连接 "));
		assertTrue(log, log.contains("[SlowSQL] slowSQLTime 60000 msecs"));
		assertTrue(log, log.contains("[innerPara] (1 ,") && log.contains(" ,4711 )"));
		assertTrue(log, log.contains("[SQL] stm executeQuery : SELECT ? FROM (VALUES(0))"));
		// Splitting on the record tag counts the "[Resulset] next" records; exactly one is
		// expected.
		assertEquals(log, 1, log.split("\\[Resulset\\] next").length - 1);
		assertTrue(log, log.contains("[Resulset] close   sql is:  SELECT ? FROM (VALUES(0))"));
		assertFalse(log, log.contains("secret"));
		assertFalse(log, log.contains("[HandShakeRecv ]"));
		assertFalse(log, log.contains("[endK]"));
	}

	@Test
	public void statementSlowerThanSlowSQLTimeIsRecorded() throws Exception {
		java.sql.Connection c = connect("slowSQLTime", "200");
		java.sql.Statement st = c.createStatement();
		st.executeUpdate("CREATE TABLE slow (x INT)");
		st.executeQuery("SELECT COUNT(*) FROM slow").close();
		// The stand-in's query waits for the table lock that this uncommitted insert holds.
		java.sql.Connection h = DriverManager.getConnection("jdbc:hsqldb:mem:debuglog", "SA", "");
		h.setAutoCommit(false);
		h.createStatement().executeUpdate("INSERT INTO slow VALUES (1)");
		// The commit comes after 400 ms, so the blocked SELECT takes longer than the 200 ms
		// slowSQLTime.
		new Thread(() -> {
			try {
				Thread.sleep(400);
				h.commit();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		st.executeQuery("SELECT x FROM slow").close();
		h.close();
		c.close();
		String log = newLog();
		// The fields are separated by full-width spaces: a number, a time stamp, the client
		// address, the user, the elapsed msecs and the SQL, ended by CRLF. matches() needs the
		// whole new log to be this single record, so the two fast statements must not have been
		// recorded.
		assertTrue(log, log.matches("(?s)\\[SlowSQL\\]　\\d+　[-\\d: ]+　127\\.0\\.0\\.1　alice　\\d+ msecs　"
				+ "SELECT x FROM slow\r\n"));
	}

	@Test
	public void withDebugOffOnlyTheVersionIsWritten() throws Exception {
		java.sql.Connection c = connect("isDebug", "false", "printVersion", "true");
		c.createStatement().executeQuery("SELECT 1 FROM (VALUES(0))").close();
		c.close();
		String log = newLog();
		// With limit -1 trailing empty parts are kept, so the number of parts minus one is exactly
		// the number of "sessionid=" occurrences, here 1.
		assertEquals(log, 1, log.split("sessionid=", -1).length - 1);
		assertTrue(log, log.contains("[Command] " + ReplaceEnum.driverName.getReplaceStr() + " "
				+ ReplaceEnum.driverVersion.getReplaceStr()));
	}

	/** A log folder that can't be made, then a tenth full file in one hour: connections still open, the log rotates. */
	@Test
	public void logSurvivesAnUnmakeableFolderAndRotatesPastTheTenthFile() throws Exception {
		// Clearing the static lw through reflection makes the next connection build a new log
		// writer.
		Field lw = LogWriter.class.getDeclaredField("lw");
		lw.setAccessible(true);
		String userDir = System.getProperty("user.dir");
		// The name the log files use for the current hour: logHeadName followed by the date and
		// hour.
		String base = ReplaceEnum.logHeadName.getReplaceStr() + new SimpleDateFormat("yyyy-MM-dd-HH").format(new Date());
		try {
			lw.set(null, null);
			// user.dir now points at the file pom.xml, so no log folder can be made under it, and
			// connecting must still succeed.
			System.setProperty("user.dir", new File(userDir, "pom.xml").getPath());
			connect("printVersion", "true").close();
			System.setProperty("user.dir", userDir);
			lw.set(null, null);
			for (int i = 0; i < 10; i++) {
				// The files are base.log, base.1.log up to base.9.log.
				File f = new File(LOG_DIR, base + (i == 0 ? "" : "." + i) + ".log");
				try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
					// The files take one byte each, except .9, which is one byte under 10485760
					// (10 × 1024 × 1024), so the next write takes it over that size.
					r.setLength(i == 9 ? 10485759 : 1);
				}
				// The ages run from 10 s for i = 0 down to 1 s for i = 9, which makes .9 the
				// newest file.
				f.setLastModified(System.currentTimeMillis() - (10 - i) * 1000);
			}
			connect("printVersion", "true").close();
			connect("printVersion", "true").close();
			// The full file's content has moved down to .8 and a fresh, small .9 has been started,
			// so rotation goes on with ten files already present.
			assertTrue(new File(LOG_DIR, base + ".8.log").length() > 10485760);
			assertTrue(new File(LOG_DIR, base + ".9.log").length() < 1000);
		} finally {
			// Restores user.dir and the writer and deletes the ten files even when an assertion
			// fails.
			System.setProperty("user.dir", userDir);
			lw.set(null, null);
			for (int i = 0; i < 10; i++) {
				new File(LOG_DIR, base + (i == 0 ? "" : "." + i) + ".log").delete();
			}
		}
	}

	/** A later connection without logError leaves the errors of a logError=true one going to the logger. */
	@Test(timeout = 20000)
	public void logErrorStaysOnForTheConnectionThatAskedForIt() throws Exception {
		// A separate server that this test can shut down without affecting the others.
		StandInServer doomed = new StandInServer(0, "alice", "secret").start();
		java.sql.Connection c = DriverManager.getConnection("jdbc:" + ReplaceEnum.conStrProName.getReplaceStr()
				+ "://127.0.0.1:" + doomed.getPort() + "/debuglog?logError=true&rebuildConnection=true", "alice",
				"secret");
		// A later connection without logError, which must not turn error logging off for c.
		connect().close();
		List<String> logged = new ArrayList<String>();
		// Replaces the shared logger with a proxy that records the name of each method called and
		// returns null.
		ConnectionIO.logback = (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(),
				new Class<?>[] { Logger.class }, (proxy, method, args) -> {
					logged.add(method.getName());
					return null;
				});
		// Stopping the server breaks c's socket, so the next query fails and the error reaches the
		// logger.
		doomed.close();
		try {
			c.createStatement().executeQuery("SELECT 1 FROM (VALUES(0))");
			fail();
		} catch (SQLException e) {
			assertTrue(logged.contains("error"));
		}
	}
}
