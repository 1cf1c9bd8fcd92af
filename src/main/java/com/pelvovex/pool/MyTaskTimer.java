package com.pelvovex.pool;

import java.sql.SQLException;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Runs every 5 s on the shared idle pool: an idle connection that no longer answers is taken out
 * of the pool and closed; one the pool has closed meanwhile is left to the pool.
 */
class MyTaskTimer extends TimerTask {
	private final Vector pool;

	MyTaskTimer(Vector pool) {
		this.pool = pool;
	}

	@Override
	public void run() {
		for (Object o : pool.toArray()) {
			ConnectionWrapper conn = (ConnectionWrapper) o;
			boolean alive;
			try {
				alive = conn.isValid(0);
			} catch (SQLException | RuntimeException e) {
				alive = false;
			}
			if (!alive && !conn.closed && pool.remove(conn)) {
				try {
					conn.close(false);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
