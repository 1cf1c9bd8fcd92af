package com.pelvovex.cloudjdbc;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The driver's "ssl" stream cipher (encryptor=ssl). Each direction of a session is AES in counter
 * mode under its own key, SHA-256 of a direction byte, the password's key and the server's public
 * and trail keys. The login starts with CHECK_LEN zero bytes, so that a server can tell a wrong
 * password before it reads the login.
 */
final class SSL {
	static final int CHECK_LEN = 16;

	/** init_key's two states, kept on the connecting thread until encrypt_conn has the server's keys. */
	private static final ThreadLocal<TurningComputer[]> pending = new ThreadLocal<TurningComputer[]>();

	private SSL() {
	}

	static byte[] getKey(String passwd) {
		return sha256(passwd.getBytes(StandardCharsets.UTF_8));
	}

	static void init_key(TurningComputer read, TurningComputer send, byte[] key) {
		read.key = key;
		send.key = key;
		pending.set(new TurningComputer[] { read, send });
	}

	/** The login string and its 0x00 terminator, after the zero check bytes, encrypted for the server. */
	static byte[] encrypt_conn(ConnectionIO io, String connectString, int length) {
		TurningComputer[] states = pending.get();
		start(states[1], states[0], io.getPublic_key(), io.getTrail_key());
		// the connection's charset is private to ConnectionIO; its reconnect login uses the platform's too
		byte[] login = connectString.substring(0, length).getBytes();
		byte[] text = new byte[CHECK_LEN + login.length + 1];
		System.arraycopy(login, 0, text, CHECK_LEN, login.length);
		return encrypt_decrypt_buff(states[1], text, text.length);
	}

	/** Keys both directions of a session whose states init_key was given. */
	static void start(TurningComputer toServer, TurningComputer toClient, byte[] publicKey, byte[] trailKey) {
		pending.remove();
		toServer.cipher = keystream(sha256(new byte[] { 'S' }, toServer.key, publicKey, trailKey));
		toClient.cipher = keystream(sha256(new byte[] { 'C' }, toClient.key, publicKey, trailKey));
	}

	static byte[] encrypt_decrypt_buff(TurningComputer computer, byte[] buf, int len) {
		byte[] out = computer.cipher.update(buf, 0, len);
		return out == null ? new byte[0] : out;
	}

	private static Cipher keystream(byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
			return cipher;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] sha256(byte[]... parts) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			for (byte[] part : parts) {
				digest.update(part);
			}
			return digest.digest();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
