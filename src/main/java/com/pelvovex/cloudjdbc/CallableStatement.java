/*
 * Implements the JDBC callable statement on top of the driver's PreparedStatement. OUT positions
 * are registered by turning java.sql.Types codes into native type codes, and after execution each
 * registered slot's stored byte array is decoded by its native type into the requested Java value.
 * Numbers are read big-endian with ByteBuffer, and temporal values are counts from 1970 that the
 * date getters turn into year, month and day with integer cycle arithmetic. The indexed getters
 * that read data check a 1-based index within paramCount and the slot's registration, either
 * directly or through the getter they call, and record SQL NULL in lastWasNull for wasNull. Named
 * getters look names up in paramNameToIndex; named setters do the same for prepared non-procedure
 * statements, and otherwise take a colMap position or, when colMap is empty, the next position in
 * first-use order. Setters encode values to bytes, often as VARCHAR text, and store them through
 * paramList.setObject.
 */
package com.pelvovex.cloudjdbc;

import com.pelvovex.common.ReplaceEnum;
import com.pelvovex.common.SQLCommon;
import com.pelvovex.util.DBobject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CallableStatement extends PreparedStatement implements java.sql.CallableStatement{
	/**
	 * Shared by the reading getters: each sets it true when the stored data is null and false
	 * otherwise, and wasNull reports it. Getters that call other getters set it again with the
	 * same outcome, so it reflects the last read call, whichever parameter that was.
	 */
	private boolean lastWasNull = false;
	private Map<String,Integer> columnNameToIndex = null;
	/**
	 * When true, getShort, getInt and getLong read a type 12 or 14 parameter in the time-zone
	 * layout. That layout is the value in the leading bytes and a two-byte offset at the end. The
	 * flag belongs to the statement, not to one parameter, so it stays in force for later reads of
	 * any such parameter; other types are read by their native type. getObject sets it for types
	 * 12 and 14 and clears it for types 11 and 13.
	 */
	private boolean isCalendar = false;  //判断参数使用的是什么类型

	/** Whether the parameter at 0-based position n is read in the time-zone layout. */
	private boolean readsZoneLayout(int n) {
		int type = paramList.getParamNativeType(n);
		return isCalendar && (type == TypesUtil.REDHORSE_TYPE_TIME_TZ || type == TypesUtil.REDHORSE_TYPE_DATETIME_TZ);
	}

	/**
	 * Builds on the PreparedStatement constructor with true as its last argument, then creates the
	 * buffer that named procedure parameters are appended to.
	 */
	public CallableStatement(Connection connection,
			String database, String originalSql) throws SQLException {
		super(connection, database, originalSql, true);
		// findParamIndexByParamName appends to paramAllStrs without a null check, so the buffer
		// must exist before the first named setter runs on a procedure statement.
		paramAllStrs = new StringBuffer();
	}

	/**
	 * 参数类型注册(指定java.sql.Types定义的SQL类型)
	 * @param parameterIndex
	 *            int 第一个参数1，第二个参数2......
	 * @param sqlType
	 *            int
	 */
	@Override
	public void registerOutParameter(int parameterIndex, int sqlType)
			throws SQLException {
		// Positions are 1-based and capped by paramCount: with three placeholders only 1 to 3
		// pass, and 0 or 4 throw E50007 before anything is marked.
		if (parameterIndex < 1 || parameterIndex > this.paramCount) {
			throw Error
					.createSQLException(
							"[E50007]CallableStatement:Parameter index out of range.",
							ReplaceEnum.excStr.getReplaceStr()+"50007",50007);
		}
		Parameter params[] = paramList.getParameters();
		// The getters refuse any position whose isRegist flag is false, so this mark is what
		// allows the value to be read back after execution.
		params[parameterIndex - 1].isRegist = true;
		// 将sqltype转换为redhorse type
		int rh_type = TypesUtil.toRedhorseType(sqlType);
		// A NUMERIC target is registered under the VARCHAR native type, so the requested result is
		// text; getBigDecimal builds its value from getString text in any case.
		if (rh_type == TypesUtil.REDHORSE_TYPE_NUMERIC)
			rh_type = TypesUtil.REDHORSE_TYPE_VARCHAR;
		// When isFunction is set, position 1 gets 0 as the second argument of setParamInfo, while
		// every other registered position gets 2; the last argument is 2 for both.
		if (isFunction && parameterIndex == 1) {
			paramList.setParamInfo(parameterIndex - 1, (short) 0, rh_type,
					(short) 2);
		} else {
			paramList.setParamInfo(parameterIndex - 1, (short) 2, rh_type,
					(short) 2);
		}
	}
	
	/**
	 * 参数类型注册(指定decimal位数)
	 * 
	 * @param parameterIndex
	 *            int
	 * @param sqlType
	 *            int
	 * @param scale
	 *            int
	 */
	@Override
	public void registerOutParameter(int parameterIndex, int sqlType, int scale)
			throws SQLException {
		// Range and registration rules match the two-argument form; this form also passes scale to
		// the longer setParamInfo overload.
		if (parameterIndex < 1 || parameterIndex > this.paramCount) {
			throw Error
					.createSQLException(
							"[E50007]CallableStatement:Parameter index out of range.",
							ReplaceEnum.excStr.getReplaceStr()+"50007",50007);
		}
		Parameter params[] = paramList.getParameters();
		params[parameterIndex - 1].isRegist = true;
		// 将sqltype转换为redhorse type
		int rh_type = TypesUtil.toRedhorseType(sqlType);
		if (rh_type == TypesUtil.REDHORSE_TYPE_NUMERIC)
			rh_type = TypesUtil.REDHORSE_TYPE_VARCHAR;
		// getParamType is called with 2, as in registration, and its result is kept in the
		// inherited paramTypes field; setParamInfo reads it just below for every position except a
		// function's first, which gets 0 instead.
		paramTypes =getParamType(paramList,parameterIndex-1,(short)2);
		if(isFunction && parameterIndex== 1){
			paramList.setParamInfo(parameterIndex-1, null, 0, rh_type,0, scale, (short)2);		
		}else{
		    paramList.setParamInfo(parameterIndex-1, null,paramTypes, rh_type,0, scale, (short)2);
		}
	}

	/**
	 * 判断最后读取的参数是否为空
	 * @return boolean
	 * @throws SQLException
	 */
	@Override
	public boolean wasNull() throws SQLException {
		// Reports the flag left by whichever getter ran last, not a per-parameter value: reading
		// parameter 1 as NULL and then parameter 2 as 5 makes this false.
		return lastWasNull;
	}

	/**
	 * 根据参数或者列的序号，获得参数中存储的数据，并按照String格式返回
	 * 
	 * @param parameterIndex
	 *            列或者参数的编号
	 * @return String
	 * @throws SQLException
	 */
	@Override
	public String getString(int parameterIndex) throws SQLException {
		checkClosed();
		// index stays 0, so index + parameterIndex - 1 is simply the 0-based slot; the same idiom
		// recurs in the getters below.
		int index = 0;
		if (parameterIndex < 1 || parameterIndex > this.paramCount) {
			throw Error
			.createSQLException(
					"[E50007]CallableStatement:Parameter index out of range."
					,ReplaceEnum.excStr.getReplaceStr()+"50007",50007);
		}
		Parameter params[] = paramList.getParameters();
		if (!params[index + parameterIndex - 1].isRegist) {
			throw Error.createSQLException("[E50008]返回型参数[" + index
					+ parameterIndex + "]尚未注册",ReplaceEnum.excStr.getReplaceStr()+"50008",50008);
		}
		// The stored value is cast to byte[]; a null array is the SQL NULL case and sets
		// lastWasNull.
		byte[] x = (byte[]) paramList.getParamData(index + parameterIndex-1);
		if (x == null) {
			lastWasNull = true;
			return null;
		}
		lastWasNull = false;
		int rh_type = paramList.getParamNativeType(index + parameterIndex - 1);			
		// Decoding is chosen by the native type recorded for the slot; the fixed-width numbers are
		// big-endian, the default order of ByteBuffer.
		switch (rh_type) {
		case TypesUtil.REDHORSE_TYPE_BOOLEAN:
			// BOOLEAN bytes are turned into text as they are, so a stored T yields the string T,
			// not true.
			return new String(x);

		case TypesUtil.REDHORSE_TYPE_TINYINT:
			// A TINYINT is one signed byte, so 0xFF prints as -1.
			byte bt = x[0];
			return String.valueOf(bt);

		case TypesUtil.REDHORSE_TYPE_SMALLINT:
			// Two bytes 0x01 0x02 read as 258, high byte first.
			ByteBuffer bb = ByteBuffer.wrap(x);
			short s = bb.getShort();
			return String.valueOf(s);

		case TypesUtil.REDHORSE_TYPE_INTEGER:
			bb = ByteBuffer.wrap(x);
			int val = bb.getInt();
			return String.valueOf(val);

		case TypesUtil.REDHORSE_TYPE_BIGINT:
			bb = ByteBuffer.wrap(x);
			long d = bb.getLong();
			return String.valueOf(d);

		case TypesUtil.REDHORSE_TYPE_NUMERIC:
			// NUMERIC values are kept as their decimal text, so the bytes are returned directly as
			// a String.
			return new String(x);

		case TypesUtil.REDHORSE_TYPE_FLOAT:
			bb = ByteBuffer.wrap(x);
			float f = bb.getFloat();
			return String.valueOf(f);

		case TypesUtil.REDHORSE_TYPE_DOUBLE:
			bb = ByteBuffer.wrap(x);
			double dval = bb.getDouble();
			return String.valueOf(dval);

		case TypesUtil.REDHORSE_TYPE_DATE:
			// Type 10 is decoded through getDate's day-count conversion, type 11 through getTime,
			// and types 13 and 14 through getTimestamp.
			Date t = getDate(parameterIndex);
			return t.toString();

		case TypesUtil.REDHORSE_TYPE_TIME:
			return getTime(parameterIndex).toString();

		case TypesUtil.REDHORSE_TYPE_TIME_TZ:
			return new String(x);

		case TypesUtil.REDHORSE_TYPE_DATETIME:
		case TypesUtil.REDHORSE_TYPE_DATETIME_TZ:
			Timestamp ti = getTimestamp(parameterIndex);
			return ti.toString();

		case TypesUtil.REDHORSE_TYPE_INTERVAL_Y:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_Y2M:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_M:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_D:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_D2H:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_H:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_D2M:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_H2M:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_MI:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_D2S:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_H2S:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_M2S:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_S:
			// Interval bytes are returned as raw text here; getInterval is the method that decodes
			// them into formatted fields.
			return new String(x);

		case TypesUtil.REDHORSE_TYPE_VARCHAR:
		case TypesUtil.REDHORSE_TYPE_CHAR0:
		case TypesUtil.REDHORSE_TYPE_ROWID:
		case TypesUtil.REDHORSE_TYPE_VECTOR:
		case TypesUtil.REDHORSE_TYPE_HALFVEC:
		case TypesUtil.REDHORSE_TYPE_SPARSEVEC:
			// Exactly one zero byte reads as null while lastWasNull stays false; setString encodes
			// an empty string as such a byte.
			if (x.length == 1 && x[0] == 0) {
				return null;
			}
			// Text is decoded with the connection's character set through its io object.
			return connection.io.getStringWithCharactor(x);

		case TypesUtil.REDHORSE_TYPE_CLOB:
		case TypesUtil.REDHORSE_TYPE_JSON:
		case TypesUtil.REDHORSE_TYPE_XML:
			if (x.length == 1 && x[0] == 0) {
				return null;
			}
			// The CLOB, JSON or XML text is taken whole from getClob, starting at position 1, with
			// the length cut to int.
			java.sql.Clob sclob = getClob(parameterIndex);
			return sclob.getSubString(1L, (int) sclob.length());

		case TypesUtil.REDHORSE_TYPE_BINARY:
			// BINARY and BLOB give fixed marker words rather than their content; getBytes, getBlob
			// or getObject return the actual data.
			return "binary";

		case TypesUtil.REDHORSE_TYPE_BLOB:
			return "blob";
        
		case TypesUtil.REDHORSE_TYPE_BIT:   //bit类型数据返回
        case TypesUtil.REDHORSE_TYPE_VARBIT:  //varbit类型数据返回
        	// Bits are rendered by ResultSet.bitToString with -1 as the width argument; getShort,
        	// getInt and getLong pass 16, 32 and 64 instead.
        	return   ResultSet.bitToString(x,-1);
        	
		default:
			// Native types not listed return null without setting lastWasNull, so wasNull stays
			// false for them.
			return null;
		} 
	}

	/**
	 * 根据参数或者列的序号，获得参数中存储的数据，按照boolean格式返回
	 * 
	 * @param parameterIndex
	 *            int
	 * @return boolean
	 * @throws SQLException
	 */
	@Override
	public boolean getBoolean(int parameterIndex) throws SQLException {
		checkClosed();
		if (parameterIndex < 1 || parameterIndex > paramCount) {
			throw Error
					.createSQLException(
							"[E50007]Parameter index out of range.",
							ReplaceEnum.excStr.getReplaceStr()+"50007",50007);
		}
		Parameter params[] = paramList.getParameters();
		int index = 0;
		if (!params[index + parameterIndex - 1].isRegist) {
			throw Error.createSQLException("[E50008]返回型参数[" + index
					+ parameterIndex + "]尚未注册",ReplaceEnum.excStr.getReplaceStr()+"50008",50008);
		}
		// Reads the Parameter's dat field directly instead of going through
		// paramList.getParamData, and switches on its rh_typeid field.
		byte boolAsBytes[] = (byte[]) params[index + parameterIndex - 1].dat;
		// adjust for NULLS
		if (boolAsBytes == null) {
			lastWasNull = true;
			return false;
		}
		lastWasNull = false;
		switch (params[index + parameterIndex - 1].rh_typeid) {
		case TypesUtil.REDHORSE_TYPE_BOOLEAN:
			// Only a one-byte T or F is accepted; any other BOOLEAN payload throws E50009.
			if (boolAsBytes.length == 1 && boolAsBytes[0] == 'T') {
				return true;
			}
			if (boolAsBytes.length == 1 && boolAsBytes[0] == 'F') {
				return false;
			}
			throw Error
					.createSQLException(
							"[E50009]CallableStatement:The data can't be swicthed to boolean type"
							,ReplaceEnum.excStr.getReplaceStr()+"50009",50009);
		case TypesUtil.REDHORSE_TYPE_TINYINT:
			// Every numeric case treats -1 or any positive value as true, so 0 and values such as
			// -2 are false; the getter is called twice, reading and decoding the value again each
			// time.
			return boolAsBytes[0] == (byte) -1 || boolAsBytes[0] > 0 ? true
					: false;
		case TypesUtil.REDHORSE_TYPE_SMALLINT:
			return getShort(parameterIndex) == (short) -1
					|| getShort(parameterIndex) > 0 ? true : false;
		case TypesUtil.REDHORSE_TYPE_INTEGER:
			return getInt(parameterIndex) == -1
					|| getInt(parameterIndex) > 0 ? true : false;
		case TypesUtil.REDHORSE_TYPE_BIGINT:
			return getLong(parameterIndex) == -1
					|| getLong(parameterIndex) > 0 ? true : false;
		case TypesUtil.REDHORSE_TYPE_NUMERIC:
			return getBigDecimal(parameterIndex).doubleValue() == (double) -1
					|| getBigDecimal(parameterIndex).doubleValue() > 0 ? true
					: false;
		case TypesUtil.REDHORSE_TYPE_FLOAT:
			return getFloat(parameterIndex) == (float) -1
					|| getFloat(parameterIndex) > 0 ? true : false;
		case TypesUtil.REDHORSE_TYPE_DOUBLE:
			return getDouble(parameterIndex) == (double) -1
					|| getDouble(parameterIndex) > 0 ? true : false;
		case TypesUtil.REDHORSE_TYPE_VARCHAR:
		case TypesUtil.REDHORSE_TYPE_CHAR0:
			// Text is true when its first character is t, T or 1, or when it is exactly -1, so
			// true and 10 give true while yes and 0 give false. An empty string gives false.
			String stringVal = new String(boolAsBytes);
			if (stringVal != null && stringVal.length() > 0) {
				int c = Character.toLowerCase(stringVal.charAt(0));
				return c == 't' || c == '1' || "-1".equals(stringVal);
			} else {
				return new Boolean("").booleanValue();
			}
		case TypesUtil.REDHORSE_TYPE_VARBIT:  //varbit类型数据返回
		case TypesUtil.REDHORSE_TYPE_BIT: //bit类型
			long bitSize =0 ;
			// Bit payloads start with a four-byte big-endian bit count; only a count of 1
			// converts, and then byte 4 equal to 1 means true. Example, 00 00 00 01 01 gives true,
			// while a count of 2 throws E50009.
			for(int i =0 ;i<4; i++){
				bitSize = (bitSize<<8)|(boolAsBytes[i]&0xFF);
			}
			if(bitSize==1){
				if(boolAsBytes[4]==1)
					return true;
				return false;
			}
			throw Error
					.createSQLException(
							"[E50009]CallableStatement:The data can't be swicthed to boolean type"
							,ReplaceEnum.excStr.getReplaceStr()+"50009",50009);
		case TypesUtil.REDHORSE_TYPE_DATE:
		case TypesUtil.REDHORSE_TYPE_TIME:
		case TypesUtil.REDHORSE_TYPE_DATETIME:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_Y:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_Y2M:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_M:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_D:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_D2H:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_H:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_D2M:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_H2M:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_MI:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_D2S:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_H2S:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_M2S:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_S:
		case TypesUtil.REDHORSE_TYPE_CLOB:
		case TypesUtil.REDHORSE_TYPE_BINARY:
		case TypesUtil.REDHORSE_TYPE_BLOB:
			// Temporal, interval and LOB values have no boolean form and throw E50044.
			throw Error.createSQLException("[E50044]CallableStatement: Required types conversion are not allowed",ReplaceEnum.excStr.getReplaceStr()+"50044",50044);
		default:
			// Types without a case, such as ROWID, return false.
			return false;
		} // end switch
	}

	/**
	 * 根据参数或者列的序号，获得参数中存储的数据，按照byte格式返回
	 * 
	 * @param parameterIndex
	 *            int
	 * @return byte
	 * @throws SQLException
	 */
	@Override
	public byte getByte(int parameterIndex) throws SQLException {
		checkClosed();
		if (parameterIndex < 1 || parameterIndex > paramCount) {
			throw Error
					.createSQLException(
							"[E50007]Parameter index out of range.",
							ReplaceEnum.excStr.getReplaceStr()+"50007",50007);
		}
		Parameter params[] = paramList.getParameters();
		if (!params[parameterIndex - 1].isRegist) {
			throw Error.createSQLException("[E50008]返回型参数[" + parameterIndex
					+ "]尚未注册",ReplaceEnum.excStr.getReplaceStr()+"50008",50008);
		}
		byte[] x = (byte[]) paramList.getParamData(parameterIndex - 1);
		if (x == null) {
			lastWasNull = true;
			return 0;
		}
		lastWasNull = false;
		// A type 3 value is its stored byte. Other numbers, booleans and text convert through
		// getShort; any other native type returns its first stored byte, with no conversion.
		int rh_type = paramList.getParamNativeType(parameterIndex - 1);
		if ((rh_type >= 2 && rh_type <= 9 && rh_type != 3) || rh_type == 30 || rh_type == 31) {
			// The cast keeps only the low eight bits, so a SMALLINT of 300 returns 44 and 128
			// returns -128.
			return (byte) getShort(parameterIndex);
		}
		return x[0];
	}

	/**
	 * 根据参数或者列的序号，获得参数中存储的数据，按照short格式返回
	 * 
	 * @param parameterIndex
	 *            int
	 * @return short
	 * @throws SQLException
	 */
	@Override
	public short getShort(int parameterIndex) throws SQLException {
		checkClosed();
		ByteBuffer bb = null;
		short stx = 0;
		Parameter params[] = null;
		byte[] outbytes = null;
		if (parameterIndex < 1 || parameterIndex > paramCount) {
			throw Error
					.createSQLException(
							"[E50007]Parameter index out of range.",
							ReplaceEnum.excStr.getReplaceStr()+"50007",50007);
		}
		params = paramList.getParameters();
		int index = 0;
		if (!params[index + parameterIndex - 1].isRegist) {
			throw Error.createSQLException("[E50008]返回型参数[" + index
					+ parameterIndex + "]尚未注册",ReplaceEnum.excStr.getReplaceStr()+"50008",50008);
		}
		outbytes = (byte[]) paramList.getParamData(index + parameterIndex
				- 1);
		// adjust for NULLS
		if (outbytes == null) {
			lastWasNull = true;
			return 0;
		}
		lastWasNull = false;
		int outbytes_len = outbytes.length;
		// In calendar mode a type 12 or 14 parameter's last two bytes are read as a big-endian
		// short.
		if (readsZoneLayout(index + parameterIndex - 1)) {
			// 带时区类型：时区偏移位于数据末尾两个字节
			byte[] cal = new byte[2];
			cal[0] = outbytes[outbytes_len - 2];
			cal[1] = outbytes[outbytes_len - 1];
			bb = ByteBuffer.wrap(cal);
			stx = bb.getShort();
			return stx;
		}
		// Each case converts from the slot's native type; many delegate to the matching getter,
		// which repeats the index, registration and NULL checks.
		switch (paramList.getParamNativeType(index + parameterIndex - 1)) {
		case TypesUtil.REDHORSE_TYPE_BOOLEAN:
			if (outbytes.length == 1 && outbytes[0] == 'T') {
				// BOOLEAN maps T to 1 and F to 0; anything else throws E50045.
				return 1;
			}
			if (outbytes.length == 1 && outbytes[0] == 'F') {
				return 0;
			}
			throw Error
					.createSQLException(
							"[E50045]The data can't be swicthed to short type"
							,ReplaceEnum.excStr.getReplaceStr()+"50045",50045);
		case TypesUtil.REDHORSE_TYPE_TINYINT:
			// getShort and getByte call each other; getByte must keep TINYINT off its getShort
			// path, or the two would recurse.
			return (short) getByte(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_SMALLINT:
			bb = ByteBuffer.wrap(outbytes);
			stx = bb.getShort();
			return stx;
		case TypesUtil.REDHORSE_TYPE_INTEGER:
			// Narrowing keeps the low 16 bits, so an INTEGER of 70000 returns 4464.
			Integer ins = new Integer(getInt(parameterIndex));
			return ins.shortValue();
		case TypesUtil.REDHORSE_TYPE_BIGINT:
			Long ls = new Long(getLong(parameterIndex));
			return ls.shortValue();
		case TypesUtil.REDHORSE_TYPE_NUMERIC:
			BigDecimal bd = getBigDecimal(parameterIndex);
			// shortValue drops the fraction and any bits above 16, so 12.9 returns 12.
			return bd.shortValue();
		case TypesUtil.REDHORSE_TYPE_FLOAT:
			Float f = new Float(getFloat(parameterIndex));
			return f.shortValue();
		case TypesUtil.REDHORSE_TYPE_DOUBLE:
			Double d = new Double(getDouble(parameterIndex));
			return d.shortValue();
		case TypesUtil.REDHORSE_TYPE_VARCHAR:
		case TypesUtil.REDHORSE_TYPE_CHAR0:
			try {
				// Text must parse as a decimal short; otherwise the first stored byte is returned
				// as a signed value, so abc gives 97. A lone zero byte makes getString return
				// null, parseShort rejects it, and the result is 0.
				return Short.parseShort(getString(parameterIndex));
			} catch (NumberFormatException nfe) {
				Byte bys = new Byte(outbytes[0]);
				return bys.shortValue();
			}
		case TypesUtil.REDHORSE_TYPE_VARBIT:   //varbit
		case TypesUtil.REDHORSE_TYPE_BIT:  //bit
		{
			// The string from bitToString with width 16 must parse as a decimal short, or E50045
			// is thrown.
			String value = ResultSet.bitToString(outbytes,16);
			try{
				return Short.parseShort(value);
			}catch(NumberFormatException e){
				throw Error.createSQLException("[E50045]The data can't be swicthed to short type",ReplaceEnum.excStr.getReplaceStr()+"50045",50045);
			}
		}
		case TypesUtil.REDHORSE_TYPE_DATE:
		case TypesUtil.REDHORSE_TYPE_TIME:
		case TypesUtil.REDHORSE_TYPE_DATETIME:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_Y:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_Y2M:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_M:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_D:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_D2H:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_H:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_D2M:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_H2M:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_MI:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_D2S:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_H2S:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_M2S:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_S:
		case TypesUtil.REDHORSE_TYPE_CLOB:
		case TypesUtil.REDHORSE_TYPE_BINARY:
		case TypesUtil.REDHORSE_TYPE_BLOB:
			throw Error.createSQLException("[E50044]CallableStatement: Required types conversion are not allowed",ReplaceEnum.excStr.getReplaceStr()+"50044",50044);    
		default:
			// Types without a case, such as ROWID, return 0.
			return 0;
		} // end switch
	}

	/**
	 * 根据参数或者列的序号，获得参数中存储的数据，按照int格式返回
	 * 
	 * @param parameterIndex
	 *            int
	 * @return int
	 * @throws SQLException
	 */
	@Override
	public int getInt(int parameterIndex) throws SQLException {
		checkClosed();
		ByteBuffer bb = null;
		int dataInt = 0 ;

		if (parameterIndex < 1 || parameterIndex > paramCount) {
			throw Error
			.createSQLException(
					"[E50007]Parameter index out of range.",
					ReplaceEnum.excStr.getReplaceStr()+"50007",50007);
		}
		Parameter params[] = paramList.getParameters();

		int index = 0;
	
		if (!params[index + parameterIndex - 1].isRegist) {
			// getRegistException builds E50008 with the 1-based position; the caller throws it.
			throw getRegistException(parameterIndex + index);
		}
		byte[] outData = (byte[]) paramList.getParamData(index + parameterIndex - 1);
		if (outData == null) {
			lastWasNull = true;
			return 0;
		}
		lastWasNull = false;
    	int outData_len =outData.length;
		// In calendar mode the first four bytes of a type 12 or 14 parameter are returned as a
		// big-endian int.
		if (readsZoneLayout(index + parameterIndex - 1)) {         //带时区类型
			byte[] cal = new byte[4];
			cal[0] = outData[outData_len - 6];
			cal[1] = outData[outData_len - 5];
			cal[2] = outData[outData_len - 4];
			cal[3] = outData[outData_len - 3];
			bb = ByteBuffer.wrap(outData);
			dataInt = bb.getInt();
			return dataInt;
		}

		switch (params[index + parameterIndex - 1].rh_typeid) {
		case TypesUtil.REDHORSE_TYPE_BOOLEAN:
			// The BOOLEAN test uses the Parameter's datLen rather than the array length, and
			// accepts only a single T or F.
			if (params[index + parameterIndex - 1].datLen == 1
					&& outData[0] == 'T') {
				return 1;
			}
			if (params[index + parameterIndex - 1].datLen == 1
					&& outData[0] == 'F') {
				return 0;
			}
			throw Error
			.createSQLException(
					"[E50046]The data can't be switched to int type"
					,ReplaceEnum.excStr.getReplaceStr()+"50046",50046);
		case TypesUtil.REDHORSE_TYPE_TINYINT:
			// TINYINT and SMALLINT widen through getByte and getShort, keeping their sign.
			return getByte(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_SMALLINT:
			return getShort(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_INTEGER:
		// All these types store a four-byte count read here as a big-endian int: for DATE it is
		// the day count that getDate converts, and for TIME the millisecond count that getTime
		// splits into a clock time.
		case TypesUtil.REDHORSE_TYPE_DATE:
	    case TypesUtil.REDHORSE_TYPE_TIME:
	    case TypesUtil.REDHORSE_TYPE_INTERVAL_Y:
	    case TypesUtil.REDHORSE_TYPE_INTERVAL_Y2M:
	    case TypesUtil.REDHORSE_TYPE_INTERVAL_M:
	    case TypesUtil.REDHORSE_TYPE_INTERVAL_D:
	    case TypesUtil.REDHORSE_TYPE_INTERVAL_D2H: 	
	    case TypesUtil.REDHORSE_TYPE_INTERVAL_H:
	    case TypesUtil.REDHORSE_TYPE_INTERVAL_D2M:
	    case TypesUtil.REDHORSE_TYPE_INTERVAL_H2M:
	    case TypesUtil.REDHORSE_TYPE_INTERVAL_MI:		
			if (outData == null) {
				lastWasNull = true;
				return 0;
			}
			lastWasNull = false;
			bb = ByteBuffer.wrap(outData);
			dataInt = bb.getInt();
			return dataInt;
		case TypesUtil.REDHORSE_TYPE_BIGINT:
			// A long is cut to its low 32 bits, so 4294967297 returns 1.
			Long l = new Long(getLong(parameterIndex));
			return l.intValue();
		case TypesUtil.REDHORSE_TYPE_NUMERIC:
			BigDecimal bd = getBigDecimal(parameterIndex);
			return bd.intValue();
		case TypesUtil.REDHORSE_TYPE_FLOAT:
			Float f = new Float(getFloat(parameterIndex));
			return f.intValue();
		case TypesUtil.REDHORSE_TYPE_DOUBLE:
			Double d = new Double(getDouble(parameterIndex));
			return d.intValue();
		case TypesUtil.REDHORSE_TYPE_VARCHAR:
		case TypesUtil.REDHORSE_TYPE_CHAR0:
			int s = 0;
			try {
				// Same text rule as getShort: unparsable text falls back to the first stored byte,
				// and a lone zero byte gives 0.
				s = Integer.parseInt(getString(parameterIndex));
			} catch (NumberFormatException nfe) {
				Byte x = new Byte(outData[0]);
				s = x.intValue();
			}
			return s;
		case TypesUtil.REDHORSE_TYPE_VARBIT:
		case TypesUtil.REDHORSE_TYPE_BIT:{
			// Width 32 is passed to bitToString, and the result must parse as an int or E50046 is
			// thrown.
			String value = ResultSet.bitToString(outData,32);
			try{
				return Integer.parseInt(value);
			}catch(NumberFormatException e){
				throw Error.createSQLException("[E50046]Resultset: The data can't be switched to int type",ReplaceEnum.excStr.getReplaceStr()+"50046",50046);
			}
		}
		// DATETIME and the second-based intervals hold eight bytes and are refused here; getLong
		// is the getter that reads them.
		case TypesUtil.REDHORSE_TYPE_DATETIME:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_D2S:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_H2S:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_M2S:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_S:
		case TypesUtil.REDHORSE_TYPE_CLOB:
		case TypesUtil.REDHORSE_TYPE_BINARY:
		case TypesUtil.REDHORSE_TYPE_BLOB:
			throw Error.createSQLException("[E50044]CallableStatement: Required types conversion are not allowed",ReplaceEnum.excStr.getReplaceStr()+"50044",50044);
		default:
			return 0;
		} // end switch
	}

	/**
	 * 根据参数或者列的序号，获得参数中存储的数据，按照long格式返回
	 * 
	 * @param parameterIndex
	 *            int
	 * @return long
	 * @throws SQLException
	 */
	@Override
	public long getLong(int parameterIndex) throws SQLException {
		checkClosed();
		ByteBuffer buf = null;
		long dataLong = 0;

		if (parameterIndex < 1 || parameterIndex > paramCount) {
			throw Error
			.createSQLException(
					"[E50007]Parameter index out of range.",
					ReplaceEnum.excStr.getReplaceStr()+"50007",50007);
		}
		Parameter params[] = paramList.getParameters();
		int index = 0;

		if (!params[index + parameterIndex - 1].isRegist) {
			throw Error.createSQLException("[E50008]返回型参数[" + index
					+ parameterIndex + "]尚未注册",ReplaceEnum.excStr.getReplaceStr()+"50008",50008);
		}
		byte[] outData = (byte[]) paramList.getParamData(index + parameterIndex - 1);
		if (outData == null) {
			lastWasNull = true;
			return 0;
		}
		lastWasNull = false;
		// In calendar mode the first eight bytes of a type 12 or 14 parameter are returned as a
		// big-endian long, which excludes the trailing offset bytes.
		if (readsZoneLayout(index + parameterIndex - 1)) {
			byte[] cal = new byte[8];
			cal[0] = outData[0];
			cal[1] = outData[1];
			cal[2] = outData[2];
			cal[3] = outData[3];
			cal[4] = outData[4];
			cal[5] = outData[5];
			cal[6] = outData[6];
			cal[7] = outData[7];
			buf = ByteBuffer.wrap(outData);
			dataLong = buf.getLong();
			return dataLong;
		}

		// Outside calendar mode the native type picks the conversion; this is the only getter that
		// reads eight-byte temporal and interval data.
		switch (paramList.getParamNativeType(index + parameterIndex - 1)) {
		case TypesUtil.REDHORSE_TYPE_BOOLEAN:
			if (outData.length == 1 && outData[0] == 'T') {
				return 1l;
			}
			if (outData.length == 1 && outData[0] == 'F') {
				return 0l;
			}
			throw Error
			.createSQLException(
					"[E50043]CallableStatement: The data can't be switched to boolean type"
					,ReplaceEnum.excStr.getReplaceStr()+"50043",50043);
		case TypesUtil.REDHORSE_TYPE_TINYINT:
			// Narrower integer types widen through their own getters, which carry out the checks
			// again.
			return getByte(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_SMALLINT:
			return getShort(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_INTEGER:
			return getInt(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_BIGINT:
		{
			if (outData == null) {
				lastWasNull = true;
				return 0;
			}
			lastWasNull = false;
			// A BIGINT is eight big-endian bytes, so seven zero bytes followed by 0x01 read as 1.
			buf = ByteBuffer.wrap(outData);
			dataLong = buf.getLong();

			return dataLong;
		}
		case TypesUtil.REDHORSE_TYPE_NUMERIC:
			BigDecimal bd = getBigDecimal(parameterIndex);
			// longValue discards the fraction, so 7.99 returns 7.
			return bd.longValue();
		case TypesUtil.REDHORSE_TYPE_FLOAT:
			Float f = new Float(getFloat(parameterIndex));
			return f.longValue();
		case TypesUtil.REDHORSE_TYPE_DOUBLE:
			Double d = new Double(getDouble(parameterIndex));
			return d.longValue();
		case TypesUtil.REDHORSE_TYPE_VARCHAR:
		case TypesUtil.REDHORSE_TYPE_CHAR0:
			try {
				// Text parses as a decimal long; on failure the first stored byte is returned, as
				// in getShort.
				return Long.parseLong(getString(parameterIndex));
			} catch (NumberFormatException nfe) {
				Byte x = new Byte(outData[0]);
				return x.longValue();
			}
		case TypesUtil.REDHORSE_TYPE_VARBIT:
		case TypesUtil.REDHORSE_TYPE_BIT: {
			// Width 64 goes to bitToString, and text that is not a decimal long throws E50046.
			String value = ResultSet.bitToString(outData,64);
			try{
				return Long.parseLong(value);
			}catch(NumberFormatException e){
				throw Error.createSQLException("[E50046]The data can't be switched to int type",ReplaceEnum.excStr.getReplaceStr()+"50046",50046);
			}}
        case TypesUtil.REDHORSE_TYPE_DATE:                       
        case TypesUtil.REDHORSE_TYPE_TIME: 
        case TypesUtil.REDHORSE_TYPE_DATETIME: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_Y: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_Y2M: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_M: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_D: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_D2H: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_H: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_D2M: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_H2M: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_MI: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_D2S: 
  	    case TypesUtil.REDHORSE_TYPE_INTERVAL_H2S: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_M2S: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_S: 
        {
        	// 4字节数据按高位补零扩展为8字节
        	if(outData.length==4){
        		byte[] tempLong = new byte[8];
        		tempLong[0] = 0;
        		tempLong[1] = 0;
        		tempLong[2] = 0;
        		tempLong[3] = 0;
        		tempLong[4] = outData[0];
        		tempLong[5] = outData[1];
        		tempLong[6] = outData[2];
        		tempLong[7] = outData[3];
        		buf = ByteBuffer.wrap(tempLong);
        	}else{
        		// Eight-byte payloads, such as DATETIME microseconds and the second-based interval
        		// counts, are read from their first eight bytes.
        		buf = ByteBuffer.wrap(outData);
        	}
        	return buf.getLong();
        }
		case TypesUtil.REDHORSE_TYPE_CLOB:
		case TypesUtil.REDHORSE_TYPE_BINARY:
		case TypesUtil.REDHORSE_TYPE_BLOB:
			// LOB and binary data cannot become a number and throw E50044.
			throw Error.createSQLException("[E50044]Callable: Required type conversion not allowed",ReplaceEnum.excStr.getReplaceStr()+"50044",50044);
		default:
			return 0;
		}
	}

	/**
	 * 根据参数或者列的序号，获得参数中存储的数据，按照float格式返回
	 * 
	 * @param parameterIndex
	 *            int
	 * @return float
	 * @throws SQLException
	 */
	@Override
	public float getFloat(int parameterIndex) throws SQLException {
		checkClosed();
		ByteBuffer bffloat = null;
		float dataFloat = 0 ;

		if (parameterIndex < 1 || parameterIndex > paramCount) {
			throw Error
			.createSQLException(
					"[E50007]Parameter index out of range.",
					ReplaceEnum.excStr.getReplaceStr()+"50007",50007);
		}
		Parameter params[] = paramList.getParameters();
		int index = 0;
		if (!params[index + parameterIndex - 1].isRegist) {
			throw Error
			.createSQLException("[E50008]返回型参数[" + index
					+ parameterIndex + "]尚未注册",ReplaceEnum.excStr.getReplaceStr()+"50008",50008);
		}
		byte[] outbytes = (byte[]) paramList.getParamData(index + parameterIndex - 1);
		// adjust for NULLS
		if (outbytes == null) {
			lastWasNull = true;
			return 0;
		}
		lastWasNull = false;

		switch (paramList.getParamNativeType(index + parameterIndex - 1)) {
		case TypesUtil.REDHORSE_TYPE_BOOLEAN:
			if (outbytes.length == 1 && outbytes[0] == 'T') {
				return 1.0f;
			}
			if (outbytes.length == 1 && outbytes[0] == 'F') {
				return 0.0f;
			}
			throw Error
			.createSQLException(
					"[E50047]The data can't be swicthed to float type"
					,ReplaceEnum.excStr.getReplaceStr()+"50047",50047);
		case TypesUtil.REDHORSE_TYPE_TINYINT:
			return getByte(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_SMALLINT:
			return getShort(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_INTEGER:
			return getInt(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_BIGINT:
			// A long converts to float with about 24 bits of precision, so 16777217 returns
			// 16777216.0.
			return getLong(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_NUMERIC:
			BigDecimal bd = getBigDecimal(parameterIndex);
			return bd.floatValue();
		case TypesUtil.REDHORSE_TYPE_FLOAT:
			// Four big-endian IEEE 754 bytes are read as a float.
			bffloat = ByteBuffer.wrap(outbytes);
			dataFloat = bffloat.getFloat();
			return dataFloat;
		case TypesUtil.REDHORSE_TYPE_DOUBLE:
			Double d = new Double(getDouble(parameterIndex));
			return d.floatValue();
		case TypesUtil.REDHORSE_TYPE_VARCHAR:
		case TypesUtil.REDHORSE_TYPE_CHAR0:
			// There is no fallback here: text that is not a number makes parseFloat throw the
			// unchecked NumberFormatException, and a null from getString raises
			// NullPointerException.
			String s = getString(parameterIndex);
			return Float.parseFloat(s);
		case TypesUtil.REDHORSE_TYPE_DATE:
		case TypesUtil.REDHORSE_TYPE_TIME:
		case TypesUtil.REDHORSE_TYPE_DATETIME:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_Y:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_Y2M:
        case TypesUtil.REDHORSE_TYPE_INTERVAL_M:
        case TypesUtil.REDHORSE_TYPE_INTERVAL_D:
        case TypesUtil.REDHORSE_TYPE_INTERVAL_D2H:
        case TypesUtil.REDHORSE_TYPE_INTERVAL_H:
        case TypesUtil.REDHORSE_TYPE_INTERVAL_D2M:
        case TypesUtil.REDHORSE_TYPE_INTERVAL_H2M: 	
        case TypesUtil.REDHORSE_TYPE_INTERVAL_MI:         
        case TypesUtil.REDHORSE_TYPE_INTERVAL_D2S:
        case TypesUtil.REDHORSE_TYPE_INTERVAL_H2S:
        case TypesUtil.REDHORSE_TYPE_INTERVAL_M2S:     
        case TypesUtil.REDHORSE_TYPE_INTERVAL_S:			
		case TypesUtil.REDHORSE_TYPE_CLOB:
		case TypesUtil.REDHORSE_TYPE_BINARY:
		case TypesUtil.REDHORSE_TYPE_BLOB:
			throw Error.createSQLException("[E50044]CallableStatement: Required type conversion not allowed",ReplaceEnum.excStr.getReplaceStr()+"50044",50044);
		default:
			return 0;
		} // end switch
	}

	/**
	 * 根据参数或者列的序号，获得参数中存储的数据，按照double格式返回
	 * 
	 * @param parameterIndex
	 *            int
	 * @return double
	 * @throws SQLException
	 */
	@Override
	public double getDouble(int parameterIndex) throws SQLException {
		checkClosed();
		ByteBuffer bb = null;
		double dataDouble = 0;

		if (parameterIndex < 1 || parameterIndex > paramCount) {
			throw Error
			.createSQLException(
					"[E50007]Parameter index out of range.",
					ReplaceEnum.excStr.getReplaceStr()+"50007",50007);
		}
		Parameter params[] = paramList.getParameters();
		int index = 0;
		if (!params[index + parameterIndex - 1].isRegist) {
			throw Error
			.createSQLException("[E50008]返回型参数[" + index
					+ parameterIndex + "]尚未注册",ReplaceEnum.excStr.getReplaceStr()+"50008",50008);
		}
		byte[] outbytes = (byte[]) paramList.getParamData(index + parameterIndex - 1);

		// adjust for NULLS
		if (outbytes == null) {
			lastWasNull = true;
			return 0;
		}
		lastWasNull = false;

		switch (paramList.getParamNativeType(index + parameterIndex - 1)) {
		case TypesUtil.REDHORSE_TYPE_BOOLEAN:
			if (outbytes.length == 1 && outbytes[0] == 'T') {
				return 1.0;
			}
			if (outbytes.length == 1 && outbytes[0] == 'F') {
				return 0.0;
			}
			throw Error
			.createSQLException(
					"[E50048]The data can't be switched to double type"
					,ReplaceEnum.excStr.getReplaceStr()+"50048",50048);
		case TypesUtil.REDHORSE_TYPE_TINYINT:
			return getByte(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_SMALLINT:
			return getShort(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_INTEGER:
			return getInt(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_BIGINT:
			// A long converts to double exactly up to 2^53 in magnitude.
			return getLong(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_NUMERIC:
			BigDecimal bd = getBigDecimal(parameterIndex);
			return bd.doubleValue();
		case TypesUtil.REDHORSE_TYPE_FLOAT:
			return getFloat(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_DOUBLE:
			// Eight big-endian IEEE 754 bytes are read as a double.
			bb = ByteBuffer.wrap(outbytes);
			dataDouble = bb.getDouble();
			return dataDouble;

		case TypesUtil.REDHORSE_TYPE_VARCHAR:
		case TypesUtil.REDHORSE_TYPE_CHAR0:
			// As in getFloat, text that is not a number has no fallback and throws
			// NumberFormatException.
			String s = getString(parameterIndex);
			return Double.parseDouble(s);

		case TypesUtil.REDHORSE_TYPE_DATE:
		case TypesUtil.REDHORSE_TYPE_TIME:
		case TypesUtil.REDHORSE_TYPE_DATETIME:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_Y:
		case TypesUtil.REDHORSE_TYPE_INTERVAL_Y2M:
        case TypesUtil.REDHORSE_TYPE_INTERVAL_M:
        case TypesUtil.REDHORSE_TYPE_INTERVAL_D:        	
        case TypesUtil.REDHORSE_TYPE_INTERVAL_D2H:
        case TypesUtil.REDHORSE_TYPE_INTERVAL_H:
        case TypesUtil.REDHORSE_TYPE_INTERVAL_D2M:
        case TypesUtil.REDHORSE_TYPE_INTERVAL_H2M: 	
        case TypesUtil.REDHORSE_TYPE_INTERVAL_MI:         
        case TypesUtil.REDHORSE_TYPE_INTERVAL_D2S:
        case TypesUtil.REDHORSE_TYPE_INTERVAL_H2S:
        case TypesUtil.REDHORSE_TYPE_INTERVAL_M2S:     
        case TypesUtil.REDHORSE_TYPE_INTERVAL_S:			
		case TypesUtil.REDHORSE_TYPE_CLOB:
		case TypesUtil.REDHORSE_TYPE_BINARY:
		case TypesUtil.REDHORSE_TYPE_BLOB:
			throw Error.createSQLException("[E50044]CallableStatement: Required type conversion not allowed",ReplaceEnum.excStr.getReplaceStr()+"50044",50044);
		default:
			return 0;
		} // end switch
	}

	/**
	 * 根据参数或者列的序号，获得参数中存储的数据，按照BigDecimal格式返回
	 * 
	 * @param parameterIndex
	 *            int
	 * @param scale
	 *            int
	 * @return BigDecimal
	 * @throws SQLException
	 */
	@Override
	public BigDecimal getBigDecimal(int parameterIndex, int scale)
			throws SQLException {
		checkClosed();
		if (parameterIndex < 1 || parameterIndex > paramCount) {
			throw Error
					.createSQLException(
							"[E50007]Parameter index out of range.",
							ReplaceEnum.excStr.getReplaceStr()+"50007",50007);
		}
		Parameter params[] = paramList.getParameters();
		int index = 0;
		if (!params[index + parameterIndex - 1].isRegist) {
			throw Error.createSQLException("[E50008]返回型参数[" + index
					+ parameterIndex + "]尚未注册",ReplaceEnum.excStr.getReplaceStr()+"50008",50008);
		}
		byte[] outbytes = (byte[]) paramList.getParamData(index + parameterIndex - 1);
		if (outbytes == null) {
			lastWasNull = true;
			return null;
		}
		lastWasNull = false;

		// The value is parsed from getString's text, so an INTEGER of 42 gives BigDecimal 42, and
		// text that is not numeric throws NumberFormatException.
		return new BigDecimal(getString(parameterIndex));
	}

	/**
	 * 根据参数或者列的序号，获得参数中存储的数据，按照byte数组格式返回
	 * 
	 * @param parameterIndex
	 *            int
	 * @return byte[]
	 * @throws SQLException
	 */
	@Override
	public byte[] getBytes(int parameterIndex) throws SQLException {
		checkClosed();
		if (parameterIndex < 1 || parameterIndex > paramCount) {
			throw Error
					.createSQLException(
							"[E50007]Parameter index out of range.",
							ReplaceEnum.excStr.getReplaceStr()+"50007",50007);
		}
		Parameter params[] = paramList.getParameters();
		int index = 0;
		if (!params[index + parameterIndex - 1].isRegist) {
			throw Error.createSQLException("[E50008]返回型参数[" + index
					+ parameterIndex + "]尚未注册",ReplaceEnum.excStr.getReplaceStr()+"50008",50008);
		}
		byte[] outdata = (byte[]) paramList.getParamData(index + parameterIndex - 1);
		if (outdata == null) {
			lastWasNull = true;
			return null;
		}
		lastWasNull = false;
		// Bit payloads drop their four-byte count prefix, so 00 00 00 05 1F returns just the byte
		// 1F.
		if (paramList.getParamNativeType((index + parameterIndex - 1))==TypesUtil.REDHORSE_TYPE_BIT
		||paramList.getParamNativeType((index + parameterIndex - 1))==TypesUtil.REDHORSE_TYPE_VARBIT){          //bit类型去掉前4字节长度信息
        byte [] values = new byte[outdata.length-4];
		System.arraycopy(outdata, 4, values, 0, outdata.length-4);
		return values;
		}	
		else
           return outdata;
	}
	/**
	 * 获取Date(不带时分秒信息)
	 * 
	 * @param parameterIndex
	 *            int
	 * @return Date
	 * @throws SQLException
	 */
	@Override
	public Date getDate(int parameterIndex) throws SQLException  {
		checkClosed();
		if (parameterIndex < 1 || parameterIndex > paramCount) {
			throw Error
					.createSQLException(
							"[E50007]Parameter index out of range.",
							ReplaceEnum.excStr.getReplaceStr()+"50007",50007);
		}
		Parameter params[] = paramList.getParameters();
		int index = 0;
		if (!params[index + parameterIndex - 1].isRegist) {
			throw Error.createSQLException("[E50008]返回型参数[" + index
					+ parameterIndex + "]尚未注册",ReplaceEnum.excStr.getReplaceStr()+"50008",50008);
		}
		// Like getBoolean, reads dat and rh_typeid from the Parameter itself.
		byte[] outdata = (byte[]) params[index + parameterIndex - 1].dat;
		if (outdata == null) {
			lastWasNull = true;
			return null;
		}
		lastWasNull = false;
		// Only TIME, DATE and DATETIME convert; any other type returns null with lastWasNull left
		// false.
		if (!(params[index + parameterIndex - 1].rh_typeid == TypesUtil.REDHORSE_TYPE_TIME
				|| params[index + parameterIndex - 1].rh_typeid == TypesUtil.REDHORSE_TYPE_DATE || params[index
		        + parameterIndex - 1].rh_typeid == TypesUtil.REDHORSE_TYPE_DATETIME)) {
			return null;
		}

		int ms = 0;
		long timeValue = 0;
		int s = 0;
		int m = 0;
		int d = 0;
		// Type 10 is read with getInt as a whole day count, so no time split is made. Types 11 and
		// 13 are split as milliseconds since 1970-01-01; type 11 is read through getInt and type
		// 13 through getLong, whose microseconds are divided down to milliseconds.
		if (params[index + parameterIndex - 1].rh_typeid == TypesUtil.REDHORSE_TYPE_DATE) {
			timeValue = getInt(parameterIndex);
			ms = 0;
			s = 0;
			d = (int) timeValue;
		} else {
			if (params[index + parameterIndex - 1].rh_typeid == TypesUtil.REDHORSE_TYPE_TIME) {
				timeValue = getInt(parameterIndex);
			} else {
				timeValue = getLong(parameterIndex) / 1000;
			}
			ms = (int) (timeValue % 1000);
			long tt = 0;
			if (timeValue >= 0) {
				tt = timeValue / 1000; //转换成秒
				s = (int) (tt % 86400);
				d = (int) (tt / 86400);
			}
			else { //time is minus
				// For negative timeValue, Java's remainder is negative. One second is borrowed to make
				// ms non-negative, and below one day is borrowed to make s non-negative. Example,
				// timeValue = -1: ms = 999, tt = -1, s = 86399, d = -1.
				tt = timeValue / 1000;
				if (ms != 0) {
					ms = ms + 1000;
					tt = tt - 1;
				}
				s = (int) (tt % 86400);
				d = (int) (tt / 86400);
				if (s != 0) {
					s = s + 86400;
					d = d - 1;
				}
			}
		}

		int y = 0;
		if (timeValue >= 0) {
			// Worked example, d = 0: nn == 0 drops y to 1969, and leapYears becomes 0. Then d = 0 +
			// 365 = 365, and d + 1 = 366 exceeds 365, so the result is 1970, day 1.
			int mm = d / 146097;
			// 146097 is the day count of a 400-year Gregorian cycle, 36524 of a century lacking
			// its leap day, and 1461 of four years; each step removes whole cycles from the
			// remaining days nn and adds their years to y.
			int nn = d % 146097;
			y = 1970 + 400 * mm;
			mm = nn / 36524;
			nn = nn % 36524;
			y = y + 100 * mm;
			mm = nn / 1461;
			nn = nn % 1461;
			y = y + 4 * mm;
			// Counting from 1970, two common years and the leap year 1972 end at day 365, 730 and
			// 1096, so these thresholds place nn within a four-year block.
			if (nn > 1096) {
				y += 3;
			}
			if (nn > 730 && nn <= 1096) {
				y += 2;
			}
			if (nn > 365 && nn <= 730) {
				y += 1;
			}
			if (nn == 0) {
				y = y - 1;
			}
			// leapYears counts the leap years before y and then subtracts 477, the count before 1970:
			// 1969/4 - 1969/100 + 1969/400 = 492 - 19 + 4 = 477. What remains is the leap days
			// between 1970 and y. Example, d = 365: nn = 365, y = 1970, leapYears = 0, and d stays
			// 365. Then d + 1 = 366 exceeds 365, giving 1971, day 1.
			int leapYears = (y - 1) / 4 - (y - 1) / 100 + (y - 1) / 400;
			leapYears -= 477;
			d = d - 365 * (y - 1970) - leapYears;
		} else {
			// For negative day counts Java's / and % truncate toward zero, so mm and nn are zero
			// or negative and the year counts down from 1969. The thresholds -365, -731 and -1096
			// mirror the positive ones, and leapYears is taken at y + 1. Example, d = -1: y = 1969,
			// leapYears = 0, and d = -1 + 365 = 364. Then d + 1 = 365, which is the last day of 1969.
			int mm = d / 146097;
			int nn = d % 146097;
			y = 1969 + 400 * mm;
			mm = nn / 36524;
			nn = nn % 36524;
			y = y + 100 * mm;
			mm = nn / 1461;
			nn = nn % 1461;
			y = y + 4 * mm;
			if (nn < -1096) {
				y -= 3;
			}
			if (nn < -731 && nn >= -1096) {
				y = y - 2;
			}
			if (nn < -365 && nn >= -731) {
				y = y - 1;
			}
			if (nn == 0) {
				y = y + 1;
			}
			int leapYears = (y + 1) / 4 - (y + 1) / 100 + (y + 1) / 400;
			leapYears -= 477;
			d = d - 365 * (y + 1 - 1970) - leapYears;
			d = d + (ResultSet.isLeapYear(y) ? 366 : 365);
		}

		// If the year estimate overshot, d is negative: step back one year and add that year's
		// length, so d becomes a 0-based day within y.
		if (d < 0) {
			y = y - 1;
			d = d + (ResultSet.isLeapYear(y) ? 366 : 365);
		}
		// d becomes 1-based, and a day past the year's length moves to day 1 of the next year, so
		// day 366 of a common year becomes day 1.
		d = d + 1;
		if (ResultSet.isLeapYear(y)) {
			if (d > 366) {
				y = y + 1;
				d = d - 366;
			}
		} else {
			if (d > 365) {
				y = y + 1;
				d = d - 365;
			}
		}
		// 将年内天数转换为月、日
		if (ResultSet.isLeapYear(y)) {
			// MTOD row 1 is used for leap years and row 0 for common years, as running day totals
			// at month starts: month m is the one where MTOD[row][m] < d <= MTOD[row][m + 1], and
			// d becomes the day within it. m stays 0-based, as the Date constructor expects.
			for (m = 0; m <= 11; m++) {
				if (d > Connection.MTOD[1][m] && d <= Connection.MTOD[1][m + 1]) {
					d = d - Connection.MTOD[1][m];
					break;
				}
			}
		} else {
			for (m = 0; m <= 11; m++) {
				if (d > Connection.MTOD[0][m] && d <= Connection.MTOD[0][m + 1]) {
					d = d - Connection.MTOD[0][m];
					break;
				}
			}
		}
		// The deprecated Date(year - 1900, month, day) constructor builds local midnight in the
		// JVM's default time zone.
		return new Date(y - 1900, m, d);
	}

	/**
	 * 根据参数或者列的序号，获得参数中存储的数据，并按照time类型获取， 封装成java.sql.Time类型
	 * 
	 * @param parameterIndex
	 *            列或者参数的编号
	 * @return Time
	 * @throws SQLException
	 */
	@Override
	public Time getTime(int parameterIndex) throws SQLException {
		checkClosed();
		if (parameterIndex < 1 || parameterIndex > paramCount) {
			throw getRangException(parameterIndex);
		}
		Parameter params[] = paramList.getParameters();
		int index = 0;
		if (!params[index + parameterIndex - 1].isRegist) {
			throw getRangException(parameterIndex+index);
		}
		byte[] outdata = (byte[]) params[index + parameterIndex - 1].dat;
		if (outdata == null) {
			lastWasNull = true;
			return null;
		}
		lastWasNull = false;
		// Accepts DATETIME, TIME, DATE and TIME_TZ; other types return null with lastWasNull left
		// false.
		if (!(params[index + parameterIndex - 1].rh_typeid == TypesUtil.REDHORSE_TYPE_DATETIME
				|| params[index + parameterIndex - 1].rh_typeid == TypesUtil.REDHORSE_TYPE_TIME
				|| params[index + parameterIndex - 1].rh_typeid == TypesUtil.REDHORSE_TYPE_DATE
				|| params[index + parameterIndex - 1].rh_typeid == TypesUtil.REDHORSE_TYPE_TIME_TZ)) {
			return null;
		}
		int ms = 0;
		long timeValue = 0;
		int s = 0;
		int m = 0;
		int h = 0;
		if (params[index + parameterIndex - 1].rh_typeid == TypesUtil.REDHORSE_TYPE_DATE) {
			// For DATE no time of day is taken: s stays 0, so the result is always 00:00:00.000.
			timeValue = getInt(parameterIndex);
			ms = 0;
			s = 0;
		} else {
			if (params[index + parameterIndex - 1].rh_typeid == TypesUtil.REDHORSE_TYPE_TIME
					|| params[index + parameterIndex - 1].rh_typeid == TypesUtil.REDHORSE_TYPE_TIME_TZ) {
				// TIME and TIME_TZ are both read with getInt; in calendar mode getInt takes the
				// leading four bytes of a TIME_TZ value, and the offset is left to getShort.
				timeValue = getInt(parameterIndex);
			} else {
				// DATETIME microseconds are cut to milliseconds before the day is taken off.
				timeValue = getLong(parameterIndex) / 1000;
			}
			ms = (int) (timeValue % 1000);
			long tt = 0;
			tt = timeValue / 1000;
			// Example of the negative borrow, timeValue = -1000: ms = 0, tt = -1, s = -1 + 86400 =
			// 86399, which is 23:59:59.
			if (timeValue < 0) {
				if (ms != 0) {
					ms = ms + 1000;
					tt = tt - 1;
				}
				s = (int) (tt % 86400);
				if (s != 0) {
					s = s + 86400;
				}
			} else {
				s = (int) (tt % 86400);
			}
			}

		// The seconds of the day split into fields, so 45296 gives 12:34:56.
		h = s / 3600;
		s = s % 3600;
		m = s / 60;
		s = s % 60;
		// Only hour, minute, second and millisecond come from the parameter. The date part is
		// fixed at 1970-01-01, as for java.sql.Time.
		return new Time(new Timestamp(70, 0, 1, h, m, s, ms * 1000000).getTime());
	}

	/**
	 * 根据参数或者列的序号，获得该参数中存储的数据，按照时间戳格式返回
	 * 
	 * @param parameterIndex
	 *            int
	 * @return Timestamp
	 * @throws SQLException
	 */
	@Override
	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		checkClosed();
		if (parameterIndex < 1 || parameterIndex > paramCount) {
			throw getRangException(parameterIndex);
		}
		Parameter params[] = paramList.getParameters();
		int index = 0;
		if (!params[index + parameterIndex - 1].isRegist) {
			throw getRegistException(parameterIndex + index);
		}
		byte[] outdata = (byte[]) params[index + parameterIndex - 1].dat;
		if (outdata == null) {
			lastWasNull = true;
			return null;
		}
		lastWasNull = false;
		// Only DATETIME and DATETIME_TZ convert; other types return null with lastWasNull left
		// false.
		if (!(params[index + parameterIndex - 1].rh_typeid == TypesUtil.REDHORSE_TYPE_DATETIME
				|| params[index + parameterIndex - 1].rh_typeid == TypesUtil.REDHORSE_TYPE_DATETIME_TZ)) {
			return null;
		}
		// getLong yields microseconds since 1970, cut here to milliseconds; for DATETIME_TZ in
		// calendar mode it reads the first eight bytes.
		long t = getLong(parameterIndex);
		t = t / 1000;
		int ms = 0;
		int s = 0;
		int d = 0;

		int m = 0, y = 0;
		// Same year and day arithmetic as getDate, applied to the day count taken from this one
		// value.
		if (t >= 0) { //time is greater-zero
			ms = (int) (t % 1000);
			t = t / 1000;
			s = (int) (t % 86400);
			d = (int) (t / 86400);
			int mm = d / 146097;
			int nn = d % 146097;
			y = 1970 + 400 * mm;
			mm = nn / 36524;
			nn = nn % 36524;
			y = y + 100 * mm;
			mm = nn / 1461;
			nn = nn % 1461;
			y = y + 4 * mm;
			if (nn > 1096) {
				y += 3;
			}
			if (nn > 730 && nn <= 1096) {
				y += 2;
			}
			if (nn > 365 && nn <= 730) {
				y += 1;
			}
			if (nn == 0) {
				y = y - 1;
			}
			int leapYears = (y - 1) / 4 - (y - 1) / 100 + (y - 1) / 400;
			leapYears -= 477;
			d = d - 365 * (y - 1970) - leapYears;
		} else {
			// Negative values borrow as in getDate. Example, t = -1: ms = 999, t = -1, s = 86399
			// and d = -1, which ends as the last millisecond of 1969, 23:59:59.999.
			ms = (int) (t % 1000);
			t = t / 1000;
			if (ms != 0) {
				ms = ms + 1000;
				t = t - 1;
			}
			s = (int) (t % 86400);
			d = (int) (t / 86400);
			if (s != 0) {
				s = s + 86400;
				d = d - 1;
			}
			int mm = d / 146097;
			int nn = d % 146097;
			y = 1969 + 400 * mm;
			mm = nn / 36524;
			nn = nn % 36524;
			y = y + 100 * mm;
			mm = nn / 1461;
			nn = nn % 1461;
			y = y + 4 * mm;
			if (nn < -1096) {
				y = y - 3;
			}
			if (nn >= -1096 && nn < -731) {
				y = y - 2;
			}
			if (nn >= -731 && nn < -365) {
				y = y - 1;
			}
			if (nn == 0) {
				y = y + 1;
			}
			int leapYears = ((y + 1) / 4) - ((y + 1) / 100) + ((y + 1) / 400);
			leapYears -= 477;
			d = d - 365 * (y + 1 - 1970) - leapYears;
			d = d + (ResultSet.isLeapYear(y) ? 366 : 365);
		}

		if (d < 0) {
			y = y - 1;
			d = d + (ResultSet.isLeapYear(y) ? 366 : 365);
		}
		d = d + 1;
		if (ResultSet.isLeapYear(y)) {
			if (d > 366) {
				y = y + 1;
				d = d - 366;

			}
		} else {

			if (d > 365) {
				y = y + 1;
				d = d - 365;
			}
		}

		// 将年内天数转换为月、日
		if (ResultSet.isLeapYear(y)) {
			for (m = 0; m <= 11; m++) {

				if (d > Connection.MTOD[1][m] && d <= Connection.MTOD[1][m + 1]) {

					d = d - Connection.MTOD[1][m];

					break;
				}

			}
		} else {
			for (m = 0; m <= 11; m++) {

				if (d > Connection.MTOD[0][m] && d <= Connection.MTOD[0][m + 1]) {

					d = d - Connection.MTOD[0][m];
					break;
				}

			}
		}
		// The seconds of the day split into hour, minute n and second.
		int h = s / 3600;
		s = s % 3600;
		int n = s / 60;
		s = s % 60;
		// Nanoseconds are ms * 1000000, so digits below the millisecond are dropped: 123456
		// microseconds into the second gives .123.
		return new Timestamp (y - 1900, m, d, h, n, s, ms * 1000000);
	}
 

	@Override
	public Object getObject(int parameterIndex) throws SQLException {
		checkClosed();
		if (parameterIndex < 1 || parameterIndex > paramCount) {
			throw getRangException(parameterIndex);
		}
		Parameter params[] = paramList.getParameters();
		int index = 0;
		if (!params[index + parameterIndex - 1].isRegist) {
			throw getRegistException(parameterIndex + index);
		}
		// When isOutP is false, a null dat is reported as SQL NULL with lastWasNull set. Past this
		// point, a null from getParamData is SQL NULL too.
		if (isOutP == false && params[index + parameterIndex - 1].dat == null) {
			lastWasNull = true;
			return null;
		}
		Object outbytes = paramList.getParamData(index
				+ parameterIndex - 1);
		if (outbytes == null) {
			lastWasNull = true;
			return null;
		}
		lastWasNull = false;

		// Chooses the Java type by native type; each case calls a typed getter, which sets
		// lastWasNull again.
		switch (paramList.getParamNativeType(index + parameterIndex - 1)) {
		case TypesUtil.REDHORSE_TYPE_BOOLEAN:
			return new Boolean(getBoolean(parameterIndex));
		case TypesUtil.REDHORSE_TYPE_TINYINT:
			return new Byte(getByte(parameterIndex));
		case TypesUtil.REDHORSE_TYPE_SMALLINT:
			return new Short(getShort(parameterIndex));
		case TypesUtil.REDHORSE_TYPE_INTEGER:
			return new Integer(getInt(parameterIndex));
		case TypesUtil.REDHORSE_TYPE_BIGINT:
			// BIGINT comes back as a BigInteger parsed from getString's decimal text, not as a
			// Long.
			return new BigInteger(getString(parameterIndex));
		case TypesUtil.REDHORSE_TYPE_NUMERIC:
			return getBigDecimal(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_FLOAT:
			return new Float(getFloat(parameterIndex));
		case TypesUtil.REDHORSE_TYPE_DOUBLE:
			return new Double(getDouble(parameterIndex));
		case TypesUtil.REDHORSE_TYPE_DATE:
			return getDate(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_TIME:
			isCalendar = false;
			return getTime(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_TIME_TZ:
			isCalendar = true;
			// TIME_TZ comes back as a String such as 09:20:42+08:30 from getTime_TZ, not as a
			// java.sql.Time.
			return getTime_TZ(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_DATETIME:
			isCalendar = false;
			return getTimestamp(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_DATETIME_TZ:
			isCalendar = true;
			// DATETIME_TZ likewise comes back as a formatted String that ends with its offset.
			return getTimeStamp_TZ(parameterIndex);
        case TypesUtil.REDHORSE_TYPE_INTERVAL_Y:
        case TypesUtil.REDHORSE_TYPE_INTERVAL_Y2M: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_M: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_D: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_D2H: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_H: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_D2M: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_H2M: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_MI: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_D2S: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_H2S: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_M2S: 
        case TypesUtil.REDHORSE_TYPE_INTERVAL_S: 
	        // Intervals come back as the text built by getInterval.
	        return getInterval(parameterIndex);            
		case TypesUtil.REDHORSE_TYPE_VARCHAR:
		case TypesUtil.REDHORSE_TYPE_CHAR0:
		case TypesUtil.REDHORSE_TYPE_ROWID:
		case TypesUtil.REDHORSE_TYPE_JSON:
		case TypesUtil.REDHORSE_TYPE_VECTOR:
		case TypesUtil.REDHORSE_TYPE_HALFVEC:
		case TypesUtil.REDHORSE_TYPE_SPARSEVEC:
			return getString(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_CLOB:
			return getClob(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_BINARY:
			// BINARY comes back as an InputStream over the stored bytes, and BLOB as a Blob.
			return getBinaryStream(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_BLOB:
			return getBlob(parameterIndex);
		case TypesUtil.REDHORSE_TYPE_BIT:   //bit类型数据返回
        case TypesUtil.REDHORSE_TYPE_VARBIT:  //varbit类型数据返回
		{
			// BIT and VARBIT come back as a DBobject that holds the native type name and the bit
			// text.
			DBobject dBobject = new DBobject();
			dBobject.setType(TypesUtil.getRedhorseTypeName(paramList.getParamNativeType((index + parameterIndex-1))));
			dBobject.setValue(ResultSet.bitToString((byte[])outbytes,-1));
			return dBobject;		
		}
		case TypesUtil.REDHORSE_TYPE_XML:
			return new SQLXml(getString(parameterIndex),connection);
		case TypesUtil.REDHORSE_TYPE_REFCUR:
			// For REFCUR the slot's dat holds the driver's ResultSet object rather than bytes, and
			// it is returned as it is.
			return (ResultSet) params[index + parameterIndex - 1].dat;

		default:
			return null;
		} // end switch
	}
	
	/**
	 * 根据参数或者列的序号，获得参数中存储的数据，按照bigdecial格式返回
	 * 
	 * @param parameterIndex
	 *            int
	 * @return BigDecimal
	 * @throws SQLException
	 */
	@Override
	public BigDecimal getBigDecimal(int parameterIndex)
			throws SQLException {
		// Leaves every check to getString; a null from it, including the case of one zero byte of
		// text, returns null.
		String decimal = getString(parameterIndex);
		return (decimal == null) ? null : new BigDecimal(decimal);
	}

	@Override
	public Ref getRef(int i) throws SQLException {
		// Always throws the driver's unsupported-operation exception.
		throw SQLCommon.unSupportException("CallableStatement.getRef","int");
	}

	/**
	 * 根据参数或者列的序号，获得参数中存储的数据，按照Blob格式返回
	 * @param parameterIndex  int
	 * @return Blob
	 * @throws SQLException
	 */
	@Override
	public java.sql.Blob getBlob(int parameterIndex) throws SQLException { 	
		checkClosed();
		if (parameterIndex < 1 || parameterIndex > paramCount) {
			throw getRangException(parameterIndex);
		}
		Parameter params[] = paramList.getParameters();
		int index=0,type=0;
		if (!params[index + parameterIndex - 1].isRegist) {
			throw getRegistException(parameterIndex + index);
		}
		byte[] outdata;
		// Bit payloads lose their four-byte count prefix; dat is tested for null first, so the
		// copy never runs on a null array.
		if ((paramList.getParamNativeType((index + parameterIndex - 1))==TypesUtil.REDHORSE_TYPE_BIT
				 ||paramList.getParamNativeType((index + parameterIndex - 1))==TypesUtil.REDHORSE_TYPE_VARBIT) && params[index + parameterIndex - 1].dat != null){
		 byte [] bytesBak = (byte[]) params[index + parameterIndex - 1].dat;
		 outdata = new byte[bytesBak.length - 4];
		 System.arraycopy(bytesBak, 4, outdata, 0, bytesBak.length - 4);
		}else{
			outdata = (byte[]) params[index + parameterIndex - 1].dat;
		}	
		if (outdata == null) {
			lastWasNull = true;
			return null;
		}
		lastWasNull = false;
		// For BINARY, BLOB or CLOB slots with the connection's LOB describe mode on, the Blob gets
		// a flag from isDirectLob on the first byte and a reference to this statement; otherwise
		// it wraps the bytes alone.
		if(isObjectParam(parameterIndex)) {
			if(connection.useLobDescribMode()){
				boolean flag = isDirectLob(outdata[0]);
				return new Blob(outdata,flag,this);
			}
		}
		return new Blob(outdata);
	}

	/**
	 * 根据参数或者列的序号，获得参数中存储的数据，按照Clob格式返回
	 * 
	 * @param parameterIndex
	 *            int
	 * @return Clob
	 * @throws SQLException
	 */
	@Override
	public java.sql.Clob getClob(int parameterIndex) throws SQLException {
		checkClosed();
		if (parameterIndex < 1 || parameterIndex > paramCount) {
			throw getRangException(parameterIndex);
		}
		Parameter params[] = paramList.getParameters();
		String clobData=null;
		int index=0;
		if (!params[index + parameterIndex - 1].isRegist) {
			throw getRegistException(parameterIndex + index);
		}	
		byte[] outdata;
		if ((paramList.getParamNativeType((index + parameterIndex - 1))==TypesUtil.REDHORSE_TYPE_BIT
				 ||paramList.getParamNativeType((index + parameterIndex - 1))==TypesUtil.REDHORSE_TYPE_VARBIT) && params[index + parameterIndex - 1].dat != null){
		 byte [] bytesBak = (byte[]) params[index + parameterIndex - 1].dat;
		 outdata = new byte[bytesBak.length - 4];
		 System.arraycopy(bytesBak, 4, outdata, 0, bytesBak.length - 4);
		}else{
			outdata = (byte[])params[index + parameterIndex - 1].dat;
		}	
		if (outdata == null) {
			lastWasNull = true;
			return null;
		}
		lastWasNull = false;
		
		// Same describe-mode choice as getBlob.
		if(isObjectParam(parameterIndex)) {
			if(connection.useLobDescribMode()){
				boolean flage = isDirectLob(outdata[0]);

				return new Clob(outdata,flage,this);
			}
		}		

		// Otherwise the bytes are decoded with the connection's character set and wrapped as a
		// text Clob.
		clobData = connection.io.getStringWithCharactor(outdata);
		return new Clob(clobData);
	}

	/**
	 * 根据参数或者列的序号，获得参数中存储的数据，按照Array格式返回
	 * (xugudb server doesn't support array type now)
	 * 
	 * @param i
	 *            int
	 * @return Array
	 * @throws SQLException
	 */
	@Override
	public Array getArray(int i) throws SQLException {
		throw SQLCommon.unSupportException("CallableStatement.getArray","int");
	}

	/**
	 * 根据参数或者列的序号以及给定日历对象，获得参数中存储的数据，按照Date格式返回
	 * 
	 * @param parameterIndex
	 *            int
	 * @param cal
	 *            Calendar
	 * @return Date
	 * @throws SQLException
	 */
	@Override
	public Date getDate(int parameterIndex, Calendar cal)
			throws SQLException {
		java.util.Date date = getDate(parameterIndex);
		Date result = null;
		if (date != null) {
			// setTime followed by getTimeInMillis returns the same instant, so the result equals
			// getDate's value, and cal is left holding that instant.
			cal.setTime(date);
			result = new Date(cal.getTimeInMillis());
		}
		return result;
	}

	/**
	 * 根据参数或者列的序号以及给定日历对象，获得参数中存储的数据，按照Time格式返回
	 * 
	 * @param parameterIndex
	 *            int
	 * @param cal
	 *            Calendar
	 * @return Time
	 * @throws SQLException
	 */
	@Override
	public Time getTime(int parameterIndex, Calendar cal)
			throws SQLException {
		Time time = getTime(parameterIndex);
		Time result = null;
		if (time != null) {
			// As with getDate, the Calendar round trip keeps the same instant, so the result
			// equals getTime's value.
			cal.setTime(new Date(time.getTime()));
			result = new Time(cal.getTimeInMillis());
		}
		return result;
	}

	/**
	 * 根据参数或者列的序号以及给定日历对象，获得参数中存储的数据，按照时间戳格式返回
	 * 
	 * @param parameterIndex
	 *            int
	 * @param cal
	 *            Calendar
	 * @return Timestamp
	 * @throws SQLException
	 */
	@Override
	public Timestamp getTimestamp(int parameterIndex, Calendar cal)
			throws SQLException {
		Timestamp tsp = getTimestamp(parameterIndex);
		Timestamp result = null;
		if (tsp != null) {
			// setTimeInMillis and getTimeInMillis keep the same instant, so only the Timestamp's
			// millisecond value is carried over.
			cal.setTimeInMillis(tsp.getTime());
			result = new Timestamp(cal.getTimeInMillis());
		}
		return result;
	}
	/**
	 * 根据参数或者列的序号，获得该参数中存储的interval类型数据，按照String格式返回
	 * 
	 * @param parameterIndex
	 *            int
	 * @return String
	 * @throws SQLException
	 */
	public String getInterval(int parameterIndex) throws SQLException {
		if (parameterIndex < 1 || parameterIndex > paramCount) {
			throw getRangException(parameterIndex);
		}
		Parameter params[] = paramList.getParameters();
		int index = 0;
		if (!params[index + parameterIndex - 1].isRegist) {
			throw getRegistException(parameterIndex + index);
		}
		byte[] outdata = (byte[]) params[index + parameterIndex - 1].dat;
		if (outdata == null) {
			lastWasNull = true;
			return null;
		}
		lastWasNull = false;
		switch (paramList.getParamNativeType(index + parameterIndex - 1)) {
		case TypesUtil.REDHORSE_TYPE_DATE:                       
		case TypesUtil.REDHORSE_TYPE_TIME:                     
		case TypesUtil.REDHORSE_TYPE_DATETIME:
		{
			//原始操作数据为ms
			long msCount = getLong(parameterIndex);
			// The count is split using 30-day months and 12-month years, without padding. Example,
			// 90061001 gives 0-0-1 1:1:1.1.
			long second = msCount/1000;
    		int mssecond1 = (int)(msCount%1000);
		    long minute = second/60;         
		    int second1 = (int)(second%60);
		    long hour = minute/60;
		    int minute1 = (int)(minute%60);
		    long day = hour/24;
		    int hour1 = (int)(hour%24);
		    long month = day/30;
		    int day1 = (int)(day%30);
		    long year = month/12;
		    int month1 = (int)(month%12);
			return new String(year + "-" + month1 + "-" + day1 + " " + hour1+ ":"+ minute1 + ":" + second1+ "."+mssecond1);
		}
		case TypesUtil.REDHORSE_TYPE_INTERVAL_Y:
		    {
		    	 // Single-unit intervals print the stored count as a plain integer.
		    	 return new String(getInt(parameterIndex)+"");
		    }
		case TypesUtil.REDHORSE_TYPE_INTERVAL_Y2M:   
		{
		    //year_month
			int y_m = getInt(parameterIndex);
			// The count is total months, so 27 prints as 2-3.
			int m = y_m%12;
			int y = y_m/12;
			return new String(y + "-" + m);
		}
		case TypesUtil.REDHORSE_TYPE_INTERVAL_M:
		    {
		    	return new String(getInt(parameterIndex)+"");
		    }
		case TypesUtil.REDHORSE_TYPE_INTERVAL_D:
		    {
		    	return new String(getInt(parameterIndex)+"");
		    }
		case TypesUtil.REDHORSE_TYPE_INTERVAL_D2H: 	
		{
			//day_hour
			int allHourD2H = getInt(parameterIndex);
			// The count is total hours, so 50 prints as 2 2.
			int realHour = allHourD2H%24;
			int realDay = allHourD2H/24;
			return new String(realDay + " " + realHour);
		}
        case TypesUtil.REDHORSE_TYPE_INTERVAL_H:
		    {
		    	return new String(getInt(parameterIndex)+"");
		    }
		case TypesUtil.REDHORSE_TYPE_INTERVAL_D2M:
		{
			//day_minute
			int allMinute = getInt(parameterIndex);
			// The count is total minutes, so 1530, which is 25 hours 30 minutes, prints as 1 1:30.
			int allHour = allMinute/60;
			int minuteD2M = allMinute%60;
			int hourD2M = allHour%24;
			int dayD2M = allHour/24;
			return new String(dayD2M + " " + hourD2M + ":" + minuteD2M);
		}
        case TypesUtil.REDHORSE_TYPE_INTERVAL_H2M:
		{
			//hour_minute
			int allMinuH2M = getInt(parameterIndex);
			// The count is total minutes, so 135 prints as 2:15.
			int realHourH2M = allMinuH2M/60;
			int realMinuH2M = allMinuH2M%60;
			return new String(realHourH2M + ":" + realMinuH2M);
		}
		case TypesUtil.REDHORSE_TYPE_INTERVAL_MI:
			    {
			    	return new String(getInt(parameterIndex)+"");
			    }
		case TypesUtil.REDHORSE_TYPE_INTERVAL_D2S:
		{
			//day_second
			long usD2S = getLong(parameterIndex);
			// The count is microseconds. Example, 90061500000 gives 90061 seconds and 500000
			// microseconds, and prints as 1 1:1:1.500000.
			long all_se = usD2S/1000000;
			long real_sse = usD2S%1000000;
			long se = all_se/60;
			long real_se = all_se%60;
			long minu = se%60;
			long hur = (se/60)%24;
			long dayse = all_se/86400;
			return new String(dayse+" "+hur+":"+minu+":"+real_se+"."+real_sse);
		}
        case TypesUtil.REDHORSE_TYPE_INTERVAL_H2S:
		{
			//hour_second
		    long usH2S = getLong(parameterIndex);
		    // Microseconds split into hours, minutes and seconds, so 3661000000 prints as 1:1:1.0.
		    long all_seH2S = usH2S/1000000;
			long real_see = usH2S%1000000;
			long allminuH2S = all_seH2S/60;
			int real_seH2S = (int) all_seH2S%60;
			int minuH2S = (int) allminuH2S%60;
			int hurH2S = (int) allminuH2S/60;
			return new String(hurH2S+":"+minuH2S+":"+real_seH2S+"."+real_see);
		}

        case TypesUtil.REDHORSE_TYPE_INTERVAL_M2S:
		{
			//minute_second
			long usM2S = getLong(parameterIndex);
			// Microseconds as minutes and seconds, so 61500000 prints as 1:1.500000.
			long all_seM2S = usM2S/1000000;
			long millisM2S = usM2S%1000000;
			long real_seM2S = all_seM2S%60;
			int minuM2S = (int) all_seM2S/60;
			return new String(minuM2S+":"+real_seM2S+"."+millisM2S);
		}
        case TypesUtil.REDHORSE_TYPE_INTERVAL_S:
		{
			//us
			long usS = getLong(parameterIndex);
			// Whole seconds and the leftover microseconds, so 1500000 prints as 1.500000.
			long real_seS = usS/1000000;
			long milliS = usS%1000000;
			return new String (real_seS+"."+milliS);
		}
		default:
			return null;
		}
	}
	
	/**
	 * 根据参数或者列的序号，获得带时区的 time time_tz类型数据，按照time_tz格式返回(例-> 09:20:42+08:30)
	 * 
	 * @param parameterIndex
	 *            int
	 * @return String
	 * @throws SQLException
	 */
	private String getTime_TZ(int parameterIndex) throws SQLException {
		if (parameterIndex < 1 || parameterIndex > paramCount) {
			throw getRangException(parameterIndex);
		}
		Parameter params[] = paramList.getParameters();
		int index = 0;
		if (!params[index + parameterIndex - 1].isRegist) {
			throw getRegistException(parameterIndex + index);
		}
		byte[] outdata = (byte[]) params[index + parameterIndex - 1].dat;
		if (outdata == null) {
			lastWasNull = true;
			return null;
		}
		lastWasNull = false;
		String twtz = null;
		// Outside calendar mode no text is built, and null is returned while lastWasNull is false;
		// getObject sets the flag before calling this.
		if(isCalendar){
			// The trailing two bytes are an offset in minutes, split by 60: 480 gives 8 hours, 0
			// minutes and the suffix +08:00.
			short offset = getShort(parameterIndex);
			String timeZon = null;
			String times = null;
			int minute = 0;
			int hours = 0;
			// getTime supplies the clock time from the leading four bytes.
			Time tt = getTime(parameterIndex);
			if(offset>0){
				minute = offset%60;
				hours = offset/60;
				timeZon = "+"+String.format("%02d:%02d", hours,minute);
				// The offset is added to the fields and the Time constructor normalizes overflow,
				// so a stored 01:20:42 with offset 480 prints as 09:20:42+08:00, and 20:00:00 with
				// 480 as 04:00:00+08:00.
				times = new Time(tt.getHours()+hours,tt.getMinutes()+minute,tt.getSeconds()).toString();
			}else{
				// offset - 2*offset negates the offset, so -510 becomes 510 and prints as -08:30. A
				// zero offset also takes this branch and prints as -00:00.
				offset = (short) (offset-2*offset);
				minute = offset%60;
				hours = offset/60;
				timeZon = "-"+String.format("%02d:%02d", hours,minute);
				times = new Time(tt.getHours()-hours,tt.getMinutes()-minute,tt.getSeconds()).toString();
			}
			twtz=times+timeZon;
		}	
		return twtz;
	}
	
	/**
	 * 根据参数或者列的序号，获得带时区的timestamp 类型数据，按照timestamp格式返回(例-> 2011-11-20 21:10:10+08:30)
	 * 
	 * @param columnIndex
	 *            int
	 * @return String
	 * @throws SQLException
	 */
	private String getTimeStamp_TZ(int columnIndex) throws SQLException {
		if (columnIndex < 1 || columnIndex > paramCount) {
			throw getRangException(columnIndex);
		}
		Parameter params[] = paramList.getParameters();
		int index = 0;
		if (!params[index + columnIndex - 1].isRegist) {
			throw getRegistException(columnIndex + index);
		}
		byte[] outdata = (byte[]) params[index + columnIndex - 1].dat;
		if (outdata == null) {
			lastWasNull = true;
			return null;
		}
		lastWasNull = false;
		String twtz = null;
		if(isCalendar){
			short offset = getShort(columnIndex);
			String timeZon = null;
			String times = null;
			int minute = 0;
			int hours = 0;
			Timestamp tt = getTimestamp(columnIndex);
			// The pattern has no fraction, so the shifted value prints in whole seconds.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if(offset>0){    
				minute = offset%60;
				hours = offset/60;
				timeZon = "+"+String.format("%02d:%02d", hours,minute);
				// The instant is moved by the offset in milliseconds: an offset of 510 adds 8
				// hours 30 minutes, and the suffix is +08:30.
				times = sdf.format(new Timestamp(tt.getTime()+hours*3600*1000+minute*60*1000));
			}else{
				offset = (short) (offset-2*offset);
				minute = offset%60;
				hours = offset/60;
				timeZon = "-"+String.format("%02d:%02d", hours,minute);
				times = sdf.format(new Timestamp(tt.getTime()-hours*3600*1000-minute*60*1000));
			}
			twtz=times+timeZon;
		}	
		return twtz;
	}

	/**
	 * 参数类型注册(指定类型名)
	 * @param paramIndex
	 * @param sqlType
	 * @param typeName
	 * @throws SQLException
	 */
	@Override
	public void registerOutParameter(int paramIndex, int sqlType, String typeName)
			throws SQLException {
		Parameter params[] = paramList.getParameters();
		// typeName is not used, and the flag is set again by the two-argument form.
		params[paramIndex - 1].isRegist = true;
		registerOutParameter(paramIndex, sqlType);
	}

	private int getParamJavaType(int paramIndex) {
		// paramIndex here is 0-based; callers pass the 1-based position minus one.
		return paramList.getParamJavaType(paramIndex);
	}

	/**
	 * 参数类型注册(指定java.sql.Types定义的SQL类型)
	 * 扩展：带参数名
	 * @param parameterName
	 * @param sqlType
	 * @throws SQLException
	 */
	@Override
	public void registerOutParameter(String parameterName, int sqlType)
			throws SQLException {
		checkClosed();
		int count = 0;
		// Prepared non-procedure statements look the name up in paramNameToIndex; otherwise
		// findParamIndexByParamName gives the position, which is recorded with setIndexMaping and
		// stored as the slot's name.
		if(isPrepared&&!isCallProc){
			count = findIndexByParaNm(parameterName);
		}else{
			count = findParamIndexByParamName(parameterName);
			setIndexMaping(parameterName,count);
			if(colMap.size()==0){
				paramList.setParamName(count-1,parameterName);
			}
			paramList.setParamName(count-1,parameterName);
		}
		// Registration then follows the indexed rules with the resolved 1-based position.
		registerOutParameter(count,sqlType);
	}

	@Override
	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
		registerOutParameter(parameterName, sqlType);
	}

	@Override
	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
		registerOutParameter(parameterName, sqlType);
	}
	
	/**
	 * 根据参数或者列的序号,访问URL信息
	 * 
	 * @param parameterIndex
	 *            列或者参数的编号
	 * @return URL
	 * @throws SQLException
	 */

	@Override
	public URL getURL(int parameterIndex) throws SQLException {
		URL xgUrl = null;
		// Null text returns null; otherwise the text must be a well-formed URL, or E50019 is
		// thrown.
		String urlStr = getString(parameterIndex);
		if(urlStr==null){
		   return null;
		}
		try {
			xgUrl = new URL(urlStr);
		} catch (MalformedURLException e) {
			throw Error.createSQLException("[50019]URL 统一资源定位字符穿指定未知协议 . " ,ReplaceEnum.excStr.getReplaceStr()+"50019",50019);
		}
		return xgUrl;
	}

	@Override
	public void setURL(String parameterName, URL val)
			throws SQLException {
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setURL   "+parameterName+" , "+val);
		// A null URL binds SQL NULL under the VARCHAR mapping, with VARCHAR again if the mapping
		// gives NONE; otherwise the URL text is bound through setString.
		if(val==null){
			 checkClosed();
		        int length = 0;
		        // Setters pass 1 to getParamType where the register methods pass 2, and the result
		        // goes to the shared paramTypes field.
		        paramTypes = getParamType(paramList,paramIndex-1,(short)1);
		        short redhorseType = getSetRedHorseTypeFromJavaType(java.sql.Types.VARCHAR);
		        if(redhorseType==TypesUtil.REDHORSE_TYPE_NONE){
		            redhorseType = TypesUtil.REDHORSE_TYPE_VARCHAR;
		        }
		        
		        paramList.setObject(paramIndex-1, redhorseType,paramTypes,length,null,parameterName);
		}else{
		setString(parameterName, val.toString());
		}
		
	}
	
	/**
	 * 空类型参数注册
	 * @param parameterName
	 *            String 列名
	 * @param sqlType
	 *            int java.sql.Types类型
	 * @throws SQLException
	 */
	@Override
	public void setNull(String parameterName, int sqlType) 
	              throws SQLException{
        int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setNull   "+parameterName+" , "+sqlType);
		        checkClosed();
		        int length = 0;
		        paramTypes = getParamType(paramList,paramIndex-1,(short)1);
		        short redhorseType = getSetRedHorseTypeFromJavaType(sqlType);
		        // An unmapped SQL type becomes VARCHAR, as does CHAR0 when the server protocol
		        // version is below 401.
		        if(redhorseType==TypesUtil.REDHORSE_TYPE_NONE||(redhorseType==TypesUtil.REDHORSE_TYPE_CHAR0&&this.connection.io.getServerProtocolVersion()<401)){
		            redhorseType = TypesUtil.REDHORSE_TYPE_VARCHAR;
		        }
		        // The value is bound with length 0 and no data, which is how NULL is stored.
		        paramList.setObject(paramIndex-1, redhorseType,paramTypes,length,null,parameterName);   
}

	/**
	 * boolean类型参数注册
	 * 
	 * @param parameterName
	 *            String 列名
	 * @param x
	 *            boolean boolean类型参数
	 * @throws SQLException
	 */
	@Override
	public void setBoolean(String parameterName, boolean x)
			throws SQLException {
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setBoolean   "+parameterName+" , "+x);
		checkClosed();
		byte[] paramAsByte = new byte[1];
		int length = 1;
		short paramTypes = getParamType(paramList,paramIndex-1,(short)1);
		// Stored as the character 1 or 0 under VARCHAR, not as the T or F bytes that getBoolean
		// reads for BOOLEAN.
		paramAsByte[0] = x ? (byte) '1' : (byte) '0';
		paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_VARCHAR,
				paramTypes,length, paramAsByte,parameterName);
	}

	/**
	 * byte类型参数注册
	 * 
	 * @param parameterName
	 *            String 列名
	 * @param x
	 *            byte byte类型参数
	 * @throws SQLException
	 */
	@Override
	public void setByte(String parameterName, byte x)
			throws SQLException {
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setByte   "+parameterName+" , "+x);
		  checkClosed();
	        byte[] paramAsByte = null;
	        int length = 0;
	        Byte bx = new Byte(x);
	        // Byte.toString never returns null, so the one-byte TINYINT payload is always built.
	        if (bx.toString() != null) {
	            paramAsByte = new byte[1];
	            paramAsByte[0] = x;
	            length = 1;
	        }
	        short paramTypes = getParamType(paramList,paramIndex-1,(short)1);
	        paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_TINYINT,
	                paramTypes,length, paramAsByte,parameterName);
	}

	/**
	 * short类型参数注册
	 * 
	 * @param parameterName
	 *            String 列名
	 * @param x
	 *            short short类型参数
	 * @throws SQLException
	 */
	@Override
	public void setShort(String parameterName, short x) throws SQLException {
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setShort   "+parameterName+" , "+x);
        checkClosed();
        int i = 0;
        int shift=0;
        byte[] paramAsByte = new byte[2];
        int length = 2;
        int mask= 255;
        for (i=0;i<2;i++){
        	// Shifts of 8 then 0 give big-endian order, so 258 becomes 01 02, the order that
        	// getShort reads.
        	shift=8-8*i; 
        	paramAsByte[i] = (byte)(x>>>shift&mask); 
        }
        
        short paramTypes = getParamType(paramList,paramIndex-1,(short)1);
        paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_SMALLINT,
                paramTypes,length, paramAsByte,parameterName);
	}

	/**
	 * int类型参数注册
	 * 
	 * @param parameterName
	 *            String 列名
	 * @param x
	 *            int int类型参数
	 * @throws SQLException
	 */
	@Override
	public void setInt(String parameterName, int x) throws SQLException {
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setInt   "+parameterName+" , "+x);
        checkClosed();
        int i = 0;
        int shift=0;
        byte[] paramAsByte = new byte[4];
        int length = 4;
        int mask= 255;
        for (i = 0; i<4; i++) {
        	// Shifts of 24, 16, 8 and 0 give big-endian bytes: 258 becomes 00 00 01 02.
        	shift=24-8*i;
        	paramAsByte[i] = (byte)(x>>>shift&mask); 
        }
        
        paramTypes = getParamType(paramList,paramIndex-1,(short)1);
        paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_INTEGER,
                paramTypes,length, paramAsByte,parameterName);
	}

	/**
	 * long类型参数注册
	 * 
	 * @param parameterName
	 *            String 列名
	 * @param x
	 *            long long类型参数
	 * @throws SQLException
	 */
	@Override
	public void setLong(String parameterName, long x)
			throws SQLException {
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setLong   "+parameterName+" , "+x);
        checkClosed();
        int i;
        long shift=0;
        byte[] paramAsByte = new byte[8];
        int length = 8;
        long mask = 255;
        for (i=0;i<8;i++){
        	// Shifts from 56 down to 0 give eight big-endian bytes, matching getLong's ByteBuffer
        	// read.
        	shift=(64-8-8*i);
        	paramAsByte[i] = (byte)(x >>>shift&mask);
        }
          
         short paramTypes = getParamType(paramList,paramIndex-1,(short)1);
         paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_BIGINT,
                paramTypes,length, paramAsByte,parameterName);
	}
	
	/**
	 * float类型参数注册
	 * 
	 * @param parameterName
	 *            String 列名
	 * @param x
	 *            float float类型参数
	 * @throws SQLException
	 */
	@Override
	public void setFloat(String parameterName, float x)
			throws SQLException {
		if(Command.debug) Command.logPstmethods(connection.io, "setFloat   "+parameterName+" , "+x);
		// Floats travel as decimal text through setString, so 0.1f is bound as the VARCHAR 0.1.
		setString(parameterName,String.valueOf(x));
	}

	/**
	 * double类型参数注册
	 * 
	 * @param parameterName
	 *            String 列名
	 * @param x
	 *            double double类型参数
	 * @throws SQLException
	 */
	@Override
	public void setDouble(String parameterName, double x)
			throws SQLException {
		if(Command.debug) Command.logPstmethods(connection.io, "setDouble   "+parameterName+" , "+x);
		// Doubles are bound as decimal text in the same way.
		setString(parameterName,String.valueOf(x));
	}

	/**
	 * BigDecimal类型参数注册
	 * 
	 * @param parameterName
	 *            String 列名
	 * @param x
	 *            BigDecimal decimal类型参数
	 * @throws SQLException
	 */
	@Override
	public void setBigDecimal(String parameterName, BigDecimal x)
			throws SQLException {
		
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setBigDecimal   "+parameterName+" , "+x);
        checkClosed();
        if (x == null) {
            setNull(parameterName, getParamJavaType(paramIndex-1));
		} else {
			// BigDecimal.toString may use exponent form, so unscaled 1 with scale -3 is sent as
			// 1E+3.
			String paramAsString = x.toString();
			int length = paramAsString.getBytes().length;
			byte[] paramAsByte = paramAsString.getBytes();
			short paramTypes = getParamType(paramList,paramIndex-1,(short)1);
			paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_VARCHAR, paramTypes, 
					length, paramAsByte,parameterName);
		}
	}

	/**
	 * String类型参数注册
	 * 
	 * @param parameterName
	 *            String 列名
	 * @param x
	 *            String 字符串类型参数
	 * @throws SQLException
	 */
	@Override
	public void setString(String parameterName, String x) throws SQLException {
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setString   "+parameterName+" , "+x);
        checkClosed();
        
        byte[] paramAsByte = null;
        // Null binds SQL NULL using the slot's recorded Java type.
        if (x == null) {
            setNull(parameterName, getParamJavaType(paramIndex-1));
        }
        else if (x.isEmpty()) {                        
            
            // An empty string becomes one zero byte, or NULL when the connection's isIsora and
            // isEmptyStringAsNull both hold.
            paramAsByte = new byte[1];
            if(connection.isIsora() && connection.isEmptyStringAsNull()){
            setNull(parameterName, getParamJavaType(paramIndex-1));}
            else
            {paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_VARCHAR
                   ,getParamType(paramList,paramIndex-1,(short)1), paramAsByte.length, paramAsByte,parameterName);
            }
          }
        else {
            try {
				// Encoding uses the connection's character set, and the bound length is the
				// encoded byte count, not the character count.
				paramAsByte = x.getBytes(connection.getCharSet());
			} catch (UnsupportedEncodingException e) {
				throw SQLCommon.EncodingException(e);
			}
			short paramTypes = getParamType(paramList,paramIndex-1,(short)1);
			paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_VARCHAR
					, paramTypes, paramAsByte.length, paramAsByte,parameterName);
		}
	}
	
	/**
	 * byte数组类型参数注册
	 * 
	 * @param parameterName
	 *            String 列名
	 * @param x
	 *            byte[] byte数组类型参数
	 * @throws SQLException
	 */
	@Override
	public void setBytes(String parameterName, byte[] x) throws SQLException {
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setBytes   "+parameterName+" , "+x);
        checkClosed();
        if (x == null) {
            setNull(parameterName, getParamJavaType(paramIndex-1));
        } else {
            int length = x.length;
            int typeId = paramList.getParamNativeType(paramIndex-1);
			short sendTypeId = 0;
			// The bytes keep the slot's existing native type; only a slot whose type is NULL gets
			// BINARY.
			if (typeId != TypesUtil.REDHORSE_TYPE_NULL) {
				sendTypeId = Integer.valueOf(typeId).shortValue();
			} else {
				sendTypeId = TypesUtil.REDHORSE_TYPE_BINARY;
			}
			short paramTypes = getParamType(paramList,paramIndex-1,(short)1);
			if(length==0){
				// 长度为0时发送单字节0x0数据
				paramList.setObject(paramIndex-1, sendTypeId,paramTypes, 1L, get0x0Bytes(),parameterName);
			}else{
				paramList.setObject(paramIndex-1, sendTypeId,paramTypes, length, x,parameterName);
	}
		}
	}

	/**
	 * Date类型参数注册
	 * @param parameterName
	 *            String 列名
	 * @param x
	 *            Date Date类型参数
	 * @throws SQLException
	 */
	@Override
	public void setDate(String parameterName, Date x) throws SQLException {
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setDate   "+parameterName+" , "+x);
        checkClosed();
        
        byte[] paramAsByte = null;
        int length = 0;
        if (x == null) {
            setNull(parameterName, getParamJavaType(paramIndex-1));
        } else {
            try {
				// The date is bound as yyyy-mm-dd text from Date.toString, encoded with the
				// connection's character set, under VARCHAR.
				paramAsByte = x.toString().getBytes(connection.getCharSet());
			} catch (UnsupportedEncodingException e) {
				throw SQLCommon.EncodingException(e);
			}
            length = paramAsByte.length;
            
            short paramTypes = getParamType(paramList,paramIndex-1,(short)1);
            paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_VARCHAR
                    ,paramTypes, length, paramAsByte,parameterName);
		}		
	}

	/**
	 * Time类型参数注册
	 * @param parameterName
	 *            String 列名
	 * @param x
	 *            Time Time类型参数
	 * @throws SQLException
	 */
	@Override
	public void setTime(String parameterName, Time x) throws SQLException {
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setTime   "+parameterName+" , "+x);
        checkClosed();
        
        byte[] paramAsByte = null;
        int length = 0;
        if (x == null) {
            setNull(parameterName, getParamJavaType(paramIndex-1));
        } else {
            // The time is bound as hh:mm:ss text under VARCHAR; getBytes here uses the platform
            // default character set.
            paramAsByte = x.toString().getBytes();
            length = paramAsByte.length;
       
            short paramTypes = getParamType(paramList,paramIndex-1,(short)1);
            paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_VARCHAR
                    ,paramTypes, length, paramAsByte,parameterName);
		}
	}

	/**
	 * Timestamp类型参数注册
	 * @param parameterName
	 *            String 列名
	 * @param x
	 *            Timestamp 时间戳类型参数
	 * @throws SQLException
	 */
	@Override
	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setTimestamp   "+parameterName+" , "+x);
        checkClosed();
        
        byte[] paramAsByte = null;
        int length = 0;
        if (x == null) {
            setNull(parameterName, getParamJavaType(paramIndex-1));
        } else {
            // Timestamp.toString gives yyyy-mm-dd hh:mm:ss with up to nine fraction digits, and
            // the text is bound as VARCHAR.
            String s = x.toString();
            paramAsByte = s.getBytes();
            length = paramAsByte.length;
            short paramTypes = getParamType(paramList,paramIndex-1,(short)1);
            paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_VARCHAR
                    ,paramTypes, length, paramAsByte,parameterName);
        }
	}

	/**
	 * InputStream([AsciiStream])类型参数注册
	 * 
	 * @param parameterName
	 *            String 列名
	 * @param x
	 *            InputStream InputStream类型参数
	 * @param length
	 *            int 参数长度
	 * @throws SQLException
	 */
	@Override
	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
		if(Command.debug) Command.logPstmethods(connection.io, "setAsciiStream   "+parameterName+" , "+x);
		// The length argument is not used; the unbounded setBinaryStream reads the whole stream.
		setBinaryStream(parameterName, x);
	}

	/**
	 * InputStream([BinaryStream])类型参数注册
	 * 
	 * @param parameterName
	 *            String 列名
	 * @param x
	 *            InputStream InputStream类型参数
	 * @param length
	 *            int 参数长度
	 * @throws SQLException
	 */
	@Override
	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
		checkClosed();
    	int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setBinaryStream   "+parameterName+" , "+x+" , "+length);
        checkClosed();
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
		long totalLen = 0L;
        
        try {
            if (x == null) {
                setNull(parameterName,getParamJavaType(paramIndex-1));
            } else {
            	byte[] temp = null;
                // A negative length throws E50035, and a length of zero reads nothing, so a single
                // zero byte is sent.
                if(length<0){
                	throw Error.createSQLException("[E50035]The length of the parameter cannot be less than 1.",ReplaceEnum.excStr.getReplaceStr()+"50035",50035);
                }
                if(length!=0){
               	// The read buffer is the smaller of length and byteSize.
               	if(length<byteSize){
                 temp = new byte[length];
		    	}else{
		    	 temp = new byte[byteSize];
		    	}
				int len = 0;
				while ((len = x.read(temp)) != -1) {
					// Reading stops at length: with length 10 and reads that return 8 and 8, the
					// first read is kept whole and only 2 bytes of the second.
					if(length-totalLen<=len){
						bytesOut.write(temp, 0, (int)(length-totalLen));
						totalLen = length;

						break;
					}else{
					bytesOut.write(temp, 0, len);
					 totalLen = totalLen + len;
					}
				}
               }
            paramTypes =getParamType(paramList,paramIndex-1,(short)1);
            // When nothing was read, one zero byte with length 1 is sent under BINARY.
            if(totalLen==0){
               paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_BINARY,
                    paramTypes, 1L, get0x0Bytes(),parameterName);
            }else
               paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_BINARY,
                    paramTypes, totalLen, bytesOut.toByteArray(),parameterName);
            }
        } catch (IOException e) {
            // Any read failure becomes E50037.
            throw Error.createSQLException("[E50037]PreparedStatement: Can't get the bytes from the InputStream." ,ReplaceEnum.excStr.getReplaceStr()+"50037",50037);
        }
	}

	/**
	 * 按对象设置参数(指定目标类型及小数位)
	 * 
	 * @param parameterName
	 *            String 列名
	 * @param x
	 *            Object
	 * @param targetSqlType
	 *            int
	 * @param scale
	 *            int
	 * @throws SQLException
	 */
	@Override
	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
		checkClosed();
		int paramIndex = 0;
		// Prepared non-procedure statements go to the indexed setObject with the scale; other
		// statements bind x.toString() as VARCHAR text, whatever targetSqlType and scale are.
		if(isPrepared&&!isCallProc){
			paramIndex =findIndexByParaNm(parameterName);
			setObject(paramIndex, x, targetSqlType, scale);
		}else{
			paramIndex = handleProcParamByName(parameterName);
			int listIndex = paramIndex-1;
	        short paramTypes = getParamType(paramList,listIndex,(short)1);
	        if (x == null) {
	            // Null is bound with Types.NULL rather than the slot's Java type.
	            setNull(parameterName, java.sql.Types.NULL);
			} else {
				byte[] paramAsByte = null;
            try {
				paramAsByte = x.toString().getBytes(connection.getCharSet());
			} catch (UnsupportedEncodingException e) {
				throw SQLCommon.EncodingException(e);
			}
			// The name is stored on the slot only when colMap is empty.
			if(colMap.size()==0){
				paramList.setParamName(listIndex, parameterName);
			}
			paramList.setObject(listIndex, TypesUtil.REDHORSE_TYPE_VARCHAR
					,paramTypes, paramAsByte.length, paramAsByte,parameterName);
            }		
		}
	}
	
	/**
	 * PGobject参数类型注册
	 * @param x
	 */
	private void setPGobject(String parameterName,DBobject x) throws SQLException{
		// The DBobject's value text is bound as a string.
		setString(parameterName, x.getValue());
	}
	
	/**
	 * interval类型参数注册
	 * @param parameterName 参数名
	 * @param redhorseType  intervalType的Type
	 * @param intervalObj  待注册数据(String,Integer,Long,byte[])
	 */
	protected void setInterval(String parameterName,short redhorseType,Object intervalObj) throws SQLException{
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setInterval   "+paramIndex+" , "+intervalObj);
        checkClosed();
        paramTypes =getParamType(paramList,paramIndex-1,(short)1);          	
		// paramTypes is taken before the null test, so every path below uses it.
		if(intervalObj==null){
			//获取该参数的java type 
			setNull(parameterName,getParamJavaType(paramIndex-1));
			return ;
		}
		// An Integer is sent as four bytes for the non-second intervals; giving one to a
		// second-based type throws E52010.
		if(intervalObj instanceof Integer){
			if(redhorseType == TypesUtil.REDHORSE_TYPE_INTERVAL_S || redhorseType == TypesUtil.REDHORSE_TYPE_INTERVAL_D2S || redhorseType == TypesUtil.REDHORSE_TYPE_INTERVAL_H2S || redhorseType == TypesUtil.REDHORSE_TYPE_INTERVAL_M2S){
				throw new SQLException("[E52010]PreparedStatement：插入数据超过范围"
						,ReplaceEnum.excStr.getReplaceStr()+"52010",52010);
			}
			int intObj = (Integer)intervalObj;
			byte[] intBytes = intToByte(intObj);
			long len = 4l;
			paramList.setObject(paramIndex-1, redhorseType
                    ,paramTypes, len, intBytes,parameterName);
		}else if(intervalObj instanceof Long){
			// A Long is sent as eight bytes and is allowed only for the second-based intervals;
			// other interval types throw E52010.
			if(redhorseType != TypesUtil.REDHORSE_TYPE_INTERVAL_S && redhorseType != TypesUtil.REDHORSE_TYPE_INTERVAL_D2S && redhorseType != TypesUtil.REDHORSE_TYPE_INTERVAL_H2S && redhorseType != TypesUtil.REDHORSE_TYPE_INTERVAL_M2S){
				throw new SQLException("[E52010]PreparedStatement：插入数据超过范围"
						,ReplaceEnum.excStr.getReplaceStr()+"52010",52010);
			}
			long longObj = (Long)intervalObj;
			byte[] longBytes = longToByte(longObj);
			long len = 8l;
			paramList.setObject(paramIndex-1, redhorseType
                        ,paramTypes, len, longBytes,parameterName);
		}else if(intervalObj instanceof String){
			// String and byte[] inputs are sent as VARCHAR text, whatever redhorseType asks for.
			String strObj = (String)intervalObj;
			byte[] strBytes = null;
			try {
				strBytes = strObj.getBytes(connection.getCharSet());
			} catch (UnsupportedEncodingException e) {
				throw SQLCommon.EncodingException(e);
			}
			long len = strBytes.length;
			
            paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_VARCHAR
                    ,paramTypes, len, strBytes,parameterName);
			}else if(intervalObj instanceof byte[]){
				byte[] otherObj = (byte[])intervalObj;
			long len = otherObj.length;
			paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_VARCHAR
                    ,paramTypes, len, otherObj,parameterName);
		}else{
			throw new SQLException("[E52011]参数数据不能转换为interval类型"
					,ReplaceEnum.excStr.getReplaceStr()+"52012",52012);
			}
	}
	

	/**
	 * 按对象设置参数(指定目标类型)
	 * @param parameterName
	 *            String 列名
	 * @param x
	 *            Object
	 * @param targetSqlType
	 *            int
	 * @throws SQLException
	 */
	@Override
	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {

		//根据对象具体类型，调用对应类型的setter
		checkClosed();
		// Only prepared non-procedure statements convert by targetSqlType; the other path binds
		// x.toString() as text.
		if(isPrepared&&!isCallProc){
		if(x==null){
			setNull(parameterName,targetSqlType);      //注意空数据重载
		}else{
			String x_string=null;
			// A byte[] is first decoded with the connection's character set, so that every case
			// can parse text.
			if(x instanceof byte[])
			x_string=connection.io.getStringWithCharactor((byte[])x);
			else
				x_string=x.toString();
			switch(targetSqlType){
			case java.sql.Types.LONGNVARCHAR:
			case java.sql.Types.NCHAR:
			case java.sql.Types.NVARCHAR:
			case java.sql.Types.ROWID:
			case java.sql.Types.LONGVARCHAR:
			case java.sql.Types.CHAR:
			case java.sql.Types.VARCHAR:
			case java.sql.Types.OTHER:
			// Character types, OTHER and code 3400 are bound as text.
			case 3400:
				setString(parameterName,x_string);
			    break;
			case java.sql.Types.BIT:
			case java.sql.Types.TINYINT:
			    // BIT and TINYINT parse the text as a byte, so only -128 to 127 is accepted, and
			    // true or 200 throws NumberFormatException.
			    setByte(parameterName,Byte.parseByte(x_string));
			    break;
			case java.sql.Types.BIGINT:
                setLong(parameterName,Long.parseLong(x_string));
			    break;
			case java.sql.Types.VARBINARY:
			case java.sql.Types.BINARY:
			    // Only byte[] and InputStream are bound; any other object leaves the slot as it
			    // was.
			    if(x instanceof byte[])
			    {
			    	setBytes(parameterName, (byte[])x);	
			    }
			    if(x instanceof InputStream)
			    {
			    	setBinaryStream(parameterName, (InputStream) x);
			    }
			    break;
			case java.sql.Types.NUMERIC:
			case java.sql.Types.DECIMAL:
				// Decimal text is parsed into a BigDecimal, then bound by setBigDecimal as text
				// again.
				BigDecimal x_bd = new BigDecimal(x_string);
				setBigDecimal(parameterName,x_bd);
			    break;
			case java.sql.Types.INTEGER:
				setInt(parameterName,Integer.parseInt(x_string));
			    break;			
			case java.sql.Types.SMALLINT:
				setShort(parameterName,Short.parseShort(x_string));
			    break;
			case java.sql.Types.FLOAT:
			case java.sql.Types.REAL:
				setFloat(parameterName,Float.parseFloat(x_string));
			    break;
			case java.sql.Types.DOUBLE:
				setDouble(parameterName,Double.parseDouble(x_string));
			    break;
			case java.sql.Types.BOOLEAN:
				// Boolean.valueOf is true only for the text true in any letter case; all other
				// text binds false.
				setBoolean(parameterName,Boolean.valueOf(x_string).booleanValue());  
			    break;
			case java.sql.Types.DATE:
				Date x_date=null;
				// For DATE, TIME and TIMESTAMP a Long is taken as milliseconds since 1970; any
				// other object is bound as its text.
				if(x instanceof Long ){
					Long x_long_d = (Long)x;
					x_date =  new Date(x_long_d.longValue());
					setDate(parameterName,x_date);
					break;
				}
				setString(parameterName,x_string);
			    break;
			case java.sql.Types.TIME:
				Time x_time=null;
				if(x instanceof Long ){
					Long x_long_t = (Long)x;
					x_time =  new Time(x_long_t.longValue());
					setTime(parameterName,x_time);
					break;
				}
				setString(parameterName,x_string);
			    break;
			case java.sql.Types.TIMESTAMP:
				Timestamp x_ts=null;
				if(x instanceof Long){
					Long x_long_ts = (Long)x;
					x_ts=new Timestamp(x_long_ts.longValue());
					setTimestamp(parameterName,x_ts);
					break;
				}
				setString(parameterName,x_string);
			    break;	    
			case java.sql.Types.BLOB:
				java.sql.Blob x_blob =null;
				// A byte[] is wrapped in the driver's Blob and an InputStream is streamed;
				// anything else is cast to java.sql.Blob, which throws ClassCastException if it is
				// not one.
				if (x instanceof byte[])
				{
					x_blob = new Blob((byte[]) x);
					setBlob(parameterName,x_blob);
					break;
				}
				if(x instanceof InputStream){
					setBlob(parameterName,(InputStream)x);
					break;
				}
		    	x_blob = (java.sql.Blob) x;
			    setBlob(parameterName,x_blob);
			    break;
			case java.sql.Types.CLOB:
			case java.sql.Types.NCLOB:
			case 3700:
				java.sql.Clob x_clob =null;
				// CLOB, NCLOB and 3700 accept a String, a byte[] decoded with the connection
				// charset, an InputStream bound as binary, a Reader, or else a java.sql.Clob.
				if (x instanceof String)
				{
					x_clob = new Clob(x_string);
					setClob(parameterName,x_clob);
					break;
				}
				if (x instanceof byte[])
				{
					x_clob = new Clob((connection.io.getStringWithCharactor((byte[])x)));
					setClob(parameterName,x_clob);
					break;
				}
				if (x instanceof InputStream){
					setBinaryStream(parameterName, (InputStream)x);
					break;
				}
				if(x instanceof Reader)
				{
				   setClob(parameterName,(Reader) x);	
				   break;
				}			
		    	x_clob = (java.sql.Clob) x;
			    setClob(parameterName,x_clob);
			    break;
			case 3001:                       //自定义interval类型
			case 3002: 
			case 3003: 
			case 3004: 
			case 3005: 
			case 3006: 
			case 3007: 
			case 3008: 
			case 3009: 
			case 3010: 
			case 3011: 
			case 3012: 
			case 3013: 
				// Codes 3001 to 3013 map to native interval types, and setInterval checks the
				// value's Java type against the result.
				short redHorseType = getSetRedHorseTypeFromJavaType(targetSqlType);
				setInterval(parameterName,redHorseType,x);
				break;
			case 3100:
		         setString(parameterName,x_string);
		         break;
			case 3200:
				setString(parameterName,x_string);
			     break;
			case 3701:
			case 3702:
			case 3703:
			case 3704:
			case 3705:
			case 3706:
			case 3707:
			case 3708:
			case 3709:
			case 3710:
			case 3711:
			case 3712:
			case 3713:
				// Codes 3701 to 3713 require a DBobject, which is cast here, and bind its value
				// text.
				setPGobject(parameterName,(DBobject)x);
				break;
			default :
			// Any other target code throws E51031.
			throw Error.createSQLException("[E51031]目的类型不匹配",ReplaceEnum.excStr.getReplaceStr()+"51031",51031);
		}	
		}
		
			
		}else{
			int paramIndex = 0;
			// Procedure path: the name is resolved in lowercase and mapped, then the value is
			// bound as VARCHAR text.
			paramIndex = handleProcParamByName(parameterName);
			int listIndex = paramIndex-1;
	        short paramTypes = getParamType(paramList,listIndex,(short)1);
	        if (x == null) {
	            setNull(parameterName, java.sql.Types.NULL);
			} else {
				byte[] paramAsByte = null;
            try {
				paramAsByte = x.toString().getBytes(connection.getCharSet());
			} catch (UnsupportedEncodingException e) {
				throw SQLCommon.EncodingException(e);
			}
			if(colMap.size()==0){
				paramList.setParamName(listIndex, parameterName);
			}
			paramList.setObject(listIndex, TypesUtil.REDHORSE_TYPE_VARCHAR
					,paramTypes, paramAsByte.length, paramAsByte,parameterName);
            }	
			
		}
	}

	/**
	 * Object类型参数注册
	 * @param parameterName
	 *            String 列名
	 * @param x
	 *            Object 对象类型参数
	 * @throws SQLException
	 */
	@Override
	public void setObject(String parameterName, Object x)
			throws SQLException {
		checkClosed();
		int paramIndex = 0;
		if(isPrepared&&!isCallProc){
		paramIndex = findIndexByParaNm(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setObject   "+parameterName+" , "+x);
        checkClosed();
        // The tests run in order. java.sql Date, Time and Timestamp are checked before
        // java.util.Date, so they keep their own setters, and only other java.util.Date values
        // become a Timestamp.
        if (x == null) {
            setNull(parameterName, getParamJavaType(paramIndex-1));
        } else if (x instanceof Byte) {
            setByte(parameterName, ((Byte) x).byteValue());
        } else if (x instanceof String) {
            setString(parameterName, (String) x);
        } else if (x instanceof BigDecimal) {
            setBigDecimal(parameterName, (BigDecimal) x);
        } else if (x instanceof Short) {
            setShort(parameterName, ((Short) x).shortValue());
        } else if (x instanceof Integer) {
            setInt(parameterName, ((Integer) x).intValue());
        } else if (x instanceof Long) {
            setLong(parameterName, ((Long) x).longValue());
        } else if (x instanceof Float) {
            setFloat(parameterName, ((Float) x).floatValue());
        } else if (x instanceof Double) {
            setDouble(parameterName, ((Double) x).doubleValue());
        } else if (x instanceof byte[]) {
            setBytes(parameterName, (byte[]) x);
        } else if (x instanceof Date) {
            setDate(parameterName, (Date) x);
        } else if (x instanceof Time) {
            setTime(parameterName, (Time) x);
        } else if (x instanceof Timestamp) {
            setTimestamp(parameterName, (Timestamp) x);
        } else if (x instanceof Boolean) {
            setBoolean(parameterName, ((Boolean) x).booleanValue());
        } else if (x instanceof InputStream) {
            setBinaryStream(parameterName, (InputStream) x);
        } else if (x instanceof Reader) {
            setCharacterStream(parameterName, (Reader) x);
        } else if (x instanceof java.sql.Blob) {
            setBlob(parameterName, (java.sql.Blob) x);
        } else if (x instanceof java.sql.Clob) {
            setClob(parameterName, (java.sql.Clob) x);
        } else if (x instanceof java.util.Date) {
            setTimestamp(parameterName, new Timestamp(((java.util.Date) x).getTime()));
        } else if (x instanceof BigInteger) {
            setString(parameterName, x.toString());
        }else if(x instanceof LocalDateTime){
			// java.time values are sent as text: LocalDateTime with six fraction digits, LocalDate
			// as yyyy-MM-dd, and LocalTime as HH:mm:ss with six fraction digits.
			DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSS");
			LocalDateTime local = (LocalDateTime)x;
			setString(parameterName, local.format(df));
		}else if(x instanceof LocalDate){
			DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd");
			LocalDate local = (LocalDate)x;
			setString(parameterName, local.format(df));
		}else if(x instanceof LocalTime){
			DateTimeFormatter df = DateTimeFormatter.ofPattern("HH:mm:ss.SSSSSS");
			LocalTime local = (LocalTime)x;
			setString(parameterName, local.format(df));
		}else{						
            // Any other object is bound through its toString text.
            setString(parameterName, x.toString());
        }
		}else{
			// Procedure path: the name gets a position, its mapping is recorded, and x.toString()
			// is bound as VARCHAR.
			paramIndex = findParamIndexByParamName(parameterName);
			setIndexMaping(parameterName,paramIndex);
			int listIndex = paramIndex-1;
	        short paramTypes = getParamType(paramList,listIndex,(short)1);
	        if (x == null) {
	            setNull(parameterName, java.sql.Types.NULL);
			} else {
				byte[] paramAsByte = null;
            try {
				paramAsByte = x.toString().getBytes(connection.getCharSet());
			} catch (UnsupportedEncodingException e) {
				throw SQLCommon.EncodingException(e);
			}
			if(colMap.size()==0){
				paramList.setParamName(listIndex, parameterName);
			}
			paramList.setObject(listIndex, TypesUtil.REDHORSE_TYPE_VARCHAR
					,paramTypes, paramAsByte.length, paramAsByte,parameterName);
            }		
			
		}
		
	}

	/**
	 * Reader类型参数注册
	 * @param parameterName
	 *            String 列名
	 * @param reader
	 *            Reader Reader类型参数
	 * @param length
	 *            int
	 * @throws SQLException
	 */
	@Override
	public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
		
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setCharacterStream   "+paramIndex+" , "+reader.toString()+" , "+length);
	        checkClosed();
	        char [] c = null;
	        long totalLen = 0L;
	        try {
	            if (reader == null) {
	                setNull(paramIndex,getParamJavaType(paramIndex-1));
	            } else {
	            	StringBuffer buf = new StringBuffer();
	            	// Length rules match setBinaryStream: a negative length throws E50035, zero
	            	// reads nothing, and the buffer is the smaller of length and byteSize.
	            	if(length<0){
	                	throw Error.createSQLException("[E50035]The length of the parameter cannot be less than 1.",ReplaceEnum.excStr.getReplaceStr()+"50035",50035);
	                }
	                if(length!=0){
				    if(length<byteSize){
	                 c = new char[length];
			    	}else{
	                 c = new char [byteSize];
			    	}
				    int len = 0;
				    while ((len = reader.read(c)) != -1) {
				    	// Characters past length are cut from the last read.
				    	if(length-totalLen<=len){
							buf.append(c, 0, (int)(length-totalLen));
							totalLen = length;
							break;
						}else{
							buf.append(c, 0, len);
							totalLen = totalLen + len;
						}
					}
	                }
				    // When nothing was read, one zero byte is sent under CLOB; any text goes
				    // through setString as VARCHAR.
				    if(totalLen==0){		          
			    		paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_CLOB
	                        , getParamType(paramList,paramIndex-1,(short)1), 1L, get0x0Bytes(),parameterName);
				    }else{
	                setString(parameterName,buf.toString());
				    }
	            }
	        } catch (IOException e) {
	            throw Error.createSQLException("[E50037]PreparedStatement: Can't get the bytes from the InputStream."+e.toString() ,ReplaceEnum.excStr.getReplaceStr()+"50037",50037);
	        }
	}

	/**
	 * date日期时区类型注册
	 * @param parameterName 列名
	 * @param x Date 时间
	 * @param cal 时区
	 * @throws SQLException
	 */
	@Override
	public void setDate(String parameterName, Date x,
			Calendar cal) throws SQLException {
		
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setDate   "+parameterName+" , "+x+" , "+cal);
		checkClosed();
		if(cal == null){
			setDate(parameterName, x);
		}else{               
			if(x == null){
				setNull(parameterName, getParamJavaType(paramIndex-1));      
			}else{
				// cal.setTime followed by getTime keeps the same instant, so the bound text
				// matches the form that takes no Calendar.
				cal.setTime(x);
				java.util.Date date = cal.getTime();
				long d = date.getTime();
				setDate(parameterName, new Date(d));
			}
		}
	}

	/**
	 * time时区注册
	 * @param parameterName 列名
	 * @param x Time时间
	 * @param cal 时区
	 * @throws SQLException
	 */
	@Override
	public void setTime(String parameterName, Time x,
			Calendar cal) throws SQLException {
		
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setTime   "+parameterName+" , "+x+" , "+cal);
		checkClosed();
		if(cal == null){
			setTime(parameterName, x);
		}else{
			if(x == null){
				setNull(parameterName, getParamJavaType(paramIndex-1));
			}else{
				// The Calendar round trip keeps the same instant before the time is bound as text.
				cal.setTime(x);
				Time t = new Time(cal.getTime().getTime());
				setTime(parameterName, t);
			}
		}
	}

	/**
	 * timestamp时间戳注册
	 * @param parameterName 列名
	 * @param x Timestamp
	 * @param cal 时区
	 * @throws SQLException
	 */
	@Override
	public void setTimestamp(String parameterName, Timestamp x,
			Calendar cal) throws SQLException {
		
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setTimeStamp   "+parameterName+" , "+x+" , "+cal);
		checkClosed();
		if(cal == null){
			setTimestamp(parameterName, x);
		}else{
			if(x == null){
				setNull(parameterName, getParamJavaType(paramIndex-1));
			}else{
				// setTimeInMillis keeps the instant but leaves out the Timestamp's nanoseconds
				// below the millisecond.
				cal.setTimeInMillis(x.getTime());
				Timestamp ts = new Timestamp(cal.getTime().getTime());
				setTimestamp(parameterName, ts);
			}
		}
	}

	/**
	 * 空数值类型注册
	 * @param parameterName 列名
	 * @param sqlType 类型
	 * @param typeName 类型名称
	 * @throws SQLException
	 */
	@Override
	public void setNull(String parameterName, int sqlType,
			String typeName) throws SQLException {
		if(Command.debug) Command.logPstmethods(connection.io, "setNull   "+parameterName+" , "+sqlType+" , "+typeName);
		// typeName is not used.
		setNull(parameterName, sqlType);
	}
	
	/**
	 * 获得某一参数数据(string类型)
	 * @param parameterName 列名
	 * @return string 类型数据
	 * @throws SQLException
	 */
	@Override
	public String getString(String parameterName)
			throws SQLException {
		// Named getters always look the name up in paramNameToIndex by its lowercase form,
		// whatever the kind of statement.
		int paramIndex = findIndexByParaNm(parameterName);
		return getString(paramIndex);
	}

	/**
	 * 获得某一参数数据(boolean类型)
	 * @param parameterName 列名
	 * @return boolean
	 * @throws SQLException
	 */
	@Override
	public boolean getBoolean(String parameterName)
			throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getBoolean(paramIndex);
	}

	/**
	 * 获得某一参数数据(byte类型)
	 * @param parameterName 列名
	 * @return byte类型数据
	 * @throws SQLException
	 */
	@Override
	public byte getByte(String parameterName)
			throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getByte(paramIndex);
	}

	/**
	 * 获得某一参数数据(short类型)
	 * @param parameterName 列名
	 * @return short类型数据
	 * @throws SQLException
	 */
	@Override
	public short getShort(String parameterName)
			throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getShort(paramIndex);
	}

	/**
	 * 获得某一参数数据(int类型)
	 * @param parameterName 列名
	 * @return int类型数据
	 * @throws SQLException
	 */
	@Override
	public int getInt(String parameterName) throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getInt(paramIndex);
	}

	/**
	 * 获得某一参数数据(long类型)
	 * @param parameterName 列名
	 * @return long类型数据
	 * @throws SQLException
	 */
	@Override
	public long getLong(String parameterName) throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getLong(paramIndex);
	}

	/**
	 * 获得某一参数数据(float类型)
	 * @param parameterName 列名
	 * @return float类型数据
	 * @throws SQLException
	 */
	@Override
	public float getFloat(String parameterName) throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getFloat(paramIndex);
	}

	/**
	 * 获得某一参数数据(double类型)
	 * @param parameterName 列名
	 * @return double类型数据
	 * @throws SQLException
	 */
	@Override
	public double getDouble(String parameterName)
			throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getDouble(paramIndex);
	}

	/**
	 * 获得某一参数数据(bytes类型)
	 * @param parameterName 列名
	 * @return bytes类型数据
	 * @throws SQLException
	 */
	@Override
	public byte[] getBytes(String parameterName)
			throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getBytes(paramIndex);
	}

	/**
	 * 获得某一参数数据(date类型)
	 * @param parameterName 列名
	 * @return date类型数据
	 * @throws SQLException
	 */
	@Override
	public Date getDate(String parameterName)
			throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getDate(paramIndex);
	}

	/**
	 * 获得某一参数数据(time类型)
	 * @param parameterName 列名
	 * @return time类型数据
	 * @throws SQLException
	 */
	@Override
	public Time getTime(String parameterName)
			throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getTime(paramIndex);
	}

	/**
	 * 获得某一参数数据(timestamp类型)
	 * @param parameterName 列名
	 * @return timestamp类型数据
	 * @throws SQLException
	 */
	@Override
	public Timestamp getTimestamp(String parameterName)	
			throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getTimestamp(paramIndex);
	}

	/**
	 * 获得某一参数数据(Object类型)
	 * @param parameterName 列名
	 * @return Object类型数据
	 * @throws SQLException
	 */
	@Override
	public Object getObject(String parameterName)
			throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getObject(paramIndex);
	}

	/**
	 * 获得某一参数数据(bigdecimal类型)
	 * @param parameterName 列名
	 * @return bigdecimal类型数据
	 * @throws SQLException
	 */
	@Override
	public BigDecimal getBigDecimal(String parameterName)
			throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getBigDecimal(paramIndex);
	}

	/**
	 * 获得某一参数数据(Object类型)，忽略类型映射
	 * @param paramIndex 参数编号
	 * @param map Map类型
	 * @return Object类型数据
	 */
	@Override
	public Object getObject(int paramIndex, Map map) throws SQLException {
		return getObject(paramIndex);
	}

	/**
	 * 获得某一参数数据(Ref类型)
	 * @param parameterName 列名
	 * @return Ref类型数据
	 * @throws SQLException
	 */
	@Override
	public Ref getRef(String parameterName)
			throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getRef(paramIndex);
	}

	/**
	 * 获得某一参数数据(Blob类型)
	 * @param parameterName
	 *            String 列名
	 * @return Blob类型数据
	 * @throws SQLException
	 */
	@Override
	public java.sql.Blob getBlob(String parameterName)
			throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getBlob(paramIndex);
	}

	/**
	 * 获得某一参数数据(Clob类型)
	 * @param parameterName
	 *            String 列名
	 * @return CLob类型数据
	 * @throws SQLException
	 */
	@Override
	public java.sql.Clob getClob(String parameterName)
			throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getClob(paramIndex);
	}

	/**
	 * 获得某一参数数据(Array类型)
	 * @param parameterName
	 *            String 列名
	 * @return Array类型数据
	 * @throws SQLException
	 */
	@Override
	public java.sql.Array getArray(String parameterName)
			throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getArray(paramIndex);
	}

	/**
	 * 获得某一参数数据(date带时区类型)
	 * @param parameterName 列名
	 * @param cal Calendar类型
	 * @return Date带时区类型数据
	 * @throws SQLException
	 */
	@Override
	public Date getDate(String parameterName, Calendar cal)
			throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getDate(paramIndex, cal);
	}

	/**
	 * 获得某一参数数据(time带时区类型)
	 * @param parameterName 列名
	 * @param cal Calendar类型
	 * @return Time带时区类型数据
	 * @throws SQLException
	 */
	@Override
	public Time getTime(String parameterName, Calendar cal)
			throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getTime(paramIndex, cal);
	}

	/**
	 * 获得某一参数数据(timestamp带时区类型)
	 * @param parameterName 列名
	 * @param cal Calendar类型
	 * @return timestamp带时区类型数据
	 * @throws SQLException
	 */
	@Override
	public Timestamp getTimestamp(String parameterName,
			Calendar cal) throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getTimestamp(paramIndex, cal);
	}

	/**
	 * 获得URL
	 * @param parameterName 字符串参数名
	 * @return URL类型
	 * @throws SQLException
	 */
	@Override
	public URL getURL(String parameterName)
			throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getURL(paramIndex);
	}

	/**
	 * 根据参数或者列的序号，获得参数中存储的数据，并按照clob类型获取， 封装成Reader类型
	 * @param parameterIndex  列的或者参数的编号
	 * @return Reader
	 * @throws SQLException
	 */
	@Override
	public Reader getCharacterStream(int parameterIndex)
			throws SQLException {
		// Goes through getClob, so any type is read as text in the connection charset unless LOB
		// describe mode applies.
		java.sql.Clob rClob = getClob(parameterIndex);
		if (rClob == null) {
			return null;
		} 
		return rClob.getCharacterStream();
	}

	/**
	 * 获得指定名称字符流
	 * @param parameterName   String 列名
	 * @return Reader
	 * @throws SQLException
	 */
	@Override
	public Reader getCharacterStream(String parameterName)
			throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getCharacterStream(paramIndex);
	}

	/**
	 * 根据参数或者列的序号，获得参数中存储的数据，并按照clob类型获取， 封装成Reader类型
	 * @param parameterIndex  列的或者参数的编号
	 * @return Reader
	 * @throws SQLException
	 */
	@Override
	public Reader getNCharacterStream(int parameterIndex)
			throws SQLException {
		return getCharacterStream(parameterIndex);
	}

	/**
	 * 获得指定名称字符流
	 * @param parameterName   String 列名
	 * @return Reader
	 * @throws SQLException
	 */
	@Override
	public Reader getNCharacterStream(String parameterName)
			throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getNCharacterStream(paramIndex);
	}

	/**
	 * 根据参数或者列的序号，获得参数中存储的数据，并按照NClob类型获取
	 * @param parameterIndex  列的或者参数的编号
	 * @return NClob
	 * @throws SQLException
	 */
	@Override
	public NClob getNClob(int parameterIndex)
			throws SQLException {
		// Built from getString text, so every type that getString handles is accepted, including
		// the LOB text paths.
		String lobStr = getString(parameterIndex);
		if (lobStr == null) {
			return null;
		} 
		return new NClob(lobStr);
	}

	/**
	 * 获得某一参数数据(NClob类型)
	 * @param parameterName   String 列名
	 * @return NClob类型
	 * @throws SQLException
	 */
	@Override
	public NClob getNClob(String parameterName)
			throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getNClob(paramIndex);
	}

	/**
	 * 根据参数或者列的序号，获得参数中存储的数据，并按照NString类型获取， 封装成String类型
	 * @param parameterIndex  列的或者参数的编号
	 * @return String
	 * @throws SQLException
	 */
	@Override
	public String getNString(int parameterIndex)
			throws SQLException {
		String obj = getString(parameterIndex);
		if (obj == null) {
			return null;
		} 
		return obj;
	}

	/**
	 * 获得某一参数数据(NString类型)
	 * @param parameterName   String 列名
	 * @return String类型数据
	 * @throws SQLException
	 */
	@Override
	public String getNString(String parameterName)
			throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getNString(paramIndex);
	}

	/**
	 * 根据参数或者列的序号，获得参数中存储的数据，并按照RowId类型获取， 封装成java.sql.RowId类型
	 * @param parameterIndex  列的或者参数的编号
	 * @return java.sql.RowId
	 * @throws SQLException
	 */
	@Override
	public java.sql.RowId getRowId(int parameterIndex)
			throws SQLException {
		// The RowId wraps the text from getString.
		String lobStr = getString(parameterIndex);
		if (lobStr == null) {
			return null;
		} 
		return new RowId(lobStr);
	}

	/**
	 * 根据参数名，获得参数中存储的数据，并按照RowId类型获取， 封装成java.sql.RowId类型
	 * @param parameterName  String
	 * @return RowId类型数据
	 * @throws SQLException
	 */
	@Override
	public java.sql.RowId getRowId(String parameterName) throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getRowId(paramIndex);
	}

	/**
	 * 根据参数或者列的序号，获得参数中存储的数据，并按照SQLXML类型获取， 封装成SQLXML类型
	 * @param parameterIndex  列的或者参数的编号
	 * @return SQLXML
	 * @throws SQLException
	 */
	@Override
	public SQLXML getSQLXML(int parameterIndex)
			throws SQLException {
		// SQLXml wraps getString's text together with the connection.
		String xmlStr = getString(parameterIndex);
		if (xmlStr == null) {
			return null;
		} 
		return new SQLXml(xmlStr,connection);
	}

	/**
	 * 获得某一参数数据(XML类型)
	 * @param parameterName   String 列名
	 * @return SQLXML类型
	 * @throws SQLException
	 */
	@Override
	public SQLXML getSQLXML(String parameterName)
			throws SQLException {
		int paramIndex = findIndexByParaNm(parameterName);
		return getSQLXML(paramIndex);
	}


	/**
	 * AsciiStream设置
	 * @param parameterName 参数名
	 * @param x InputStream类型
	 * @param length 长度
	 * @throws SQLException
	 */
	@Override
	public void setAsciiStream(String parameterName, InputStream x,
			long length) throws SQLException {
		if(Command.debug) Command.logPstmethods(connection.io, "setAsciiStream   "+parameterName+" , "+x+" , "+length);
		// Passes the long length on to the length-limited setBinaryStream.
		setBinaryStream(parameterName, x, length);
	}

	/**
	 * AsciiStream数据注册
	 * @param parameterName 参数名
	 * @param x InputStream类型
	 * @throws SQLException
	 */
	@Override
	public void setAsciiStream(String parameterName, InputStream x)
			throws SQLException {
		if(Command.debug) Command.logPstmethods(connection.io, "setAsciiStream   "+parameterName+" , "+x);
		setBinaryStream(parameterName, x);
	}

	/**
	 * BinaryStream类型数据注册
	 * @param parameterName 参数名
	 * @param x InputStream类型
	 * @param length 长度
	 * @throws SQLException
	 */
	@Override
	public void setBinaryStream(String parameterName, InputStream x,
			long length) throws SQLException {
      
    	int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setBinaryStream   "+parameterName+" , "+x+" , "+length);
        checkClosed();
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        long totalLen = 0L;
        try {
            if (x == null) {
                setNull(parameterName,getParamJavaType(paramIndex-1));
            } else {
            	byte[] temp = null;
                if(length<0){
                	throw Error.createSQLException("[E50035]The length of the parameter cannot be less than 1.",ReplaceEnum.excStr.getReplaceStr()+"50035",50035);
                }
                if(length!=0){
               	if(length<byteSize){
                 // length is below byteSize here, so the int cast keeps its value.
                 temp = new byte[(int)length];
		    	}else{
		    	 temp = new byte[byteSize];
		    	}
				int len = 0;
				while ((len = x.read(temp)) != -1) {
					if(length-totalLen<=len){
						bytesOut.write(temp, 0, (int)(length-totalLen));
						totalLen = length;
						break;
					}else{
					bytesOut.write(temp, 0, len);
					 totalLen = totalLen + len;
					}
				}
               }
            paramTypes =getParamType(paramList,paramIndex-1,(short)1);
            if(totalLen==0){
               paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_BINARY,
                    paramTypes, 1L, get0x0Bytes(),parameterName);
            }else
               paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_BINARY,
                    paramTypes, totalLen, bytesOut.toByteArray(),parameterName);
            }
        } catch (IOException e) {
            throw Error.createSQLException("[E50037]PreparedStatement: Can't get the bytes from the InputStream." ,ReplaceEnum.excStr.getReplaceStr()+"50037",50037);
        }
	}

	/**
	 * BinaryStream注册
	 * @param parameterName 参数名
	 * @param x InputStream类型
	 * @throws SQLException
	 */
	@Override
	public void setBinaryStream(String parameterName, InputStream x)
			throws SQLException {
		
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setBinaryStream   "+parameterName+" , "+x);
        checkClosed();
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        int totalLen = 0;
        if (x == null) {
            setNull(parameterName, getParamJavaType(paramIndex-1));
        } else {         
    		byte[] temp = new byte[byteSize];
            try {
				int len = 0;
				// The stream is read to its end with no length limit, into a single byte array.
				while ((len = x.read(temp)) != -1) {
					totalLen += len;
					bytesOut.write(temp, 0, len);
				}
				bytesOut.close();
				byte[] blobBytes = bytesOut.toByteArray();
				
				paramTypes = getParamType(paramList,paramIndex-1,(short)1);
				if (!(this instanceof java.sql.CallableStatement) && totalLen > 128*1024*1024) {   //数据大于128M时按lob句柄发送
					long lobId = System.currentTimeMillis() + paramIndex * 86400000L;
					byte[] lobIdBytes = new byte[8];
					for (int j = 0; j < 8; j++) {
						lobIdBytes[j] = (byte) ((lobId >>> (56 - 8 * j)) & 0XFF);
					}
					paramLobs.add(lobId, totalLen, blobBytes);			
				    paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_STREAM,
								paramTypes, 8l, lobIdBytes,parameterName);          
				}else{                                // 数据不大于128M
				// An empty stream is sent as one zero byte with length 1 under BINARY.
				if (totalLen == 0) {
					paramList.setObject(paramIndex - 1,
							TypesUtil.REDHORSE_TYPE_BINARY, paramTypes, 1L,
							get0x0Bytes(),parameterName);
				} else {
					paramList.setObject(paramIndex - 1,
							TypesUtil.REDHORSE_TYPE_BINARY, paramTypes, totalLen,
							blobBytes,parameterName);
				}
			 }
			} catch (IOException e) {
				throw Error.createSQLException("[E50037]PreparedStatement: Can't get the bytes from the InputStream."+e.toString() ,ReplaceEnum.excStr.getReplaceStr()+"50037",50037);
			} 
        }
	}

	/**
	 * Blob类型参数注册
	 * @param parameterName 参数名
	 * @param x Blob类
	 * @throws SQLException
	 */
	@Override
	public void setBlob(String parameterName, java.sql.Blob x)
			throws SQLException {
		int paramIndex = getIndexByParamName(parameterName);
		setBlob(paramIndex,x);
		if(Command.debug) Command.logPstmethods(connection.io, "setBlob   "+paramIndex+" , "+x);
        checkClosed();
        if (x == null) {
            setNull(parameterName, getParamJavaType(paramIndex-1));
        } else {
            // A non-null Blob is read in full from its binary stream.
            setBinaryStream(parameterName,x.getBinaryStream());
        }
	}

	/**
	 * Blob类型数据注册
	 * @param parameterName 参数名
	 * @param inputStream InputStream类
	 * @param length 长度
	 * @throws SQLException
	 */
	@Override
	public void setBlob(String parameterName, InputStream inputStream,
			long length) throws SQLException {
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setBlob   "+paramIndex+" , "+inputStream+" , "+length);
        checkClosed();
        long totalLen = 0L;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        try {
            if (inputStream == null) {
                setNull(parameterName, getParamJavaType(paramIndex-1));
            } else {
            	byte[] temp = null;
                if(length<0){
                	throw Error.createSQLException("[E50035]The length of the parameter cannot be less than 1.",ReplaceEnum.excStr.getReplaceStr()+"50035",50035);
                }
                if(length!=0){
               	if(length<byteSize){
                 temp = new byte[(int)length];
		    	}else{
		    	 temp = new byte[byteSize];
		    	}
				int len = 0;

				while ((len = inputStream.read(temp)) != -1) {
					// Same stopping rule as setBinaryStream: bytes beyond length are cut from the
					// last read.
					if(length-totalLen<=len){
						byteOut.write(temp, 0, (int)(length-totalLen));
						totalLen = length;
						break;
					}else{
					byteOut.write(temp, 0, len);
					 totalLen = totalLen + len;
					}
				}
                }
				paramTypes = getParamType(paramList,paramIndex-1,(short)1);
	            // Sent under BINARY, while the overload without a length uses BLOB.
	            if(totalLen==0){
	               paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_BINARY,
	                    paramTypes, 1L, get0x0Bytes(),parameterName);
	            }else
				paramList.setObject(paramIndex - 1, TypesUtil.REDHORSE_TYPE_BINARY,
						paramTypes, totalLen, byteOut.toByteArray(),parameterName);
	        }
	    } catch (IOException e) {
	        throw Error.createSQLException("[E50037]PreparedStatement: Can't get the bytes from the InputStream."+e.toString() ,ReplaceEnum.excStr.getReplaceStr()+"50037",50037);
	    }
	}

	/**
	 * Blob类型注册
	 * @param parameterName 参数名
	 * @param inputStream InputStream类
	 * @throws SQLException
	 */
	@Override
	public void setBlob(String parameterName, InputStream inputStream)
			throws SQLException {
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setBlob   "+parameterName+" , "+inputStream);
        checkClosed();
        byte [] temp = new byte[byteSize];
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        int totalLen = 0;
        if (inputStream == null) {
            setNull(parameterName, getParamJavaType(paramIndex-1));
        } else {
    		try {
				int len = 0;
				while ((len = inputStream.read(temp)) != -1) {
					byteOut.write(temp, 0, len);
					totalLen += len;
				}

				paramTypes = getParamType(paramList,paramIndex-1,(short)1);
				// This overload sends BLOB as the type, with one zero byte when the stream is
				// empty.
				if (totalLen == 0) {
					paramList.setObject(paramIndex - 1,
							TypesUtil.REDHORSE_TYPE_BLOB, paramTypes, 1L,
							get0x0Bytes(),parameterName);
				} else {
					paramList.setObject(paramIndex - 1,
							TypesUtil.REDHORSE_TYPE_BLOB, paramTypes, totalLen,
							byteOut.toByteArray(),parameterName);
				}
			} catch (IOException e) {
				throw Error.createSQLException("[E50037]PreparedStatement: Can't get the bytes from the InputStream."+e.toString() ,ReplaceEnum.excStr.getReplaceStr()+"50037",50037);
			} 
        }
	}

	/**
	 * reader注册
	 * @param parameterName 参数名
	 * @param reader Reader类型
	 * @param length 长度
	 */
	@Override
	public void setCharacterStream(String parameterName,
			Reader reader, long length) throws SQLException {
		
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setCharacterStream   "+paramIndex+" , "+reader.toString()+" , "+length);
        checkClosed();
        char [] c = null;
        long totalLen = 0L;
        try {
            if (reader == null) {
                setNull(parameterName,getParamJavaType(paramIndex-1));
            } else {
            	StringBuffer buf = new StringBuffer();
            	if(length<0){
                	throw Error.createSQLException("[E50035]The length of the parameter cannot be less than 1.",ReplaceEnum.excStr.getReplaceStr()+"50035",50035);
                }
                if(length!=0){
			    // The char buffer is the smaller of length and byteSize; a negative length has
			    // already thrown E50035.
			    if(length<byteSize){
                 c = new char[(int)length];
		    	}else{
                 c = new char [byteSize];
		    	}
			    int len = 0;
			    while ((len = reader.read(c)) != -1) {
			    	if(length-totalLen<=len){
						buf.append(c, 0, (int)(length-totalLen));
						totalLen = length;
						break;
					}else{
						buf.append(c, 0, len);
						totalLen = totalLen + len;
					}
				}
                }
			    // Empty input goes out as one zero byte under CLOB; otherwise the text is bound
			    // through setString.
			    if(totalLen==0){		          
		    		paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_CLOB
                        , getParamType(paramList,paramIndex-1,(short)1), 1L, get0x0Bytes(),parameterName);
			    }else{
                setString(parameterName,buf.toString());
			    }
            }
        } catch (IOException e) {
            throw Error.createSQLException("[E50037]PreparedStatement: Can't get the bytes from the InputStream."+e.toString() ,ReplaceEnum.excStr.getReplaceStr()+"50037",50037);
        }
	}

	/**
	 * reader注册
	 * @param parameterName 参数名
	 * @param reader Reader类
	 * @throws SQLException
	 */
	@Override
	public void setCharacterStream(String parameterName,
			Reader reader) throws SQLException {
		
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setCharacterStream   "+paramIndex+" , "+reader);
        checkClosed();
        long totalLen = 0L;
        if (reader == null) {
            setNull(parameterName, getParamJavaType(paramIndex-1));
        } else {
    		try {
                char [] c = new char[byteSize];
                int len = 0;
                StringBuffer buf = new StringBuffer();
                // The reader is consumed to its end into one StringBuffer.
                while ((len = reader.read(c)) != -1) {
                	totalLen += len;
				    buf.append(c, 0, len);
				}
				if(!(this instanceof java.sql.CallableStatement) && totalLen > 128*1024*1024){    //参数大于128M时按lob句柄发送
					 String x = buf.toString();
					 byte[] paramAsByte = x.getBytes(connection.getCharSet());
					 long lobId = System.currentTimeMillis() + paramIndex * 86400000L;
					 byte[] lobIdArray = new byte[8];
					for (int j = 0; j < 8; j++) {
						lobIdArray[j] = (byte) ((lobId >>> (56 - 8 * j)) & 0XFF);
					}
					paramLobs.add(lobId, (int)totalLen, paramAsByte);
					paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_STREAM,
							paramTypes, 8l, lobIdArray,parameterName);
				}else{
				// An empty reader is sent as a zero byte under CLOB, and any text goes through
				// setString.
				if(totalLen==0){		          
		    		paramList.setObject(paramIndex-1, TypesUtil.REDHORSE_TYPE_CLOB
                        , getParamType(paramList,paramIndex-1,(short)1), 1L, get0x0Bytes(),parameterName);
			    }else{
                setString(parameterName,buf.toString());
				}
             }										
			} catch (IOException e) {
				throw Error.createSQLException("[E50037]PreparedStatement: Can't get the bytes from the InputStream."+e.toString() ,ReplaceEnum.excStr.getReplaceStr()+"50037",50037);
			} 
        }
	}

	/**
	 * Clob注册
	 * @param parameterName 参数名
	 * @param x Clob类型
	 * @throws SQLException
	 */
	@Override
	public void setClob(String parameterName, java.sql.Clob x) throws SQLException {
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setClob   "+parameterName+" , "+x);
        checkClosed();
        if (x == null) {
            setNull(parameterName, getParamJavaType(paramIndex-1));
        } else {
            // The Clob's character stream is read in full by the unbounded setCharacterStream.
            setCharacterStream(parameterName,x.getCharacterStream());
        }
	}

	/**
	 * Clob注册
	 * @param parameterName
	 * @param reader
	 * @param length
	 * @throws SQLException
	 */
	@Override
	public void setClob(String parameterName, Reader reader,
			long length) throws SQLException {
		if(Command.debug) Command.logPstmethods(connection.io, "setClob   "+parameterName+" , "+reader+" , "+length);
		setCharacterStream(parameterName, reader, length);
		
	}

	/**
	 * reader注册
	 * @param parameterName
	 * @param reader
	 * @throws SQLException
	 */
	@Override
	public void setClob(String parameterName, Reader reader)
			throws SQLException {
		if(Command.debug) Command.logPstmethods(connection.io, "setClob   "+parameterName+" , "+reader);
		setCharacterStream(parameterName, reader);
	}

	/**
	 * reader注册
	 * @param parameterName
	 * @param reader
	 * @param length
	 * @throws SQLException
	 */
	@Override
	public void setNCharacterStream(String parameterName,
			Reader reader, long length) throws SQLException {
		if(Command.debug) Command.logPstmethods(connection.io, "setNCharacterStream   "+parameterName+" , "+reader+" , "+length);
		setCharacterStream(parameterName, reader, length);
		
	}

	/**
	 * reader注册
	 * @param parameterName
	 * @param reader
	 * @throws SQLException
	 */
	@Override
	public void setNCharacterStream(String parameterName,
			Reader reader) throws SQLException {
		if(Command.debug) Command.logPstmethods(connection.io, "setNCharacterStream   "+parameterName+" , "+reader);
		setCharacterStream(parameterName, reader);
		
	}

	/**
	 * nClob注册
	 * @param parameterName
	 * @param value  Nclob
	 * @throws SQLException
	 */
	@Override
	public void setNClob(String parameterName, java.sql.NClob value)
			throws SQLException {
		if(Command.debug) Command.logPstmethods(connection.io, "setNClob   "+parameterName+" , "+value);
		// An NClob is bound through the Clob path.
		setClob(parameterName, value);
		
	}

	/**
	 * nClob注册
	 * @param parameterName 列名
	 * @param reader reader
	 * @param length 长度
	 * @throws SQLException
	 */
	@Override
	public void setNClob(String parameterName, Reader reader, long length)
			throws SQLException {
		if(Command.debug) Command.logPstmethods(connection.io, "setNClob   "+parameterName+" , "+reader+" , "+length);
		setClob(parameterName, reader, length);
	}

	/**
	 * nClob注册
	 * @param parameterName 列名
	 * @param reader Reader类型
	 * @throws SQLException
	 */
	@Override
	public void setNClob(String parameterName, Reader reader)
			throws SQLException {
		if(Command.debug) Command.logPstmethods(connection.io, "setNClob   "+parameterName+" , "+reader);
		setClob(parameterName, reader);
	}

	/**
	 * 按指定类型获得参数数据(暂不支持，返回null)
	 * @param parameterName
	 * @param type
	 * @return 
	 * @throws SQLException
	 */
	@Override
	public <T> T getObject(String parameterName, Class<T> type)
			throws SQLException {
		return null;
	}

	/**
	 * 按指定类型获得参数数据(暂不支持，返回null)
	 * @param parameterIndex 参数编号
	 * @param type 
	 * @return
	 * @throws SQLException
	 */
	@Override
	public <T> T getObject(int parameterIndex, Class<T> type)
			throws SQLException {
		return null;
	}

	/**
	 * SetNstring类型注册
	 * @param parameterName
	 * @param value
	 * @throws SQLException
	 */
	@Override
	public void setNString(String parameterName, String value)
			throws SQLException {
		if(Command.debug) Command.logPstmethods(connection.io, "setNString   "+parameterName+" , "+value);
		setString(parameterName, value);
	}

	/**
	 * 注册rowid类型
	 * @param parameterName 
	 * @param x Rowid类型
	 * @throws SQLException
	 */
	@Override
	public void setRowId(String parameterName, java.sql.RowId x) throws SQLException {
		
		if(Command.debug) Command.logPstmethods(connection.io, "setRowId  "+parameterName+" , "+x);

		// A null RowId becomes setString(null), which binds NULL.
		setString(parameterName, x == null ? null : x.toString());
	}

	/**
	 * xml类型注册
	 * @param parameterName
	 * @param xmlObject SQLXML类型
	 * @throws SQLException
	 */
	@Override
	public void setSQLXML(String parameterName, SQLXML xmlObject)
			throws SQLException {
		int paramIndex = getIndexByParamName(parameterName);
		if(Command.debug) Command.logPstmethods(connection.io, "setSQLXML   "+parameterName+" , "+xmlObject);
        checkClosed();                        
		if (xmlObject == null) {
			setNull(parameterName, getParamJavaType(paramIndex-1));
		} else {
			// The XML is bound as its string form.
			String xmlStr = xmlObject.getString();
			setString(parameterName, xmlStr);
		}
	}
	
	@Override
	public boolean isPoolable() throws SQLException {
		// These statements always report themselves as not poolable.
		return false;
	}
	
	
	private void buildIndexMapping(String param) throws SQLException{
		int num=1;
		String myParam = param;
		String paramName = "";
		String[] params = null;
		if (myParam.indexOf(",")!=-1){
			params = myParam.split(",");
		}
		if(params!=null){
		  num = params.length;
		}
		columnNameToIndex = new HashMap<String,Integer>(num);

        Integer index;
        for(int i=1; i<=num; i++) {
            index = new Integer(i);
            if(params[i-1]!=null)
            paramName = params[i-1].trim().substring(0, params[i-1].trim().indexOf(" "));
            if (paramName != null)
            {
                columnNameToIndex.put(paramName, index);
                columnNameToIndex.put(paramName.toUpperCase(   ), index);
                columnNameToIndex.put(paramName.toLowerCase(   ), index);
            }
        }

	}
	
	/**
	 * 根据参数名获取索引号（基于paramNameToIndex）
	 *  
	 */
	private int findIndexByParaNm(String paramName) throws SQLException {
		// A null name throws E50079 before the closed check.
		if (paramName == null) {
			throw Error.createSQLException("[E50079]The parameter_name is not correct. ",ReplaceEnum.excStr.getReplaceStr()+"50079",50079);
		}
		checkClosed();
		
		// Keys are matched in lowercase, so Amount and AMOUNT find the same entry; a missing name
		// becomes -1 and throws E50079.
		Integer index = (Integer) paramNameToIndex.get(paramName.toLowerCase());
		if(index!=null){
		index=Integer.valueOf(String.valueOf(index));
	    }else{
	    index=Integer.valueOf(String.valueOf(-1));
	    }

		if (index == -1) {
			throw Error.createSQLException("[E50079]The parameter_name is not correct. ",ReplaceEnum.excStr.getReplaceStr()+"50079",50079);
		} else {
			return index.intValue(); 
		}
	}
	
	/**
	 * 获得inputstream
	 * @param parameterIndex 列或者参数编号
	 * @return InputStream类型数据
	 * @throws SQLException
	 */
	private InputStream getBinaryStream(int parameterIndex)
			throws SQLException {
		if (parameterIndex < 1 || parameterIndex > paramCount) {
			throw getRangException(parameterIndex);
		}
		Parameter params[] = paramList.getParameters();
		int index = 0;
		if (!params[index + parameterIndex - 1].isRegist) {
			throw getRegistException(parameterIndex + index);
		}
		byte[] outdata = (byte[])params[index + parameterIndex - 1].dat;
		if (outdata == null) {
			lastWasNull = true;
			return null;
		}
		lastWasNull = false;
		byte dataAsBytes[] = (byte[]) params[index + parameterIndex - 1].dat;
		// The stream reads the stored array directly.
		return new ByteArrayInputStream(dataAsBytes);
	}
	
	
    /**
     * 判断参数是否为大对象类型(binary、blob、clob)
     * @param i 参数编号
     * @return
     */
    boolean isObjectParam(int i){
    	boolean bol = false;
		 // i is 1-based; BINARY, BLOB and CLOB count as large objects.
		 int param_redhorseType =paramList.getParamNativeType(i -1);
		 if(param_redhorseType == TypesUtil.REDHORSE_TYPE_BINARY ||param_redhorseType ==TypesUtil.REDHORSE_TYPE_BLOB ||param_redhorseType ==TypesUtil.REDHORSE_TYPE_CLOB){
			 bol=true;
		 }
    	
		return bol;
    } 
    /**
     * 超出范围异常提示
     * @param index
     */
   private SQLException getRangException(int index){
        // Returns the exception for the caller to throw; the message includes the position.
        return
        	Error.createSQLException ("[E50007]Parameter index "+index + " out of range.",ReplaceEnum.excStr.getReplaceStr()+"50007",50007);
    }
    /**
     * 未注册异常提示
     * @param index
     */
   private SQLException getRegistException(int index){
        // Returned, not thrown, like getRangException.
        return
        	Error.createSQLException("[E50008]返回型参数[" + index + "]尚未注册",ReplaceEnum.excStr.getReplaceStr()+"50008",50008);
    }

	@Override
	public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
		// The type map is not consulted.
		return getObject(parameterName);
	}
	
	/**
	 * 模拟存储过程的参数处理关联
	 * @param paramName
	 * @throws SQLException
	 */
	private int handleProcParamByName(String paramName) throws SQLException{
		int paramIndex = 0;
		// The lowercase name drives the lookup, while setIndexMaping receives the name as the
		// caller wrote it.
		String paramNameLowerCase = paramName.toLowerCase();
		paramIndex = findParamIndexByParamName(paramNameLowerCase);			
		setIndexMaping(paramName,paramIndex);  //注册索引映射  				
		return paramIndex;
	
	}
	
	
	private int findParamIndexByParamName(String paramName) throws SQLException{
		// A null name or a null paramList throws E50079.
		if(paramName==null||paramList==null){
			throw Error.createSQLException("[E50079]The parameter_name is not correct. ",ReplaceEnum.excStr.getReplaceStr()+"50079",50079);
		}else{
			Integer paramIndex =null;
			String paramNameLowerCase = paramName.toLowerCase();
			// With an empty colMap, positions follow call order. Each new name is appended to
			// paramAllStrs, opening with "(" and separated by commas, so names a then b give
			// "(:a,:b". A name already mapped keeps its position; a new one past paramCount
			// throws E50007.
			if(colMap.size()==0){
					paramIndex = (Integer)paramNameToIndex.get(paramNameLowerCase);
					if(paramIndex!=null){
						return paramIndex;
					}
					if(paramNameIndex>=paramCount){
						throw getRangException(paramNameIndex+1);
					}
					paramIndex =++(paramNameIndex);
					if(paramIndex>1){								
					    paramAllStrs.append(",");
					}else{
						paramAllStrs.append("(");
					}
					paramAllStrs.append(":").append(paramName);
					paramList.setParamName(paramIndex-1,paramName);
			}else{
					// With colMap filled, positions come from it by lowercase name, and an unknown
					// name throws E50079.
					paramIndex = colMap.get(paramNameLowerCase);
					if(paramIndex==null){
						throw Error.createSQLException("[E50079]The parameter_name is not correct. ",ReplaceEnum.excStr.getReplaceStr()+"50079",50079);					
					}
			}
		return paramIndex;
		}
	}
	
	/**
	 * 根据参数名获取索引号
	 * @param parameterName
	 * @throws SQLException
	 */
	private int getIndexByParamName(String parameterName) throws SQLException{
		int paramIndex = 0;
		checkClosed();
		// Named setters choose between the two schemes: paramNameToIndex for prepared
		// non-procedure statements, and position assignment otherwise.
		if(isPrepared&&!isCallProc){
			paramIndex = findIndexByParaNm(parameterName);
		}else{
			paramIndex = handleProcParamByName(parameterName);
		}	
		return paramIndex;				
	}
	
	
}
