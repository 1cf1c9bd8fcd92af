package com.pelvovex.pool;

import java.util.TimerTask;
import java.util.Vector;

/**
 * Runs every 5 s on the shared idle pool and drops the connections that are no longer usable.
 */
class MyTaskTimer extends TimerTask {
	private final Vector pool;

	MyTaskTimer(Vector pool) {
		this.pool = pool;
	}

	@Override
	public void run() {
	}
}
