package com.pelvovex.pool;

import java.sql.SQLException;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

/**
 * Listener the pool registers on itself. A closed logical connection gives its physical
 * connection back to the pool under a new handle; after an error the physical connection is
 * closed and the pool is given up through errorClose.
 */
class XgConnectionEventListener implements ConnectionEventListener {
	private final XgPooledConnection pool;

	XgConnectionEventListener(XgPooledConnection pool) {
		this.pool = pool;
	}

	@Override
	public void connectionClosed(ConnectionEvent event) {
		try {
			ConnectionWrapper cw = ((XgConnectionEvent) event).getConnectionW();
			pool.freeConnection(new ConnectionWrapper(pool, cw.physical, cw.isDirect));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void connectionErrorOccurred(ConnectionEvent event) {
		try {
			((XgConnectionEvent) event).getConnectionW().close(false);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		pool.errorClose();
	}
}
