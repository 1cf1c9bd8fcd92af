/*
 * Runs the same create, insert and sum over each transport the encryptor option names: ssl, tls
 * and tlcp. For the ssl test, a relay between driver and server records what the driver sends, to
 * show that the password and the SQL never cross the wire in clear. A bash script must make the
 * keys and exit with 0 before the server starts with password secret.
 */
package transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.pelvovex.common.ReplaceEnum;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.StandInServer;

public class EncryptorTest {
	static StandInServer server;

	@BeforeClass
	public static void start() throws Exception {
		assertEquals(0, new ProcessBuilder("bash", "stubs/make-keys.sh").inheritIO().start().waitFor());
		server = new StandInServer(0, "u", "secret").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
	}

	static Connection connect(int port, String password, String encryptor) throws SQLException {
		// Text after the encryptor name is appended as is, so further options can ride along, as
		// in tls&keyStorePassword=other.
		return DriverManager.getConnection("jdbc:" + ReplaceEnum.conStrProName.getReplaceStr() + "://127.0.0.1:" + port
				+ "/transport?encryptor=" + encryptor, "u", password);
	}

	static int sumOver(Connection conn, String table) throws SQLException {
		try (Statement st = conn.createStatement()) {
			st.executeUpdate("CREATE TABLE " + table + " (n INT)");
			// Inserting 20 and 22 gives the sum 42 that the tests expect, and the finally closes
			// the connection even when a step fails.
			st.executeUpdate("INSERT INTO " + table + " VALUES (20), (22)");
			try (ResultSet rs = st.executeQuery("SELECT SUM(n) FROM " + table)) {
				rs.next();
				return rs.getInt(1);
			}
		} finally {
			conn.close();
		}
	}

	@Test
	public void sslCarriesLoginAndSqlOnlyEncrypted() throws Exception {
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		// The relay listens on loopback with a backlog of 1 and takes one driver connection. One
		// thread copies server to driver, while the other copies driver to server and into wire.
		try (ServerSocket relay = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket client = relay.accept(); Socket toServer = new Socket(relay.getInetAddress(), server.getPort())) {
					new Thread(() -> copy(toServer, client, new ByteArrayOutputStream())).start();
					copy(client, toServer, wire);
				} catch (IOException e) {
					// the test fails on its own connection
				}
			}).start();
			assertEquals(42, sumOver(connect(relay.getLocalPort(), "secret", "SSL"), "over_ssl"));
		}
		// ISO-8859-1 maps each byte to one char, so contains searches the raw bytes.
		String sent = wire.toString("ISO-8859-1");
		assertFalse(sent.contains("secret"));
		assertFalse(sent.contains("over_ssl"));
	}

	static void copy(Socket from, Socket to, ByteArrayOutputStream tap) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[8192];
			// Copies until the stream ends, then shutdownOutput passes that end on so the far
			// side's read ends too.
			for (int n; (n = in.read(buf)) > 0;) {
				tap.write(buf, 0, n);
				out.write(buf, 0, n);
			}
			to.shutdownOutput();
		} catch (IOException e) {
			// one side closed
		}
	}

	@Test
	public void sslRefusesWrongPassword() throws Exception {
		try {
			// With ssl, a wrong password fails at connect with 50027.
			connect(server.getPort(), "wrong", "ssl");
			fail();
		} catch (SQLException e) {
			assertEquals(50027, e.getErrorCode());
		}
	}

	@Test
	public void tlsRunsQueries() throws Exception {
		assertEquals(42, sumOver(connect(server.getPort(), "secret", "tls"), "over_tls"));
		// the client key store under another password, given by keyStorePassword
		Path store = Paths.get("tls/driver.p12");
		byte[] kept = Files.readAllBytes(store);
		try {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(new ByteArrayInputStream(kept), "changeit".toCharArray());
			keys.setKeyEntry("driver", keys.getKey("driver", "changeit".toCharArray()), "other".toCharArray(),
					keys.getCertificateChain("driver"));
			try (OutputStream out = Files.newOutputStream(store)) {
				keys.store(out, "other".toCharArray());
			}
			assertEquals(42, sumOver(connect(server.getPort(), "secret", "tls&keyStorePassword=other"), "other_store"));
		} finally {
			// Writing back the saved bytes in the finally restores the key store under changeit
			// for later tests.
			Files.write(store, kept);
		}
	}

	@Test
	public void tlcpRunsQueries() throws Exception {
		assertEquals(42, sumOver(connect(server.getPort(), "secret", "tlcp"), "over_tlcp"));
	}
}
