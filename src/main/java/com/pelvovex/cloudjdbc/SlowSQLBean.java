/*
 * Holds one record of a begin time, SQL text, host, user and an execSqlTimes value. Its protected
 * getters and setters store and return values with no checks, so unset fields stay 0 or null.
 */
package com.pelvovex.cloudjdbc;

public class SlowSQLBean {
	private long beginTime;
	private String execSql;
	private String host;
	private String user;
	private long execSqlTimes;

	protected long getExecSqlTimes() {
		return execSqlTimes;
	}

	protected void setExecSqlTimes(long execSqlTimes) {
		this.execSqlTimes = execSqlTimes;
	}

	protected long getBeginTime() {
		return beginTime;
	}

	protected void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	protected String getExecSql() {
		return execSql;
	}

	protected void setExecSql(String execSql) {
		this.execSql = execSql;
	}

	protected String getHost() {
		return host;
	}

	protected void setHost(String host) {
		this.host = host;
	}

	protected String getUser() {
		return user;
	}

	protected void setUser(String user) {
		this.user = user;
	}
}
