// Stand-in server's side of the driver's "ssl" cipher (test code): the driver's own SSL class,
// keyed for the server end of one session.
package com.pelvovex.cloudjdbc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public final class ServerSSL {
	private final TurningComputer fromClient = new TurningComputer();
	private final TurningComputer toClient = new TurningComputer();

	public ServerSSL(String password, byte[] publicKey, byte[] trailKey) {
		SSL.init_key(fromClient, toClient, SSL.getKey(password));
		SSL.start(fromClient, toClient, publicKey, trailKey);
	}

	/** Decrypts what the client sends; null when its check bytes show another password. */
	public InputStream in(InputStream raw) throws IOException {
		InputStream in = new CipherInputStream(raw, fromClient.cipher);
		byte[] check = new byte[SSL.CHECK_LEN];
		for (int n = 0, got; n < check.length; n += got) {
			if ((got = in.read(check, n, check.length - n)) < 0) {
				return null;
			}
		}
		return Arrays.equals(check, new byte[SSL.CHECK_LEN]) ? in : null;
	}

	public OutputStream out(OutputStream raw) {
		return new CipherOutputStream(raw, toClient.cipher);
	}
}
