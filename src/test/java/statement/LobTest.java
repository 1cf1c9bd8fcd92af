/*
 * Checks how the driver stores and reads BLOB, CLOB, NCLOB and SQLXML values. Each test gets a
 * fresh connection and a recreated table l (id, b BLOB, c CLOB), while open builds further
 * connections with extra URL options. The row helper selects b and c for an id and leaves the
 * result set on that row. Tests write through many setters and read back through many getters,
 * edit LOB objects in memory, check the lifetime of temporary LOBs, read in lobRet mode and stream
 * a value just over 128 MiB.
 */
package statement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.common.ReplaceEnum;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLXML;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.StandInServer;

public class LobTest {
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

	/**
	 * The query string follows the database name, as in "?lobRet=true&resultkeepsize=2".
	 */
	static Connection open(String query) throws SQLException {
		return DriverManager.getConnection("jdbc:" + ReplaceEnum.conStrProName.getReplaceStr() + "://127.0.0.1:"
				+ server.getPort() + "/lobs" + query, "u", "p");
	}

	@Before
	public void connect() throws Exception {
		conn = open("");
		conn.createStatement().execute("DROP TABLE IF EXISTS l");
		conn.createStatement().execute("CREATE TABLE l (id INT, b BLOB, c CLOB)");
	}

	@After
	public void close() throws Exception {
		conn.close();
	}

	private ResultSet row(Connection c, int id) throws SQLException {
		ResultSet rs = c.createStatement().executeQuery("SELECT b, c FROM l WHERE id = " + id);
		assertTrue(rs.next());
		return rs;
	}

	@Test
	public void writesWithEverySetterAndReadsBack() throws Exception {
		PreparedStatement ps = conn.prepareStatement("INSERT INTO l VALUES (?, ?, ?)");
		Blob blob = conn.createBlob();
		blob.setBytes(1, new byte[] { 1, 2, 3 });
		Clob clob = conn.createClob();
		clob.setString(1, "clob text");
		ps.setInt(1, 1);
		ps.setBlob(2, blob);
		ps.setClob(3, clob);
		ps.executeUpdate();
		ps.setInt(1, 2);
		// The length 3 cuts the stream to 9, 8 and 7, which row 2 reads back.
		ps.setBinaryStream(2, new ByteArrayInputStream(new byte[] { 9, 8, 7, 6 }), 3);
		ps.setCharacterStream(3, new StringReader("reader text"));
		ps.executeUpdate();
		ps.setInt(1, 3);
		// The stream setters without a length must read their input to its end.
		ps.setBlob(2, new ByteArrayInputStream(new byte[] { 5 }));
		NClob nclob = conn.createNClob();
		// The text is eight characters long, two Chinese characters, a space and five letters, so
		// getSubString(1, 8) returns all of it.
		nclob.setString(1, "中文 nclob");
		ps.setNClob(3, nclob);
		ps.executeUpdate();
		ps.setInt(1, 4);
		ps.setAsciiStream(2, new ByteArrayInputStream("ascii".getBytes(StandardCharsets.US_ASCII)));
		SQLXML xml = conn.createSQLXML();
		xml.setString("<a>1</a>");
		// XML goes into the CLOB column and reads back both as SQLXML and as an ASCII stream
		// starting with '<'.
		ps.setSQLXML(3, xml);
		ps.executeUpdate();
		ps.setInt(1, 5);
		// An empty byte array and an empty reader store empty values, not NULL, so row 5 gives
		// length 0 and "".
		ps.setBytes(2, new byte[0]);
		ps.setNCharacterStream(3, new StringReader(""));
		ps.executeUpdate();

		ResultSet rs = row(conn, 1);
		assertArrayEquals(new byte[] { 1, 2, 3 }, rs.getBlob(1).getBytes(1, 3));
		assertEquals("clob text", rs.getClob(2).getSubString(1, 9));
		assertEquals("clob text", rs.getString(2));
		rs = row(conn, 2);
		assertArrayEquals(new byte[] { 9, 8, 7 }, rs.getBytes(1));
		assertEquals("reader text", read(rs.getCharacterStream(2)));
		rs = row(conn, 3);
		assertEquals(5, rs.getBinaryStream(1).read());
		assertEquals("中文 nclob", rs.getNClob(2).getSubString(1, 8));
		rs = row(conn, 4);
		assertEquals("ascii", new String(rs.getBytes(1), StandardCharsets.US_ASCII));
		assertEquals("<a>1</a>", rs.getSQLXML(2).getString());
		assertEquals('<', rs.getAsciiStream(2).read());
		rs = row(conn, 5);
		assertEquals(0, rs.getBlob(1).length());
		assertEquals("", rs.getString(2));

		// A reader that fails on every read.
		Reader broken = new Reader() {
			@Override
			public int read(char[] cbuf, int off, int len) throws java.io.IOException {
				throw new java.io.IOException("read failed");
			}

			@Override
			public void close() {
			}
		};
		try {
			// The read failure must surface as a RuntimeException caused by the IOException, not
			// bind a NULL.
			ps.setClob(3, new com.pelvovex.cloudjdbc.Clob(broken));
			fail("a failed read went in as NULL");
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof java.io.IOException);
		}
	}

	@Test
	public void asciiStreamIntoACharacterColumn() throws Exception {
		PreparedStatement ps = conn.prepareStatement("INSERT INTO l (id, c) VALUES (9, ?)");
		ps.setAsciiStream(1, new ByteArrayInputStream("ascii clob".getBytes(StandardCharsets.US_ASCII)));
		assertEquals(1, ps.executeUpdate());
		assertEquals("ascii clob", row(conn, 9).getString(2));
	}

	private static String read(Reader r) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int c; (c = r.read()) != -1;) {
			sb.append((char) c);
		}
		return sb.toString();
	}

	@Test
	public void editsLobsInMemory() throws Exception {
		Blob blob = conn.createBlob();
		blob.setBytes(1, "hello".getBytes());
		// Positions are 1-based: "llo" starts at 3 in "hello".
		assertEquals(3, blob.position("llo".getBytes(), 1));
		// Writing from position 2 overwrites "el", giving "hEYlo".
		OutputStream out = blob.setBinaryStream(2);
		out.write("EY".getBytes());
		out.close();
		assertEquals("hEYlo", new String(blob.getBytes(1, (int) blob.length())));
		blob.truncate(3);
		assertEquals("hEY", new String(blob.getBytes(1, 3)));

		Clob clob = conn.createClob();
		clob.setString(1, "abcdef");
		// setString at 3 overwrites "cd", giving "abXYef".
		clob.setString(3, "XY");
		assertEquals("abXYef", clob.getSubString(1, 6));
		assertEquals(3, clob.position("XY", 1));
		// The writer at 5 overwrites "ef" and runs past the end, giving "abXYZZZ" with length 7.
		Writer w = clob.setCharacterStream(5);
		w.write("ZZZ");
		w.close();
		assertEquals("abXYZZZ", clob.getSubString(1, (int) clob.length()));
		OutputStream ascii = clob.setAsciiStream(1);
		ascii.write("q".getBytes());
		ascii.close();
		assertEquals("qbXYZZZ", clob.getSubString(1, 7));
		// Keeps "qb", so reading 5 characters below goes past the end.
		clob.truncate(2);
		assertEquals(2, clob.length());

		blob.free();
		try {
			blob.getBytes(1, 1);
			fail();
		} catch (SQLException e) {
			// A freed blob gives 50055, and reading past a clob's end gives 50052.
			assertEquals(50055, e.getErrorCode());
		}
		try {
			clob.getSubString(1, 5);
			fail("past the end");
		} catch (SQLException e) {
			assertEquals(50052, e.getErrorCode());
		}
	}

	@Test
	public void temporaryLobsLiveUntilFreedOrClosed() throws Exception {
		Connection c = open("");
		com.pelvovex.cloudjdbc.Connection cc = c.unwrap(com.pelvovex.cloudjdbc.Connection.class);
		// A new temporary blob starts empty.
		com.pelvovex.cloudjdbc.Blob temp = com.pelvovex.cloudjdbc.Blob.createTemporary(cc, true, 1);
		assertEquals(0, temp.length());
		temp.setBytes(1, new byte[] { 4, 2 });
		PreparedStatement ps = c.prepareStatement("INSERT INTO l (id, b) VALUES (6, ?)");
		ps.setBlob(1, temp);
		ps.executeUpdate();
		com.pelvovex.cloudjdbc.Clob kept = com.pelvovex.cloudjdbc.Clob.createTemporary(cc, true, 1);
		// The blob is freed only after its insert, so row 6 still holds 4 and 2.
		com.pelvovex.cloudjdbc.Blob.freeTemporary(temp);
		// kept is never freed itself, so closing its connection must free it, as the 50055 below
		// shows.
		c.close();
		try {
			kept.getCharacterStream();
			fail("freed when its connection closed");
		} catch (SQLException e) {
			assertEquals(50055, e.getErrorCode());
		}
		assertEquals(0, com.pelvovex.cloudjdbc.Blob.getEmptyBLOB().length());
		assertArrayEquals(new byte[] { 4, 2 }, row(conn, 6).getBytes(1));
	}

	@Test
	public void descriptorModeReadsOnDemand() throws Exception {
		PreparedStatement ps = conn.prepareStatement("INSERT INTO l VALUES (7, ?, ?)");
		ps.setBytes(1, "0123456789".getBytes());
		ps.setString(2, "descriptor clob");
		ps.executeUpdate();
		ps = conn.prepareStatement("INSERT INTO l (id, c) VALUES (10, ?)");
		ps.setString(1, "");
		ps.executeUpdate();
		// The same rows are read over a connection with lobRet=true, where LOB getters must serve
		// any position and length on request.
		Connection c = open("?lobRet=true&resultkeepsize=2");
		ResultSet rs = row(c, 7);
		Blob blob = rs.getBlob(1);
		assertEquals(10, blob.length());
		// Four and three are a 1-based start and a length, giving bytes 4 to 6: "345".
		assertEquals("345", new String(blob.getBytes(4, 3)));
		assertEquals("0123456789", new String(rs.getBytes(1)));
		Clob clob = rs.getClob(2);
		assertEquals(15, clob.length());
		// In "descriptor clob", position 12 starts "clob".
		assertEquals("clob", clob.getSubString(12, 4));
		assertEquals("descriptor clob", read(clob.getCharacterStream()));
		// Each getCharacterStream call starts again from the first character.
		assertEquals("descriptor clob", read(clob.getCharacterStream()));
		assertEquals("descriptor clob", rs.getString(2));
		// Writing from position 3 replaces "23", giving "01ab456789".
		OutputStream out = blob.setBinaryStream(3);
		out.write("ab".getBytes());
		out.close();
		assertEquals("01ab456789", new String(blob.getBytes(1, 10)));
		// An empty CLOB read this way can still be written.
		Clob empty = row(c, 10).getClob(2);
		empty.setString(1, "abc");
		assertEquals("abc", empty.getSubString(1, (int) empty.length()));
		c.close();
	}

	@Test
	public void aStreamAboveTheLimitIsPulledByTheServer() throws Exception {
		// 128 MiB plus one byte, which is 134217729 bytes.
		long size = 128L * 1024 * 1024 + 1;
		InputStream big = new InputStream() {
			long left = size;

			@Override
			public int read() {
				// Each byte is the remaining count mod 251, so the content varies, and the stream
				// ends once left reaches zero.
				return left-- > 0 ? (int) (left % 251) : -1;
			}

			@Override
			public int read(byte[] b, int off, int len) {
				// Never more than what is left; -1 once the stream is drained.
				int n = (int) Math.min(len, left);
				if (n <= 0) {
					return -1;
				}
				for (int i = 0; i < n; i++) {
					b[off + i] = (byte) (--left % 251);
				}
				return n;
			}
		};
		PreparedStatement ps = conn.prepareStatement("INSERT INTO l (id, b) VALUES (8, ?)");
		ps.setBinaryStream(1, big);
		assertEquals(1, ps.executeUpdate());
		// OCTET_LENGTH confirms that every byte arrived.
		ResultSet rs = conn.createStatement().executeQuery("SELECT OCTET_LENGTH(b) FROM l WHERE id = 8");
		assertTrue(rs.next());
		assertEquals(size, rs.getLong(1));
		conn.createStatement().execute("DROP TABLE l");
	}
}
