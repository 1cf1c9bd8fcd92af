package com.pelvovex.cloudjdbc;

import javax.crypto.Cipher;

/**
 * Running state of one direction of the "ssl" stream cipher: the password's key until SSL.start,
 * then the keystream, which goes on across calls.
 */
final class TurningComputer {
	byte[] key;
	Cipher cipher;

	TurningComputer() {
	}
}
