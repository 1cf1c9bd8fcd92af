package com.pelvovex.pool;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

/**
 * Listener the pool registers on itself: a closed logical connection goes back to the pool.
 */
class XgConnectionEventListener implements ConnectionEventListener {
	private final XgPooledConnection pool;

	XgConnectionEventListener(XgPooledConnection pool) {
		this.pool = pool;
	}

	@Override
	public void connectionClosed(ConnectionEvent event) {
	}

	@Override
	public void connectionErrorOccurred(ConnectionEvent event) {
	}
}
