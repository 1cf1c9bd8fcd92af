/*
 * Implements java.sql.Array so that every data and result-set accessor throws the exception
 * SQLCommon.unSupportException builds, tagged with the method's name. free is the one method that
 * returns normally, and the class holds no state for it to release.
 */
package com.pelvovex.cloudjdbc;

import com.pelvovex.common.SQLCommon;

import java.sql.SQLException;
import java.util.Map;

/**
 * Return type of CallableStatement.getArray. The server sends no array values, so nothing builds
 * one and every read reports the feature as unsupported.
 */
public class Array implements java.sql.Array {
	/**
	 * Builds the exception rather than throwing it, so each caller writes throw itself and the
	 * compiler sees the method end there; all four getArray overloads share the tag
	 * "Array.getArray".
	 */
	private static SQLException unsupported(String method) {
		return SQLCommon.unSupportException("Array." + method, null);
	}

	@Override
	public String getBaseTypeName() throws SQLException {
		throw unsupported("getBaseTypeName");
	}

	@Override
	public int getBaseType() throws SQLException {
		throw unsupported("getBaseType");
	}

	@Override
	public Object getArray() throws SQLException {
		throw unsupported("getArray");
	}

	@Override
	public Object getArray(Map<String, Class<?>> map) throws SQLException {
		throw unsupported("getArray");
	}

	@Override
	public Object getArray(long index, int count) throws SQLException {
		throw unsupported("getArray");
	}

	@Override
	public Object getArray(long index, int count, Map<String, Class<?>> map) throws SQLException {
		throw unsupported("getArray");
	}

	@Override
	public java.sql.ResultSet getResultSet() throws SQLException {
		throw unsupported("getResultSet");
	}

	@Override
	public java.sql.ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException {
		throw unsupported("getResultSet");
	}

	@Override
	public java.sql.ResultSet getResultSet(long index, int count) throws SQLException {
		throw unsupported("getResultSet");
	}

	@Override
	public java.sql.ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLException {
		throw unsupported("getResultSet");
	}

	/**
	 * Unlike every other method here it does not throw, so a caller that frees an array in a
	 * finally block is not interrupted.
	 */
	@Override
	public void free() {
	}
}
