package com.pelvovex.cloudjdbc;

import com.pelvovex.common.SQLCommon;

import java.sql.SQLException;

/**
 * The driver's "ssl" stream cipher (encryptor=ssl).
 */
final class SSL {
	private SSL() {
	}

	static void getKey(String passwd) throws SQLException {
		throw SQLCommon.unSupportException("SSL.getKey", "String");
	}

	static void init_key(TurningComputer read, TurningComputer send, byte[] key) {
		throw new UnsupportedOperationException("SSL.init_key");
	}

	static byte[] encrypt_conn(ConnectionIO io, String connectString, int length) {
		throw new UnsupportedOperationException("SSL.encrypt_conn");
	}

	static byte[] encrypt_decrypt_buff(TurningComputer computer, byte[] buf, int len) {
		throw new UnsupportedOperationException("SSL.encrypt_decrypt_buff");
	}
}
