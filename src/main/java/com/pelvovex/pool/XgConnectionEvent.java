/*
 * Packages a pooled-connection event that can also carry an SQLException and a ConnectionWrapper,
 * and hands either back to listeners.
 */
package com.pelvovex.pool;

import com.pelvovex.cloudjdbc.Error;
import com.pelvovex.common.ReplaceEnum;

import java.sql.SQLException;

import javax.sql.ConnectionEvent;
import javax.sql.PooledConnection;

public class XgConnectionEvent extends ConnectionEvent{

	/**
	 * Stays null when the event is built without an exception, so getSQLException then returns
	 * null.
	 */
	private SQLException sqlE = null;
	private ConnectionWrapper connW;
	
	XgConnectionEvent(PooledConnection poolConn){
		super(poolConn);
	}
	
	XgConnectionEvent(PooledConnection poolConn ,ConnectionWrapper cw){
		super(poolConn);
		connW = cw;
	}
	
	XgConnectionEvent(PooledConnection poolConn ,SQLException exception){
		super(poolConn, exception);
		sqlE = exception;
	}
	XgConnectionEvent(PooledConnection poolConn ,SQLException exception, ConnectionWrapper cw){
		super(poolConn, exception);
		sqlE = exception;
		connW = cw;
	}
    @Override
    public SQLException getSQLException(){
        return sqlE;
    }

	/**
	 * Fails with SQL error code 50078 when the event came from a constructor that takes no
	 * wrapper, rather than returning null.
	 */
	ConnectionWrapper getConnectionW() throws SQLException {
		if(this.connW == null) {
			throw Error.createSQLException("[E50078]XgConnectionEvent : The Connection is empty.", ReplaceEnum.excStr.getReplaceStr() +  50078, 50078);
		}
		return this.connW;
	}
}
