/*
 * Holds a fixed set of named text constants, each carrying one string that callers read through
 * getReplaceStr.
 */
package com.pelvovex.common;

/**
 * 替换内容记录类
 */
public enum ReplaceEnum {
	databaseProductName("")
	,databaseProductVersion("")
	,driverClassName("com.pelvovex.cloudjdbc.Driver")
	,driverName("XuguDB JDBC Driver")
	,driverVersion("12.3.4")
	,driverMajorVersion("12")
	,driverMinorVersion("3")
	,jdbcVersionDateString("2025-03-051000")
	,conStrProName("xugu")
	,excStr("xugu")
	,excCHNStr("虚谷")
	,logHeadName("xgjdbc-cmd@");
	
	private String  enumStr;
	private ReplaceEnum(String enumString) {
		this.enumStr = enumString;
	}
	
	/**
	 * Returns the string given to the constructor, unchanged.
	 */
	public String getReplaceStr() {
		return enumStr;
	}

}
