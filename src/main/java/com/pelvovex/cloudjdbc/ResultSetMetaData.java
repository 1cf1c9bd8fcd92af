/*
 * Answers JDBC column metadata for a result from an array of Field descriptors, read by 1-based
 * column number. Most getters first reject a missing or empty field array. getField then checks
 * the index against the whole array and returns the entry, whose SQL type, server type id or own
 * flags decide the answer. Two flags change the output: isOrcl makes getColumnName return the
 * label, and the connection's isora flag makes getColumnType report BIGINT as NUMERIC. Type and
 * class names come from TypesUtil lookups keyed by the server type id.
 */
package com.pelvovex.cloudjdbc;

import com.pelvovex.common.ReplaceEnum;

import java.sql.SQLException;
import java.sql.Types;

public class ResultSetMetaData implements java.sql.ResultSetMetaData {
	private Field[] fields = null;
	private boolean isOrcl;
	private Connection curConn;
	ResultSetMetaData(Field[] field, boolean isOracle, Connection conn) {
		this.fields = field;
		isOrcl = isOracle;
		curConn = conn;

	}

	/**
	 * The index check reads fields.length before the open check runs. Every caller runs
	 * checkFieldsOpen first, so a null array is reported as error 52001.
	 */
	private Field getField(int columnIndex) throws SQLException {
		checkColumnIndex(columnIndex);
		checkFieldsOpen();
		return fields[columnIndex - 1];
	}

	/**
	 * True for the JDBC numeric codes, BIT included; getScale reports a field's scale only for
	 * these.
	 */
	public static final boolean isDecimalType(int type) {
		switch (type) {
			case Types.BIT:
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE: {
				return true;
			}
		}
		return false;
	}

	public int getColumnCount() throws SQLException {
		checkFieldsOpen();
		// Fields flagged hidden are not counted.
		int i = 0;
		for (int j = 0; j < fields.length; j++) {
			if (!fields[j].isHide()) {
				i++;
			}
		}
		return i;
	}
	
	public boolean isAutoIncrement(int column) throws SQLException {
		checkFieldsOpen();
		Field field = getField(column);
		return field.isAutoIncrement();
	}

	public boolean isCaseSensitive(int column) throws SQLException {
		checkFieldsOpen();
		Field field = getField(column);
		int sqlType = field.getSQLType();
		// Only CHAR, VARCHAR and LONGVARCHAR are case sensitive; numeric, date-time, the listed
		// driver codes and any unlisted code give false.
		switch (sqlType) {
			case Types.BIT:
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.NUMERIC:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
			case 3001:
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
			case 3100:
			case 3200:
				return false;
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
				return true;
		}

		return false;
	}

	public boolean isSearchable(int column) throws SQLException {
		checkFieldsOpen();
		Field field = getField(column);
		int sqlType = field.getSQLType();
		// Every listed code is searchable, whether character, numeric, boolean, date-time or a
		// driver code; any other code gives false.
		switch (sqlType) {
			case Types.BIT:
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.NUMERIC:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
			case Types.VARCHAR:
			case Types.BOOLEAN:
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
			case 3001:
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
			case 3100:
			case 3200:
				return true;
		}

		return false;
	}

	public boolean isCurrency(int column) throws SQLException {
		// Always false, with no index or state check.
		return false;
	}

	public int isNullable(int column) throws SQLException {
		checkFieldsOpen();
		// Maps the field's not-null flag to columnNoNulls (0) and everything else to
		// columnNullable (1), so columnNullableUnknown is never returned.
		if (getField(column).isNotNull()) {
			return ResultSetMetaData.columnNoNulls;
		}else{
			return ResultSetMetaData.columnNullable;
		}
	}

	public boolean isSigned(int column) throws SQLException {
		checkFieldsOpen();
		Field field = getField(column);
		int sqlType = field.getSQLType();
		switch (sqlType) {
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
				// Numeric columns defer to the field's own signed flag, while date-time and all
				// other types give false.
				return field.isSigned();
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				return false;
		}
		return false;
	}

	public int getColumnDisplaySize(int column) throws SQLException {
		checkFieldsOpen();
		Field field = getField(column);
		// This switch is keyed on the server type id, not the JDBC code. INTEGER, NUMERIC, FLOAT
		// and DOUBLE give 22, BLOB gives 4000, and the rest fall to getPrecision, so a VARCHAR
		// with unknown precision reports -1.
		switch (field.getRedhorseType()) {
			case TypesUtil.REDHORSE_TYPE_INTEGER:
			case TypesUtil.REDHORSE_TYPE_NUMERIC:
			case TypesUtil.REDHORSE_TYPE_FLOAT:
			case TypesUtil.REDHORSE_TYPE_DOUBLE:
				return 22;
			case TypesUtil.REDHORSE_TYPE_BLOB:
				return 4000;
			default:
				return getPrecision(column);
		}
	}

	public String getColumnLabel(int column) throws SQLException {
		checkFieldsOpen();
		// A null label falls back to the column name.
		if (getField(column).getColumnLabel() != null)
			return getField(column).getColumnLabel();
		else
			return getField(column).getColumnName();
	}

	public String getColumnName(int column) throws SQLException {
		checkFieldsOpen();
		// Logging runs only when debugging is on and the level is ALL or contains beginNormal.
		if (Command.debug
				&& (Command.debugLevel.equals("ALL") || Command.debugLevel
						.indexOf("beginNormal") != -1))
			curConn.io.lw.write(curConn.io.sessionId,
					"ResultSetMetaData getColumnName : " + fields[column - 1],
					LogWriter.CmdState.rsMethod);
		Field field = getField(column);
		// With the Oracle flag set, the name returned is the label, which may differ from the
		// stored column name.
		if (isOrcl) {
			return this.getColumnLabel(column);
		} else if (field != null)
			return field.getColumnName();
		else
			return "";
	}

	public String getSchemaName(int column) throws SQLException {
		checkFieldsOpen();
		Field field = getField(column);
		return field.getTableSchema();
	}

	public int getPrecision(int column) throws SQLException {
		checkFieldsOpen();
		Field field = getField(column);
		int precision = field.getPrecision();
		// -1 marks an unknown precision, and a known value is returned unchanged.
		if (precision == -1) {
			// derive a default precision from the server type id
			switch (field.getRedhorseType()) {
				case TypesUtil.REDHORSE_TYPE_VARCHAR:
				case TypesUtil.REDHORSE_TYPE_CLOB:
				case TypesUtil.REDHORSE_TYPE_BLOB:
				case TypesUtil.REDHORSE_TYPE_BIT:
				case TypesUtil.REDHORSE_TYPE_VARBIT:
					// These types keep -1, and CHAR0 also stays -1 because its case only breaks.
					precision = -1;
					break;
				case TypesUtil.REDHORSE_TYPE_CHAR0:
					break;
				case TypesUtil.REDHORSE_TYPE_TINYINT:
					precision = 1;
					break;
				case TypesUtil.REDHORSE_TYPE_SMALLINT:
					precision = 2;
					break;
				case TypesUtil.REDHORSE_TYPE_INTEGER:
				case TypesUtil.REDHORSE_TYPE_FLOAT:
					precision = 4;
					break;
				case TypesUtil.REDHORSE_TYPE_BIGINT:
				case TypesUtil.REDHORSE_TYPE_DOUBLE:
					precision = 8;
					break;
				// A BIGINT field with precision -1 comes back as 8, and a type not listed comes
				// back as 2048.
				default:
					precision = 2048;
			}
		}
		return precision;
	}

	public int getScale(int column) throws SQLException {
		checkFieldsOpen();
		Field field = getField(column);
		// A VARCHAR column reports 0 even when its field carries a scale.
		if (isDecimalType(field.getSQLType())) {
			return field.getScale();
		}
		return 0;
	}

	public String getTableName(int column) throws SQLException {
		checkFieldsOpen();
		return getField(column).getTableName();
	}

	public String getCatalogName(int column) throws SQLException {
		checkFieldsOpen();
		Field field = getField(column);

		String database = field.getDatabaseName();
		// A null database name is reported as an empty string.
		return (database == null) ? "" : database;
	}

	public int getColumnType(int column) throws SQLException {
		checkFieldsOpen();
		int columnType = getField(column).getSQLType();
		// This reads the connection's isora flag, not the isOrcl flag passed to the constructor.
		if (curConn.isora && columnType == Types.BIGINT)
			columnType = Types.NUMERIC;

		return columnType;
	}

	public String getColumnTypeName(int column) throws SQLException {
		checkFieldsOpen();
		Field field = getField(column);

		return TypesUtil.getRedhorseTypeName(field.getRedhorseType());
	}

	public boolean isReadOnly(int column) throws SQLException {
		checkFieldsOpen();
		return getField(column).isReadOnly();
	}

	public boolean isWritable(int column) throws SQLException {
		// Both writable checks are the inverse of isReadOnly, so they share its open and index
		// checks.
		return !isReadOnly(column);
	}

	public boolean isDefinitelyWritable(int column) throws SQLException {
		return isWritable(column);
	}

	public String getColumnClassName(int column) throws SQLException {
		checkFieldsOpen();
		Field field = getField(column);
		return TypesUtil.getClassName(field.getRedhorseType());
	}
	public boolean isWrapperFor(Class arg0) throws SQLException {
		return false;
	}

	public Object unwrap(Class arg0) throws SQLException {
		return null;
	}
	void checkFieldsOpen() throws SQLException {
		// A null array, an empty array or a null first slot all raise error 52001.
		if (fields == null || fields.length == 0 || fields[0] == null) {
			throw Error.createSQLException("[E52001]\u65e0\u6cd5\u67e5\u8be2\u7ed3\u679c\u96c6\u5217\u4fe1\u606f",
					ReplaceEnum.excStr.getReplaceStr()
							+ 52001, 52001);
		}
	}
	private void checkColumnIndex(int columnIndex) throws SQLException{
		// Bounds run from 1 to fields.length, counting hidden fields.
		if ((columnIndex < 1) || (columnIndex > fields.length)) {
			throw Error.createSQLException("[E50042]ResultSet: Column Index out of range" + columnIndex,
					ReplaceEnum.excStr.getReplaceStr() + 50042,
					50042);
		}
	}

}
