/*
 * Collects connection settings as strings and mirrors each non-null one into a single Properties
 * object under a fixed key, which getClientInfoPros hands out. Every setter except setIsDebug
 * follows the same two steps: it stores the raw value in its own field, then calls setProperty
 * only when the value is not null. setIsDebug instead parses its value into a static flag on
 * Command, so that setting never reaches the Properties. Nothing validates or converts values; a
 * port of "abc" is kept as given. Setters may be called in any order, and a later non-null call
 * for the same setting replaces the earlier key value.
 */
package com.pelvovex.cloudjdbc;

import java.util.Properties;

/**
 * Buffer all the client parameters that set to be used for connection.
 */
public class ClientInfo {
	
	/**
	 * Holds only the settings whose setter received a non-null value; keys differ from field
	 * names, for example user goes under "user" and port under "ClientPort".
	 */
	Properties client = new Properties();
	/**
	 * Each field keeps the last value passed to its setter, null included, while a null leaves any
	 * Properties entry from an earlier call in place, so field and property can differ after a
	 * setter is called with null.
	 */
	String user; //用户名
	String schemaName; //schema名
	String password; //密码
	String database; //数据库名称
	String ip; //登录ip
	String port; //端口
	String version; //版本
	String encryptor; //加密方式
	String charSet; //字符集
	String connType; //连接方式
	String lobRet; //lob返回类型
	String timeZone; //时区
	String isoLevel; //隔离级别
	String lockTimeout; //锁超时
	String autoCommit; //自动提交
	String returnRowid; //是否返回rowid
	String isDebug; //调试模式
	String sqlCursor; //是否使用游标的方式
	String recvMode;
	String useBatch; //是否使用批量法
	String emptyStringAsNull;
	String rebuildConnection;
	String useLike;
	String compatibleOracle;
	String curFetchSize;
	String curFirstSize;
	String ddlPrepare;
	String validateFrequency;
	String validateConAlive;
	String validatePerTimes;
	String slowSQLTime;
	String closeCurrResult;
	String resultkeepsize;
	String benchmarkMode;
	String schemaOn;
	String identityMode;
	String keywordFilter;
	String disableBinlog;
	String currentSchema;
	String compatibleMysql;

	/**
	 * The null guard matters because Properties.setProperty rejects null values with a
	 * NullPointerException, as Hashtable does. Whatever reads the Properties must use the key
	 * exactly as spelled here, "ClientIPSValidateFrequncy".
	 */
	public void setValidateFrequency(String validateFrequency) {
		this.validateFrequency = validateFrequency;
		if (this.validateFrequency != null) {
			client.setProperty("ClientIPSValidateFrequncy", validateFrequency);
		}
	}

	public void setValidateConAlive(String validateConAlive) {
		this.validateConAlive = validateConAlive;
		if (this.validateConAlive != null) {
			client.setProperty("ClientIPSValidateConAlive", validateConAlive);
		}
	}

	public void setValidatePerTimes(String validatePerTimes) {
		this.validatePerTimes = validatePerTimes;
		if (this.validatePerTimes != null) {
			client.setProperty("ClientIPSValidateTimes", validatePerTimes);
		}
	}

	public void setSlowSQLRecord(String slowSQLTime) {
		this.slowSQLTime = slowSQLTime;
		if (this.slowSQLTime != null) {
			client.setProperty("ClientSlowSQLTime", slowSQLTime);
		}
	}

	public void setDdlPrepare(String ddlPrepare) {
		this.ddlPrepare = ddlPrepare;
		if (this.ddlPrepare != null) {
			client.setProperty("ClientPrepareExecDDL", ddlPrepare);
		}
	}

	/**
	 * Protected, unlike most setters here, so only this package and subclasses can set the cursor
	 * fetch size through this method.
	 */
	protected void setCurFetchSize(String curFetchSize) {
		this.curFetchSize = curFetchSize;
		if (this.curFetchSize != null) {
			client.setProperty("ClientCurFetchSize", curFetchSize);
		}
	}
	
	protected void setCurFirstSize(String curFirstSize) {
		this.curFirstSize = curFirstSize;
		if (this.curFirstSize != null) {
			client.setProperty("ClientCurFirstSize", curFirstSize);
		}
	}
	
	public void setRebuildConnection(String rebuildConnection) {
		this.rebuildConnection = rebuildConnection;
		if (this.rebuildConnection != null) {
			client.setProperty("ClientRebuildConnection", rebuildConnection);
		}
	}
	
	public void setUseLike(String useLike) {
		this.useLike = useLike;
		if (this.useLike != null) {
			client.setProperty("ClientUseLike", useLike);
		}
	}

	public void setCompatibleOracle(String compatibleOracle) {
		this.compatibleOracle = compatibleOracle;
		if (this.compatibleOracle != null) {
			client.setProperty("ClientCompatibleOracle", compatibleOracle);
		}
	}

	public void setCompatibleMysql(String compatibleMysql) {
		this.compatibleMysql = compatibleMysql;
		if (this.compatibleMysql != null) {
			client.setProperty("ClientCompatibleMysql", compatibleMysql);
		}
	}

	public void setEmptyStringAsNull(String emptyStringAsNull) {
		this.emptyStringAsNull = emptyStringAsNull;
		if (this.emptyStringAsNull != null) {
			client.setProperty("ClientEmptyStringAsNull", emptyStringAsNull);
		}
	}
	
	public void setUseBatch(String useBatch) {
		this.useBatch = useBatch;
		if (this.useBatch != null) {
			client.setProperty("ClientUseBatch", useBatch);
		}
	}

	public void setAutoCommit(String autoCommit) {
		this.autoCommit = autoCommit;
		if (this.autoCommit != null) {
			client.setProperty("ClientAutoCommit", autoCommit);
		}
	}

	public void setCharSet(String charSet) {
		this.charSet = charSet;
		if (this.charSet != null) {
			client.setProperty("ClientCharSet", charSet);
		}
	}

	public void setConnType(String connType) {
		this.connType = connType;
		if (this.connType != null) {
			client.setProperty("ClientConnType", connType);
		}
	}

	public void setDatabase(String database) {
		this.database = database;
		if (this.database != null) {
			client.setProperty("ClientDatabase", database);
		}
	}

	public void setEncryptor(String encryptor) {
		this.encryptor = encryptor;
		if (this.encryptor != null) {
			client.setProperty("ClientEncryptor", encryptor);
		}
	}

	public void setIp(String ip) {
		this.ip = ip;
		if (this.ip != null) {
			client.setProperty("ClientIP", ip);
		}
	}

	/**
	 * Stored under "ClientIsLevel", not a key spelled after the field; the value string is passed
	 * through unchanged.
	 */
	public void setIsoLevel(String isoLevel) {
		this.isoLevel = isoLevel;
		if (this.isoLevel != null) {
			client.setProperty("ClientIsLevel", isoLevel);
		}
	}

	public void setLobRet(String lobRet) {
		this.lobRet = lobRet;
		if (this.lobRet != null) {
			client.setProperty("ClientLobRet", lobRet);
		}
	}

	public void setLockTimeout(String lockTimeout) {
		this.lockTimeout = lockTimeout;
		if (this.lockTimeout != null) {
			client.setProperty("ClientLockTimeout", lockTimeout);
		}
	}

	/**
	 * The password is kept as given both in the field and in the Properties that getClientInfoPros
	 * returns.
	 */
	public void setPassword(String password) {
		this.password = password;
		if (this.password != null) {
			client.setProperty("password", password);
		}
	}

	public void setPort(String port) {
		this.port = port;
		if (this.port != null) {
			client.setProperty("ClientPort", port);
		}
	}

	public void setRecvMode(String recvMode) {
		this.recvMode = recvMode;
		if (this.recvMode != null) {
			client.setProperty("ClientRecvMode", recvMode);
		}
	}

	public void setReturnRowid(String returnRowid) {
		this.returnRowid = returnRowid;
		if (this.returnRowid != null) {
			client.setProperty("ClientReturnRowid", returnRowid);
		}
	}

	public void setIsDebug(String isDebug) {
		this.isDebug = isDebug;
		if (this.isDebug != null) {
			// Boolean.parseBoolean yields true only for "true" in any letter case; "yes" or "1"
			// set the flag to false. The flag is static, so the last call here wins for every
			// ClientInfo and everything that reads Command.debug.
			Command.debug = Boolean.parseBoolean(isDebug);
		}
	}

	public void setSqlCursor(String sqlCursor) {
		this.sqlCursor = sqlCursor;
		if (this.sqlCursor != null) {
			client.setProperty("ClientSqlCursor", sqlCursor);
		}
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
		if (this.timeZone != null) {
			client.setProperty("ClientTimeZone", timeZone);
		}
	}

	/**
	 * user, password and schema use bare lowercase keys, while most other settings carry a
	 * "Client" prefix.
	 */
	public void setUser(String user) {
		this.user = user;
		if (this.user != null) {
			client.setProperty("user", user);
		}		
	}
	
	public void setSchemaName(String schema) {
		this.schemaName = schema;
		if (schemaName != null) {
			client.setProperty("schema", schema);
		}
	}

	public void setVersion(String version) {
		this.version = version;
		if (this.version != null) {
			client.setProperty("ClientVersion", version);
		}		
	}
	
	/**
	 * The key names the ResultSet side ("ResultSetCloseWithEnd") rather than the setter;
	 * setResultKeepSize below likewise uses "ResultSetKeepSize".
	 */
	public void setCloseCurrResult(String closeBoolean) {
		this.closeCurrResult = closeBoolean;	
		if (closeCurrResult != null) {
			client.setProperty("ResultSetCloseWithEnd", closeCurrResult);
		}
	}
	
	public void setResultKeepSize(String keepSize) {
		this.resultkeepsize = keepSize;
		if (resultkeepsize != null) {
			client.setProperty("ResultSetKeepSize", resultkeepsize);
		}
	}

	public void setBenchmarkMode(String benchmarkMode) {
		this.benchmarkMode = benchmarkMode;
		if (this.benchmarkMode != null) {
			client.setProperty("benchmarkOn", benchmarkMode);
		}
	}

	public void setSchemaOn(String schemaOn) {
		this.schemaOn = schemaOn;
		if (this.schemaOn != null) {
			client.setProperty("ResultSchema", schemaOn);
		}
	}

	/**
	 * From here on the keys carry a "Server" prefix instead of "Client".
	 */
	public void setIdentityMode(String identityMode) {
		this.identityMode = identityMode;
		if (this.identityMode != null) {
			client.setProperty("ServerIdentityMode", identityMode);
		}
	}
	
	public void setKeywordFilter(String keywordFilter) {
		this.keywordFilter = keywordFilter;
		if (this.keywordFilter != null) {
			client.setProperty("ServerKeywordFilter", keywordFilter);
		}
	}

	public void setDisableBinlog(String disableBinlog) {
		this.disableBinlog = disableBinlog;
		if (this.disableBinlog != null) {
			client.setProperty("ServerDisableBinlog", disableBinlog);
		}
	}

	public void setCurrentSchema(String currentSchema) {
		this.currentSchema = currentSchema;
		if (this.currentSchema != null) {
			client.setProperty("ServerCurrentSchema", currentSchema);
		}
	}

	/**
	 * Returns the Properties field itself, not a copy, so later setter calls show up in an object
	 * already handed out, and changes made through it alter this buffer.
	 */
	public Properties getClientInfoPros() {
		return client;
	}
}
