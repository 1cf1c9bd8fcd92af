package com.pelvovex.pool;

import java.sql.SQLException;

/**
 * Logical connection handed out by XgPooledConnection over a pooled physical connection.
 */
public class ConnectionWrapper extends com.pelvovex.cloudjdbc.Connection {
	private final XgPooledConnection pool;
	private final com.pelvovex.cloudjdbc.Connection physical;
	private final boolean isDirect;

	ConnectionWrapper(XgPooledConnection pool, com.pelvovex.cloudjdbc.Connection physical, boolean isDirect) {
		this.pool = pool;
		this.physical = physical;
		this.isDirect = isDirect;
	}

	void close(boolean fireEvent) throws SQLException {
		if (physical != null) {
			physical.close();
		}
	}
}
