/*
 * Answers JDBC parameter metadata for a prepared statement from an array of Parameter entries, one
 * per placeholder, read by 1-based index. Most getters run the same guards in a fixed order: the
 * statement is open, the statement is prepared, and the index is in range. They then read the
 * matching entry's type id, precision, scale, SQL type or flag. Type and class names come from
 * TypesUtil lookups keyed by the server type id. isNullable and the wrapper methods return fixed
 * values without any guard.
 */
package com.pelvovex.cloudjdbc;

import com.pelvovex.common.ReplaceEnum;
import com.pelvovex.common.SQLCommon;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

public class ParameterMetaData implements java.sql.ParameterMetaData {
	/**
	 * These static ints hold the same values as the constants of the same names declared on
	 * java.sql.ParameterMetaData, and hide them inside this class.
	 */
	static int parameterNoNulls = 0;
	static int parameterNullable = 1;
	static int parameterNullableUnknown = 2;
	static int parameterModeUnknown = 0;
	static int parameterModeIn = 1;
	static int parameterModeInOut = 2;
	static int parameterModeOut = 4;
	/**
	 * params[i] describes placeholder i+1, so the array length is the parameter count.
	 */
	private Parameter[] params;
	private PreparedStatement conetPstm;
	public ParameterMetaData(Parameter[] params,PreparedStatement pstm){
		this.params = params;
		conetPstm=pstm;
	}

	public int getParameterCount() throws SQLException {
		//如果当前pstm已经被关闭抛出异常信息
		checkPstmClose();
		//如果没有执行过prepare方法，抛出异常
		checkIsPrepared();
		return params.length;
	}

	public int isNullable(int param) throws SQLException { //待确认
		// Returns nullable-unknown (2) for any index, without checking the statement or the index.
		return parameterNullableUnknown;
	}

	public boolean isSigned(int paramNum) throws SQLException {
		// The closed check must come first because it also rejects a null statement, which
		// checkIsPrepared would otherwise dereference.
		checkPstmClose();
		checkIsPrepared();
		checkParamIndex(paramNum);
		Parameter p=params[paramNum-1];
		boolean f=false;
		int paramsType=p.getRh_typeid();
		// server type ids treated as signed
		switch(paramsType){
			case TypesUtil.REDHORSE_TYPE_TINYINT:
			case TypesUtil.REDHORSE_TYPE_SMALLINT:
			case TypesUtil.REDHORSE_TYPE_INTEGER:
			case TypesUtil.REDHORSE_TYPE_BIGINT:
			case TypesUtil.REDHORSE_TYPE_NUMERIC:
			case TypesUtil.REDHORSE_TYPE_FLOAT:
			case TypesUtil.REDHORSE_TYPE_DOUBLE:
			case TypesUtil.REDHORSE_TYPE_INTERVAL_Y:
			case TypesUtil.REDHORSE_TYPE_INTERVAL_M:
			case TypesUtil.REDHORSE_TYPE_INTERVAL_D:
			case TypesUtil.REDHORSE_TYPE_INTERVAL_H:
			case TypesUtil.REDHORSE_TYPE_INTERVAL_MI:
			case TypesUtil.REDHORSE_TYPE_INTERVAL_S:
			case TypesUtil.REDHORSE_TYPE_VARCHAR:
			case TypesUtil.REDHORSE_TYPE_CHAR0:
				// A parameter whose server type id is INTEGER yields true; any id not listed, such
				// as BLOB, falls to default and yields false.
				f=true;
				break;
			default : f=false;
		}
		return f;
	}

	public int getPrecision(int paramNum) throws SQLException {
		checkPstmClose();
		checkIsPrepared();
		checkParamIndex(paramNum);
		Parameter p=params[paramNum-1];
		// The stored precision is returned as is, with no per-type default, unlike
		// ResultSetMetaData.getPrecision.
		return p.prec;

	}

	public int getScale(int paramNum) throws SQLException {
		checkPstmClose();
		checkIsPrepared();
		checkParamIndex(paramNum);
		Parameter p=params[paramNum-1];
		return p.scale;
	}

	public int getParameterType(int param) throws SQLException { //待确认
		checkPstmClose();
		checkIsPrepared();
		checkParamIndex(param);
		// Returns the JDBC type code stored on the parameter, not the server type id used by the
		// other getters.
		return params[param-1].sql_type;
	}

	public String getParameterTypeName(int param) throws SQLException {
		checkPstmClose();
		checkIsPrepared();
		checkParamIndex(param);
		return TypesUtil.getRedhorseTypeName(params[param-1].rh_typeid);
	}

	public String getParameterClassName(int param) throws SQLException {
		checkPstmClose();
		checkIsPrepared();
		checkParamIndex(param);
		return TypesUtil.getClassName(params[param-1].rh_typeid);

	}

	public int getParameterMode(int param) throws SQLException { //待确认
		checkPstmClose();
		checkIsPrepared();
		checkParamIndex(param);
		// Flag 1 maps to in (1), 2 to out (4), 3 to in-out (2), and any other value to unknown
		// (0), so flag 3 returns 2.
		if(params[param-1].flag==1) return parameterModeIn;
		else if(params[param-1].flag==2) return parameterModeOut;
		else if(params[param-1].flag==3) return parameterModeInOut;
		else return parameterModeUnknown;
	}

	@Override
	public boolean isWrapperFor(Class arg0) throws SQLException {
		// Reports no wrapped interface, and unwrap returns null for any class.
		return false;
	}
	@Override
	public Object unwrap(Class arg0) throws SQLException {
		return null;
	}
	private void checkPstmClose() throws SQLException{
		// Throws error 50060 when the statement is null or already closed.
		if (conetPstm==null||conetPstm.isClosed()){
			throw Error.createSQLException("[E50060]\u64cd\u4f5c\u5bf9\u8c61Statement\u5df2\u5173\u95ed",
					ReplaceEnum.excStr.getReplaceStr()+50060 , 50060 );
		}
	}
	private void checkIsPrepared()  throws SQLFeatureNotSupportedException{
		// A statement that has not been prepared makes every guarded getter throw a
		// feature-not-supported exception.
		if(!conetPstm.isPrepared)
			throw SQLCommon.unSupportException("ParameterMetaData.checkIsPrepared", null);
	}
	private void checkParamIndex(int paramIndex) throws SQLException{
		// Valid indexes run from 1 to params.length, so with three parameters both 0 and 4 raise
		// error 50031.
		if(!(paramIndex >=1 && paramIndex <= params.length))
			throw Error.createSQLException("[E50031]parameter number out of range.",
					ReplaceEnum.excStr.getReplaceStr()+50031,50031);

	}
}
