package com.pelvovex.cloudjdbc;

/**
 * Running state of one direction of the "ssl" stream cipher.
 */
final class TurningComputer {
	TurningComputer() {
	}
}
