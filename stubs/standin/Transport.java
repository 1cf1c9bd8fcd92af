// Stand-in for the database server: the transport that a client picks with a prefix before its login.
package standin;

import com.pelvovex.cloudjdbc.ServerSSL;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * A login that starts with '~' has a prefix up to the next '~'. {@code ~ssl~}: the server sends 32
 * random bytes as its public key and 32 as its trail key, then both directions run through the
 * driver's SSL cipher; a client whose check bytes show another password gets no reply and its
 * socket is closed. {@code ~tls~} and {@code ~tlcp~}: the server writes 'K' and becomes the server
 * end of a TLS connection over the same socket, with {@code <prefix>/server.p12}, and asks for a
 * client certificate issued by {@code <prefix>/cacert.pem} (made by stubs/make-keys.sh). No prefix:
 * plain TCP.
 */
final class Transport {
	final InputStream in;
	final OutputStream out;

	Transport(Socket socket, String password) throws IOException {
		InputStream raw = new BufferedInputStream(socket.getInputStream());
		raw.mark(1);
		if (raw.read() != '~') {
			raw.reset();
			in = raw;
			out = socket.getOutputStream();
			return;
		}
		ByteArrayOutputStream prefix = new ByteArrayOutputStream();
		for (int b; (b = raw.read()) != '~';) {
			if (b < 0) {
				throw new IOException("no end of the prefix");
			}
			prefix.write(b);
		}
		String name = prefix.toString("US-ASCII");
		if (name.equals("ssl")) {
			byte[] keys = new byte[64];
			new SecureRandom().nextBytes(keys);
			socket.getOutputStream().write(keys);
			ServerSSL cipher = new ServerSSL(password, Arrays.copyOf(keys, 32), Arrays.copyOfRange(keys, 32, 64));
			in = cipher.in(raw);
			if (in == null) {
				// the client reads the end of the stream; closing before it has closed could reset that
				socket.shutdownOutput();
				while (raw.read() >= 0) {
				}
				throw new IOException("wrong password");
			}
			out = cipher.out(socket.getOutputStream());
		} else if (name.equals("tls") || name.equals("tlcp")) {
			socket.getOutputStream().write('K');
			SSLSocket tls = (SSLSocket) context(name).getSocketFactory().createSocket(socket,
					socket.getInetAddress().getHostAddress(), socket.getPort(), true);
			tls.setUseClientMode(false);
			tls.setNeedClientAuth(true);
			in = new BufferedInputStream(tls.getInputStream());
			out = tls.getOutputStream();
		} else {
			throw new IOException("unknown prefix ~" + name + "~");
		}
	}

	private static SSLContext context(String dir) throws IOException {
		try (InputStream keys = new FileInputStream(dir + "/server.p12");
				InputStream ca = new FileInputStream(dir + "/cacert.pem")) {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(keys, "changeit".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("PKIX");
			kmf.init(keyStore, "changeit".toCharArray());
			KeyStore trust = KeyStore.getInstance("PKCS12");
			trust.load(null, null);
			trust.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(ca));
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
			tmf.init(trust);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}
}
