/*
 * Answers driver and server questions for one Connection in three ways: fixed values returned
 * through the answer overloads, texts read from SQLCommon properties under "DatabaseMetaData."
 * plus the method name, and result sets. Lookups of server objects such as tables, columns, keys
 * and procedures fill a SQLCommon template with MessageFormat and bind the caller's names through
 * a PreparedStatement. They then copy every row as raw bytes and rebuild the rows with
 * manificateRs, so the statement can be closed before returning. Fixed lists such as the table
 * types, the type info and the client-info keys are encoded on the client by bytes and built the
 * same way. When Command.debug is on, every answer is logged with a call text that includes its
 * arguments.
 */
package com.pelvovex.cloudjdbc;

import com.pelvovex.common.ReplaceEnum;
import com.pelvovex.common.SQLCommon;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description of the server and the driver for one connection. Result sets about the server's
 * objects come from the DatabaseMetaData.* templates of SQLCommon, run on the server's
 * INFORMATION_SCHEMA with the caller's names bound as parameters; the rest are built on the
 * client with Statement.manificateRs.
 */
public class DatabaseMetaData implements java.sql.DatabaseMetaData {
	/**
	 * The connection that every query runs on, and whose catalog, charset and client info the
	 * answers use.
	 */
	private final Connection connection;

	/** The table types of the server, as getTables reports them. */
	private static final String[] TABLE_TYPES = { "GLOBAL TEMPORARY", "SYSTEM TABLE", "TABLE", "VIEW" };

	/** The user-defined type kinds a null type list of getUDTs stands for. */
	private static final Integer[] UDT_TYPES = { Types.JAVA_OBJECT, Types.DISTINCT, Types.STRUCT };

	/**
	 * The native types the server takes in a column definition and the driver carries, ordered by
	 * their JDBC type: code, precision, maximum scale, radix (0 for none).
	 */
	private static final int[][] TYPE_INFO = { { 3, 3, 0, 10 }, { 6, 19, 0, 10 }, { 33, Integer.MAX_VALUE, 0, 0 },
			{ 31, Integer.MAX_VALUE, 0, 0 }, { 7, Integer.MAX_VALUE, 32767, 10 }, { 5, 10, 0, 10 }, { 4, 5, 0, 10 },
			{ 9, 15, 0, 10 }, { 30, Integer.MAX_VALUE, 0, 0 }, { 2, 1, 0, 0 }, { 10, 10, 0, 0 }, { 11, 12, 3, 0 },
			{ 13, 26, 6, 0 }, { 34, Integer.MAX_VALUE, 0, 0 }, { 32, Integer.MAX_VALUE, 0, 0 } };

	/**
	 * Package-private; Connection.getMetaData creates a new instance on each call.
	 */
	DatabaseMetaData(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Nothing is logged unless Command.debug is set; the call text then goes to the log of the
	 * connection's ConnectionIO.
	 */
	private void log(String call) {
		if (Command.debug) {
			Command.logDMmethods(connection.io, call);
		}
	}

	/**
	 * The three answer overloads log the method text and return the value unchanged, so each fixed
	 * answer fits on one line.
	 */
	private boolean answer(String method, boolean value) {
		log(method);
		return value;
	}

	private int answer(String method, int value) {
		log(method);
		return value;
	}

	private String answer(String method, String value) {
		log(method);
		return value;
	}

	/** A name pattern for the templates' LIKE; null narrows nothing. */
	private static String pattern(String namePattern) {
		// Patterns pass through as given, so the caller's % and _ keep their LIKE meaning; null
		// becomes "%", which matches everything.
		return namePattern == null ? "%" : namePattern;
	}

	/** A plain name as a LIKE pattern that matches that name alone; null narrows nothing. */
	private static String name(String name) {
		// The backslash is doubled first, so the escapes added before % and _ are not doubled
		// again: "my_tab" becomes "my\_tab" and "a\b" becomes "a\\b", using the escape
		// getSearchStringEscape reports.
		return name == null ? "%" : name.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}

	private static String markers(int count) {
		// markers(3) gives "?, ?, ?"; markers(0) gives an empty string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "?" : ", ?");
		}
		return sb.toString();
	}

	/**
	 * Runs the template key on the server with values bound in order and hands back its rows held
	 * on the client, so that the statement is closed before the caller reads them.
	 */
	private ResultSet query(String call, String key, Object[] parts, Object... values) throws SQLException {
		log(call);
		// parts fill MessageFormat placeholders in the template text while values are bound as
		// parameters; within this class parts carries only marker lists, so no caller's name
		// becomes SQL text.
		String sql = new MessageFormat(SQLCommon.getProperties().getProperty(key)).format(parts);
		// prepareStatement checks that the connection is open, so a lookup on a closed connection
		// throws E50020.
		PreparedStatement ps = connection.prepareStatement(sql);
		try {
			for (int i = 0; i < values.length; i++) {
				// Bound in the order given, starting at 1: for getColumns the catalog is 1, the
				// schema 2, the table 3 and the column 4.
				ps.setObject(i + 1, values[i]);
			}
			com.pelvovex.cloudjdbc.ResultSet rs = (com.pelvovex.cloudjdbc.ResultSet) ps.executeQuery();
			// The server's column descriptions are kept, so the rebuilt result set has the same
			// columns and types.
			Field[] fields = rs.getFileds();
			ArrayList<byte[][]> rows = new ArrayList<byte[][]>();
			while (rs.next()) {
				byte[][] row = new byte[fields.length][];
				for (int i = 0; i < row.length; i++) {
					// Each column is copied as raw bytes, so no value is converted on the way
					// through.
					row[i] = rs.getBytes(i + 1);
				}
				rows.add(row);
			}
			// Every row has been read before this point, so the whole answer is held in client
			// memory; the statement is closed in finally even if copying fails.
			return ps.manificateRs(connection, connection.getCatalog(), fields, rows, null);
		} finally {
			ps.close();
		}
	}

	private ResultSet query(String call, String key, Object... values) throws SQLException {
		// For templates with no placeholders of their own; only bound values are passed.
		return query(call, key, new Object[0], values);
	}

	/**
	 * A result set built on the client. columns lists "NAME TYPE" pairs, the type named as
	 * TypesUtil names it; each row holds String, Integer, Short, Boolean or null values.
	 */
	private ResultSet build(String call, String columns, List<Object[]> rows) throws SQLException {
		log(call);
		// Columns are split on ", " and each on one space, so "TABLE_TYPE VARCHAR" gives the name
		// TABLE_TYPE and the type VARCHAR, which TypesUtil.getRedhorseType maps to a native type.
		String[] specs = columns.split(", ");
		Field[] fields = new Field[specs.length];
		for (int i = 0; i < specs.length; i++) {
			String[] spec = specs[i].split(" ");
			// The name serves as both the column name and its label; the other arguments are the
			// same for every column.
			fields[i] = new Field(null, null, spec[0], spec[0], TypesUtil.getRedhorseType(spec[1]), -1, 0,
					connection.getCatalog());
		}
		ArrayList<byte[][]> data = new ArrayList<byte[][]>();
		for (Object[] row : rows) {
			byte[][] values = new byte[row.length][];
			for (int i = 0; i < row.length; i++) {
				// Each value has to suit its column, because bytes encodes by the Java class of
				// the value, not by the column type.
				values[i] = bytes(row[i]);
			}
			data.add(values);
		}
		// A short-lived statement used only to reach manificateRs; it is closed in finally once
		// the result set exists.
		Statement st = new Statement(connection, connection.getCatalog(), true);
		try {
			return st.manificateRs(connection, connection.getCatalog(), fields, data, null);
		} finally {
			st.close();
		}
	}

	/** A value as the wire carries its native type. */
	private byte[] bytes(Object value) throws SQLException {
		if (value == null) {
			return null;
		}
		// ByteBuffer writes big-endian: the Integer 7 becomes 00 00 00 07, and the Short 1 becomes
		// 00 01.
		if (value instanceof Integer) {
			return ByteBuffer.allocate(4).putInt((Integer) value).array();
		}
		if (value instanceof Short) {
			return ByteBuffer.allocate(2).putShort((Short) value).array();
		}
		if (value instanceof Boolean) {
			// A Boolean travels as one letter, 'T' or 'F'.
			return new byte[] { (byte) ((Boolean) value ? 'T' : 'F') };
		}
		// Any other value is cast to String, so a value of another class throws
		// ClassCastException.
		String text = (String) value;
		// An empty string is sent as a single zero byte, not as zero bytes.
		if (text.isEmpty()) {
			return new byte[] { 0 };
		}
		try {
			// Text is encoded in the connection's charset, GBK unless the charSet property says
			// otherwise.
			return text.getBytes(connection.getCharSet());
		} catch (UnsupportedEncodingException e) {
			throw SQLCommon.EncodingException(e);
		}
	}

	private ResultSet empty(String call, String columns) throws SQLException {
		// A result set with the given columns and no rows.
		return build(call, columns, new ArrayList<Object[]>());
	}

	private String property(String method) {
		log(method);
		// Reads the text under "DatabaseMetaData." plus the method name, so a missing key gives
		// null.
		return SQLCommon.getProperties().getProperty("DatabaseMetaData." + method);
	}

	@Override
	public boolean allProceduresAreCallable() throws SQLException {
		return answer("allProceduresAreCallable", true);
	}

	@Override
	public boolean allTablesAreSelectable() throws SQLException {
		// Like most answers in this class, a fixed value that does not ask the server.
		return answer("allTablesAreSelectable", true);
	}

	@Override
	public String getURL() throws SQLException {
		// Goes through getClientInfo, so a closed connection throws E50020; the answer is the URL
		// the connection was opened with.
		return answer("getURL", connection.getClientInfo("url"));
	}

	@Override
	public String getUserName() throws SQLException {
		// The user comes from the client-info set first, then from the user property, and is null
		// if neither holds it.
		return answer("getUserName", connection.getClientInfo("user"));
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		// Follows Connection.setReadOnly, which only records the flag.
		return answer("isReadOnly", connection.isReadOnly());
	}

	@Override
	public boolean nullsAreSortedHigh() throws SQLException {
		return answer("nullsAreSortedHigh", false);
	}

	@Override
	public boolean nullsAreSortedLow() throws SQLException {
		return answer("nullsAreSortedLow", false);
	}

	@Override
	public boolean nullsAreSortedAtStart() throws SQLException {
		// Nulls sort first; this is the only one of the four sort answers that is true.
		return answer("nullsAreSortedAtStart", true);
	}

	@Override
	public boolean nullsAreSortedAtEnd() throws SQLException {
		return answer("nullsAreSortedAtEnd", false);
	}

	@Override
	public String getDatabaseProductName() throws SQLException {
		return answer("getDatabaseProductName", ReplaceEnum.databaseProductName.getReplaceStr());
	}

	@Override
	public String getDatabaseProductVersion() throws SQLException {
		// Product name and version are ReplaceEnum texts, not values read from the server; the
		// server's own version comes through getDatabaseMajorVersion.
		return answer("getDatabaseProductVersion", ReplaceEnum.databaseProductVersion.getReplaceStr());
	}

	@Override
	public String getDriverName() throws SQLException {
		return answer("getDriverName", ReplaceEnum.driverName.getReplaceStr());
	}

	@Override
	public String getDriverVersion() throws SQLException {
		// The version and date texts joined by a space.
		return answer("getDriverVersion", ReplaceEnum.driverVersion.getReplaceStr() + " "
				+ ReplaceEnum.jdbcVersionDateString.getReplaceStr());
	}

	@Override
	public int getDriverMajorVersion() {
		// parseInt throws NumberFormatException if the ReplaceEnum text is not a whole number; the
		// minor version below is read the same way.
		return answer("getDriverMajorVersion", Integer.parseInt(ReplaceEnum.driverMajorVersion.getReplaceStr()));
	}

	@Override
	public int getDriverMinorVersion() {
		return answer("getDriverMinorVersion", Integer.parseInt(ReplaceEnum.driverMinorVersion.getReplaceStr()));
	}

	@Override
	public boolean usesLocalFiles() throws SQLException {
		return answer("usesLocalFiles", false);
	}

	@Override
	public boolean usesLocalFilePerTable() throws SQLException {
		return answer("usesLocalFilePerTable", false);
	}

	@Override
	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		return answer("supportsMixedCaseIdentifiers", false);
	}

	@Override
	public boolean storesUpperCaseIdentifiers() throws SQLException {
		// Unquoted names are reported as stored in upper case, quoted names exactly as written.
		return answer("storesUpperCaseIdentifiers", true);
	}

	@Override
	public boolean storesLowerCaseIdentifiers() throws SQLException {
		return answer("storesLowerCaseIdentifiers", false);
	}

	@Override
	public boolean storesMixedCaseIdentifiers() throws SQLException {
		return answer("storesMixedCaseIdentifiers", false);
	}

	@Override
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		return answer("supportsMixedCaseQuotedIdentifiers", true);
	}

	@Override
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		return answer("storesUpperCaseQuotedIdentifiers", false);
	}

	@Override
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		return answer("storesLowerCaseQuotedIdentifiers", false);
	}

	@Override
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		return answer("storesMixedCaseQuotedIdentifiers", false);
	}

	@Override
	public String getIdentifierQuoteString() throws SQLException {
		// Double quotes enclose identifiers.
		return answer("getIdentifierQuoteString", "\"");
	}

	@Override
	public String getSQLKeywords() throws SQLException {
		// The keyword and function lists come from SQLCommon properties; each is null if its key
		// is absent.
		return property("getSQLKeywords");
	}

	@Override
	public String getNumericFunctions() throws SQLException {
		return property("getNumericFunctions");
	}

	@Override
	public String getStringFunctions() throws SQLException {
		return property("getStringFunctions");
	}

	@Override
	public String getSystemFunctions() throws SQLException {
		return property("getSystemFunctions");
	}

	@Override
	public String getTimeDateFunctions() throws SQLException {
		return property("getTimeDateFunctions");
	}

	@Override
	public String getSearchStringEscape() throws SQLException {
		// The backslash, the same escape that name() puts before % and _.
		return answer("getSearchStringEscape", "\\");
	}

	@Override
	public String getExtraNameCharacters() throws SQLException {
		return answer("getExtraNameCharacters", "");
	}

	@Override
	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		return answer("supportsAlterTableWithAddColumn", true);
	}

	@Override
	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		return answer("supportsAlterTableWithDropColumn", true);
	}

	@Override
	public boolean supportsColumnAliasing() throws SQLException {
		return answer("supportsColumnAliasing", true);
	}

	@Override
	public boolean nullPlusNonNullIsNull() throws SQLException {
		// NULL combined with a non-NULL value gives NULL.
		return answer("nullPlusNonNullIsNull", true);
	}

	@Override
	public boolean supportsConvert() throws SQLException {
		return answer("supportsConvert", true);
	}

	/**
	 * The server converts text to and from every type, and within the numbers, the binaries and
	 * the datetimes (but not between DATE and TIME).
	 */
	@Override
	public boolean supportsConvert(int fromType, int toType) throws SQLException {
		// Groups: 1 text, 2 numbers, 3 datetimes, 4 binaries, 5 bit and boolean, 0 anything else.
		int from = convertGroup(fromType);
		int to = convertGroup(toType);
		// The one pair refused within a group is DATE with TIME, in either direction; a datetime
		// converts to itself and to and from TIMESTAMP.
		boolean dateTime = from == 3 && to == 3 && fromType != toType && fromType != Types.TIMESTAMP
				&& toType != Types.TIMESTAMP;
		// VARCHAR to INTEGER is 1 to 2, allowed through text; INTEGER to DATE is 2 to 3, refused;
		// BIT to INTEGER is 5 to 2, refused; any unknown type gives 0 and so false.
		return answer("supportsConvert " + fromType + "," + toType,
				from != 0 && to != 0 && (from == to || from == 1 || to == 1) && !dateTime);
	}

	private static int convertGroup(int type) {
		switch (type) {
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.CLOB:
				return 1;
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.NUMERIC:
			case Types.DECIMAL:
				return 2;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				return 3;
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			case Types.BLOB:
				return 4;
			case Types.BIT:
			case Types.BOOLEAN:
				return 5;
			default:
				return 0;
		}
	}

	@Override
	public boolean supportsTableCorrelationNames() throws SQLException {
		return answer("supportsTableCorrelationNames", true);
	}

	@Override
	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		return answer("supportsDifferentTableCorrelationNames", false);
	}

	@Override
	public boolean supportsExpressionsInOrderBy() throws SQLException {
		return answer("supportsExpressionsInOrderBy", true);
	}

	@Override
	public boolean supportsOrderByUnrelated() throws SQLException {
		return answer("supportsOrderByUnrelated", true);
	}

	@Override
	public boolean supportsGroupBy() throws SQLException {
		return answer("supportsGroupBy", true);
	}

	@Override
	public boolean supportsGroupByUnrelated() throws SQLException {
		return answer("supportsGroupByUnrelated", true);
	}

	@Override
	public boolean supportsGroupByBeyondSelect() throws SQLException {
		return answer("supportsGroupByBeyondSelect", true);
	}

	@Override
	public boolean supportsLikeEscapeClause() throws SQLException {
		return answer("supportsLikeEscapeClause", true);
	}

	@Override
	public boolean supportsMultipleResultSets() throws SQLException {
		return answer("supportsMultipleResultSets", true);
	}

	@Override
	public boolean supportsMultipleTransactions() throws SQLException {
		return answer("supportsMultipleTransactions", true);
	}

	@Override
	public boolean supportsNonNullableColumns() throws SQLException {
		return answer("supportsNonNullableColumns", true);
	}

	@Override
	public boolean supportsMinimumSQLGrammar() throws SQLException {
		return answer("supportsMinimumSQLGrammar", true);
	}

	@Override
	public boolean supportsCoreSQLGrammar() throws SQLException {
		return answer("supportsCoreSQLGrammar", true);
	}

	@Override
	public boolean supportsExtendedSQLGrammar() throws SQLException {
		return answer("supportsExtendedSQLGrammar", true);
	}

	@Override
	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		return answer("supportsANSI92EntryLevelSQL", true);
	}

	@Override
	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		return answer("supportsANSI92IntermediateSQL", true);
	}

	@Override
	public boolean supportsANSI92FullSQL() throws SQLException {
		return answer("supportsANSI92FullSQL", true);
	}

	@Override
	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		return answer("supportsIntegrityEnhancementFacility", true);
	}

	@Override
	public boolean supportsOuterJoins() throws SQLException {
		return answer("supportsOuterJoins", true);
	}

	@Override
	public boolean supportsFullOuterJoins() throws SQLException {
		return answer("supportsFullOuterJoins", true);
	}

	@Override
	public boolean supportsLimitedOuterJoins() throws SQLException {
		return answer("supportsLimitedOuterJoins", true);
	}

	@Override
	public String getSchemaTerm() throws SQLException {
		return answer("getSchemaTerm", "SCHEMA");
	}

	@Override
	public String getProcedureTerm() throws SQLException {
		return answer("getProcedureTerm", "PROCEDURE");
	}

	@Override
	public String getCatalogTerm() throws SQLException {
		return answer("getCatalogTerm", "CATALOG");
	}

	@Override
	public boolean isCatalogAtStart() throws SQLException {
		// Catalog names come first in a qualified name, joined with ".".
		return answer("isCatalogAtStart", true);
	}

	@Override
	public String getCatalogSeparator() throws SQLException {
		return answer("getCatalogSeparator", ".");
	}

	@Override
	public boolean supportsSchemasInDataManipulation() throws SQLException {
		// Schemas and catalogs are reported as usable in every kind of statement below.
		return answer("supportsSchemasInDataManipulation", true);
	}

	@Override
	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		return answer("supportsSchemasInProcedureCalls", true);
	}

	@Override
	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		return answer("supportsSchemasInTableDefinitions", true);
	}

	@Override
	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		return answer("supportsSchemasInIndexDefinitions", true);
	}

	@Override
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		return answer("supportsSchemasInPrivilegeDefinitions", true);
	}

	@Override
	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		return answer("supportsCatalogsInDataManipulation", true);
	}

	@Override
	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		return answer("supportsCatalogsInProcedureCalls", true);
	}

	@Override
	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		return answer("supportsCatalogsInTableDefinitions", true);
	}

	@Override
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		return answer("supportsCatalogsInIndexDefinitions", true);
	}

	@Override
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		return answer("supportsCatalogsInPrivilegeDefinitions", true);
	}

	@Override
	public boolean supportsPositionedDelete() throws SQLException {
		return answer("supportsPositionedDelete", false);
	}

	@Override
	public boolean supportsPositionedUpdate() throws SQLException {
		return answer("supportsPositionedUpdate", false);
	}

	@Override
	public boolean supportsSelectForUpdate() throws SQLException {
		return answer("supportsSelectForUpdate", true);
	}

	@Override
	public boolean supportsStoredProcedures() throws SQLException {
		return answer("supportsStoredProcedures", true);
	}

	@Override
	public boolean supportsSubqueriesInComparisons() throws SQLException {
		return answer("supportsSubqueriesInComparisons", true);
	}

	@Override
	public boolean supportsSubqueriesInExists() throws SQLException {
		return answer("supportsSubqueriesInExists", true);
	}

	@Override
	public boolean supportsSubqueriesInIns() throws SQLException {
		return answer("supportsSubqueriesInIns", true);
	}

	@Override
	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		return answer("supportsSubqueriesInQuantifieds", true);
	}

	@Override
	public boolean supportsCorrelatedSubqueries() throws SQLException {
		return answer("supportsCorrelatedSubqueries", true);
	}

	@Override
	public boolean supportsUnion() throws SQLException {
		return answer("supportsUnion", true);
	}

	@Override
	public boolean supportsUnionAll() throws SQLException {
		return answer("supportsUnionAll", true);
	}

	@Override
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		return answer("supportsOpenCursorsAcrossCommit", true);
	}

	@Override
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		// Cursors survive a commit but not a rollback, matching the HOLD_CURSORS_OVER_COMMIT
		// holdability; open statements survive both.
		return answer("supportsOpenCursorsAcrossRollback", false);
	}

	@Override
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		return answer("supportsOpenStatementsAcrossCommit", true);
	}

	@Override
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		return answer("supportsOpenStatementsAcrossRollback", true);
	}

	@Override
	public int getMaxBinaryLiteralLength() throws SQLException {
		// 0 means no known limit here and in the other maximums answered with 0; names are limited
		// to 128.
		return answer("getMaxBinaryLiteralLength", 0);
	}

	@Override
	public int getMaxCharLiteralLength() throws SQLException {
		return answer("getMaxCharLiteralLength", 0);
	}

	@Override
	public int getMaxColumnNameLength() throws SQLException {
		// Column, cursor, schema, procedure, catalog, table and user names share the limit of 128.
		return answer("getMaxColumnNameLength", 128);
	}

	@Override
	public int getMaxColumnsInGroupBy() throws SQLException {
		return answer("getMaxColumnsInGroupBy", 0);
	}

	@Override
	public int getMaxColumnsInIndex() throws SQLException {
		return answer("getMaxColumnsInIndex", 0);
	}

	@Override
	public int getMaxColumnsInOrderBy() throws SQLException {
		return answer("getMaxColumnsInOrderBy", 0);
	}

	@Override
	public int getMaxColumnsInSelect() throws SQLException {
		return answer("getMaxColumnsInSelect", 0);
	}

	@Override
	public int getMaxColumnsInTable() throws SQLException {
		return answer("getMaxColumnsInTable", 0);
	}

	@Override
	public int getMaxConnections() throws SQLException {
		return answer("getMaxConnections", 0);
	}

	@Override
	public int getMaxCursorNameLength() throws SQLException {
		return answer("getMaxCursorNameLength", 128);
	}

	@Override
	public int getMaxIndexLength() throws SQLException {
		return answer("getMaxIndexLength", 0);
	}

	@Override
	public int getMaxSchemaNameLength() throws SQLException {
		return answer("getMaxSchemaNameLength", 128);
	}

	@Override
	public int getMaxProcedureNameLength() throws SQLException {
		return answer("getMaxProcedureNameLength", 128);
	}

	@Override
	public int getMaxCatalogNameLength() throws SQLException {
		return answer("getMaxCatalogNameLength", 128);
	}

	@Override
	public int getMaxRowSize() throws SQLException {
		return answer("getMaxRowSize", 0);
	}

	@Override
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		// Row size has no reported limit, so this answer has no size attached to it.
		return answer("doesMaxRowSizeIncludeBlobs", true);
	}

	@Override
	public int getMaxStatementLength() throws SQLException {
		return answer("getMaxStatementLength", 0);
	}

	@Override
	public int getMaxStatements() throws SQLException {
		return answer("getMaxStatements", 0);
	}

	@Override
	public int getMaxTableNameLength() throws SQLException {
		return answer("getMaxTableNameLength", 128);
	}

	@Override
	public int getMaxTablesInSelect() throws SQLException {
		return answer("getMaxTablesInSelect", 0);
	}

	@Override
	public int getMaxUserNameLength() throws SQLException {
		return answer("getMaxUserNameLength", 128);
	}

	@Override
	public int getDefaultTransactionIsolation() throws SQLException {
		// The same level as Connection's default isolation field.
		return answer("getDefaultTransactionIsolation", java.sql.Connection.TRANSACTION_READ_COMMITTED);
	}

	@Override
	public boolean supportsTransactions() throws SQLException {
		return answer("supportsTransactions", true);
	}

	@Override
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
		// Exactly the four levels Connection.setTransactionIsolation maps to a name;
		// TRANSACTION_NONE gives false.
		return answer("supportsTransactionIsolationLevel " + level,
				level == java.sql.Connection.TRANSACTION_READ_UNCOMMITTED
						|| level == java.sql.Connection.TRANSACTION_READ_COMMITTED
						|| level == java.sql.Connection.TRANSACTION_REPEATABLE_READ
						|| level == java.sql.Connection.TRANSACTION_SERIALIZABLE);
	}

	@Override
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
		// DDL is reported as committing the transaction, and transactions as covering data
		// manipulation only.
		return answer("supportsDataDefinitionAndDataManipulationTransactions", false);
	}

	@Override
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
		return answer("supportsDataManipulationTransactionsOnly", true);
	}

	@Override
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		return answer("dataDefinitionCausesTransactionCommit", true);
	}

	@Override
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		return answer("dataDefinitionIgnoredInTransactions", false);
	}

	@Override
	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern)
			throws SQLException {
		// The catalog is an exact name escaped by name(), while schema and procedure stay
		// patterns.
		return query("getProcedures " + catalog + "," + schemaPattern + "," + procedureNamePattern,
				"DatabaseMetaData.getProcedures", name(catalog), pattern(schemaPattern), pattern(procedureNamePattern));
	}

	@Override
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern,
			String columnNamePattern) throws SQLException {
		return query("getProcedureColumns " + catalog + "," + schemaPattern + "," + procedureNamePattern + ","
				+ columnNamePattern, "DatabaseMetaData.getProcedureColumns", name(catalog), pattern(schemaPattern),
				pattern(procedureNamePattern), pattern(columnNamePattern));
	}

	@Override
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
			throws SQLException {
		// Null or empty types means all four TABLE_TYPES, bound after catalog, schema and table;
		// types {"TABLE","VIEW"} binds those five values and fills {0} of the template with "?,
		// ?".
		String[] kinds = types == null || types.length == 0 ? TABLE_TYPES : types;
		List<Object> values = new ArrayList<Object>(Arrays.<Object>asList(name(catalog), pattern(schemaPattern),
				pattern(tableNamePattern)));
		values.addAll(Arrays.asList(kinds));
		// The log text shows the caller's array, or null, not the expanded list.
		return query("getTables " + catalog + "," + schemaPattern + "," + tableNamePattern + ","
				+ (types == null ? null : Arrays.toString(types)), "DatabaseMetaData.getTables",
				new Object[] { markers(kinds.length) }, values.toArray());
	}

	@Override
	public ResultSet getSchemas() throws SQLException {
		// Both arguments null, so every catalog and schema matches.
		return getSchemas(null, null);
	}

	@Override
	public ResultSet getCatalogs() throws SQLException {
		return query("getCatalogs", "DatabaseMetaData.getCatalogs");
	}

	/**
	 * Built on the client from TABLE_TYPES in their fixed order, as one VARCHAR column.
	 */
	@Override
	public ResultSet getTableTypes() throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (String type : TABLE_TYPES) {
			rows.add(new Object[] { type });
		}
		return build("getTableTypes", "TABLE_TYPE VARCHAR", rows);
	}

	@Override
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern,
			String columnNamePattern) throws SQLException {
		// Every argument but the catalog is a pattern.
		return query("getColumns " + catalog + "," + schemaPattern + "," + tableNamePattern + "," + columnNamePattern,
				"DatabaseMetaData.getColumns", name(catalog), pattern(schemaPattern), pattern(tableNamePattern),
				pattern(columnNamePattern));
	}

	@Override
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
			throws SQLException {
		// Here the schema and table are exact names, and only the column is a pattern.
		return query("getColumnPrivileges " + catalog + "," + schema + "," + table + "," + columnNamePattern,
				"DatabaseMetaData.getColumnPrivileges", name(catalog), name(schema), name(table),
				pattern(columnNamePattern));
	}

	@Override
	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)
			throws SQLException {
		return query("getTablePrivileges " + catalog + "," + schemaPattern + "," + tableNamePattern,
				"DatabaseMetaData.getTablePrivileges", name(catalog), pattern(schemaPattern),
				pattern(tableNamePattern));
	}

	@Override
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)
			throws SQLException {
		// scope is bound as an Integer and nullable as a Boolean, after the three names.
		return query("getBestRowIdentifier " + catalog + "," + schema + "," + table + "," + scope + "," + nullable,
				"DatabaseMetaData.getBestRowIdentifier", name(catalog), name(schema), name(table), scope, nullable);
	}

	@Override
	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
		return query("getVersionColumns " + catalog + "," + schema + "," + table, "DatabaseMetaData.getVersionColumns",
				name(catalog), name(schema), name(table));
	}

	@Override
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		// Primary, imported and exported keys take exact names, escaped so that _ and % match only
		// themselves.
		return query("getPrimaryKeys " + catalog + "," + schema + "," + table, "DatabaseMetaData.getPrimaryKeys",
				name(catalog), name(schema), name(table));
	}

	@Override
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
		return query("getImportedKeys " + catalog + "," + schema + "," + table, "DatabaseMetaData.getImportedKeys",
				name(catalog), name(schema), name(table));
	}

	@Override
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
		return query("getExportedKeys " + catalog + "," + schema + "," + table, "DatabaseMetaData.getExportedKeys",
				name(catalog), name(schema), name(table));
	}

	@Override
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable,
			String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
		// All six names are exact, parent first, then foreign.
		return query("getCrossReference " + parentCatalog + "," + parentSchema + "," + parentTable + ","
				+ foreignCatalog + "," + foreignSchema + "," + foreignTable, "DatabaseMetaData.getCrossReference",
				name(parentCatalog), name(parentSchema), name(parentTable), name(foreignCatalog), name(foreignSchema),
				name(foreignTable));
	}

	/**
	 * The native types of TYPE_INFO, named as TypesUtil names them.
	 */
	@Override
	public ResultSet getTypeInfo() throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (int[] type : TYPE_INFO) {
			int code = type[0];
			// Text types are CASE_SENSITIVE; CLOB and BLOB are not searchable, other text and
			// binary types are fully searchable, and every other type only with basic predicates.
			boolean text = code == TypesUtil.REDHORSE_TYPE_VARCHAR || code == TypesUtil.REDHORSE_TYPE_CHAR0 || code == TypesUtil.REDHORSE_TYPE_CLOB;
			boolean binary = code == TypesUtil.REDHORSE_TYPE_BINARY || code == TypesUtil.REDHORSE_TYPE_BLOB;
			// Binary literals are written X'..', while text and the datetime codes from DATE to
			// DATETIME in TypesUtil's numbering are written '..'; every other type has no prefix
			// or suffix.
			boolean quoted = text || binary || (code >= TypesUtil.REDHORSE_TYPE_DATE && code <= TypesUtil.REDHORSE_TYPE_DATETIME);
			// NUMERIC takes PRECISION,SCALE, text and binary types take LENGTH, and the rest take
			// no parameters.
			String params = code == TypesUtil.REDHORSE_TYPE_NUMERIC ? "PRECISION,SCALE" : text || binary ? "LENGTH" : null;
			short searchable = (short) (code == TypesUtil.REDHORSE_TYPE_CLOB || code == TypesUtil.REDHORSE_TYPE_BLOB ? typePredNone : text || binary ? typeSearchable
					: typePredBasic);
			// The values follow the column list below: FIXED_PREC_SCALE is true only for NUMERIC,
			// AUTO_INCREMENT for codes from TINYINT to NUMERIC, MAXIMUM_SCALE is the third
			// TYPE_INFO entry, and a radix of 0 becomes NULL.
			rows.add(new Object[] { TypesUtil.getRedhorseTypeName(code), TypesUtil.toJavaType(code), type[1],
					quoted ? (binary ? "X'" : "'") : null, quoted ? "'" : null, params, (short) typeNullable, text,
					searchable, false, code == TypesUtil.REDHORSE_TYPE_NUMERIC, code >= TypesUtil.REDHORSE_TYPE_TINYINT && code <= TypesUtil.REDHORSE_TYPE_NUMERIC, null, (short) 0, (short) type[2], null,
					null, type[3] == 0 ? null : type[3] });
		}
		// Eighteen columns, and each row above lists eighteen values in the same order, in Java
		// classes that bytes can encode.
		return build("getTypeInfo", "TYPE_NAME VARCHAR, DATA_TYPE INTEGER, PRECISION INTEGER, "
				+ "LITERAL_PREFIX VARCHAR, LITERAL_SUFFIX VARCHAR, CREATE_PARAMS VARCHAR, NULLABLE SMALLINT, "
				+ "CASE_SENSITIVE BOOLEAN, SEARCHABLE SMALLINT, UNSIGNED_ATTRIBUTE BOOLEAN, FIXED_PREC_SCALE BOOLEAN, "
				+ "AUTO_INCREMENT BOOLEAN, LOCAL_TYPE_NAME VARCHAR, MINIMUM_SCALE SMALLINT, MAXIMUM_SCALE SMALLINT, "
				+ "SQL_DATA_TYPE INTEGER, SQL_DATETIME_SUB INTEGER, NUM_PREC_RADIX INTEGER", rows);
	}

	@Override
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
			throws SQLException {
		// unique is bound after the three names; approximate appears only in the log text.
		return query("getIndexInfo " + catalog + "," + schema + "," + table + "," + unique + "," + approximate,
				"DatabaseMetaData.getIndexInfo", name(catalog), name(schema), name(table), unique);
	}

	@Override
	public boolean supportsResultSetType(int type) throws SQLException {
		// Forward-only and scroll-insensitive types are accepted; scroll-sensitive is not.
		return answer("supportsResultSetType " + type,
				type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE);
	}

	@Override
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
		// && stops early: for an unsupported type the concurrency line is not logged and the
		// answer is false; otherwise only CONCUR_READ_ONLY is accepted.
		return supportsResultSetType(type) && answer("supportsResultSetConcurrency " + type + "," + concurrency,
				concurrency == ResultSet.CONCUR_READ_ONLY);
	}

	@Override
	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		// No change made through a result set is reported as visible or detected, for this
		// transaction or for others.
		return answer("ownUpdatesAreVisible " + type, false);
	}

	@Override
	public boolean ownDeletesAreVisible(int type) throws SQLException {
		return answer("ownDeletesAreVisible " + type, false);
	}

	@Override
	public boolean ownInsertsAreVisible(int type) throws SQLException {
		return answer("ownInsertsAreVisible " + type, false);
	}

	@Override
	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		return answer("othersUpdatesAreVisible " + type, false);
	}

	@Override
	public boolean othersDeletesAreVisible(int type) throws SQLException {
		return answer("othersDeletesAreVisible " + type, false);
	}

	@Override
	public boolean othersInsertsAreVisible(int type) throws SQLException {
		return answer("othersInsertsAreVisible " + type, false);
	}

	@Override
	public boolean updatesAreDetected(int type) throws SQLException {
		return answer("updatesAreDetected " + type, false);
	}

	@Override
	public boolean deletesAreDetected(int type) throws SQLException {
		return answer("deletesAreDetected " + type, false);
	}

	@Override
	public boolean insertsAreDetected(int type) throws SQLException {
		return answer("insertsAreDetected " + type, false);
	}

	@Override
	public boolean supportsBatchUpdates() throws SQLException {
		return answer("supportsBatchUpdates", true);
	}

	@Override
	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)
			throws SQLException {
		List<Object> values = new ArrayList<Object>(Arrays.<Object>asList(name(catalog), pattern(schemaPattern),
				pattern(typeNamePattern)));
		// A null or empty list binds the three UDT_TYPES; otherwise each given type is bound as an
		// Integer, so {2002} binds one value after the three names.
		if (types == null || types.length == 0) {
			values.addAll(Arrays.asList(UDT_TYPES));
		} else {
			for (int type : types) {
				values.add(type);
			}
		}
		// values.size() minus the three names is the type count, so there is one marker for each
		// bound type.
		return query("getUDTs " + catalog + "," + schemaPattern + "," + typeNamePattern + ","
				+ (types == null ? null : Arrays.toString(types)), "DatabaseMetaData.getUDTs",
				new Object[] { markers(values.size() - 3) }, values.toArray());
	}

	@Override
	public java.sql.Connection getConnection() throws SQLException {
		// Returns the connection this object was created with.
		log("getConnection");
		return connection;
	}

	@Override
	public boolean supportsSavepoints() throws SQLException {
		return answer("supportsSavepoints", true);
	}

	/**
	 * Named parameters, multiple open results and generated keys are all reported as supported.
	 */
	@Override
	public boolean supportsNamedParameters() throws SQLException {
		return answer("supportsNamedParameters", true);
	}

	@Override
	public boolean supportsMultipleOpenResults() throws SQLException {
		return answer("supportsMultipleOpenResults", true);
	}

	@Override
	public boolean supportsGetGeneratedKeys() throws SQLException {
		return answer("supportsGetGeneratedKeys", true);
	}

	@Override
	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
		// No super types are reported; the result has the six listed columns and no rows, as do
		// getSuperTables and getAttributes below with their own columns.
		return empty("getSuperTypes " + catalog + "," + schemaPattern + "," + typeNamePattern,
				"TYPE_CAT VARCHAR, TYPE_SCHEM VARCHAR, TYPE_NAME VARCHAR, SUPERTYPE_CAT VARCHAR, "
						+ "SUPERTYPE_SCHEM VARCHAR, SUPERTYPE_NAME VARCHAR");
	}

	@Override
	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern)
			throws SQLException {
		return empty("getSuperTables " + catalog + "," + schemaPattern + "," + tableNamePattern,
				"TABLE_CAT VARCHAR, TABLE_SCHEM VARCHAR, TABLE_NAME VARCHAR, SUPERTABLE_NAME VARCHAR");
	}

	@Override
	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern,
			String attributeNamePattern) throws SQLException {
		return empty("getAttributes " + catalog + "," + schemaPattern + "," + typeNamePattern + ","
				+ attributeNamePattern, "TYPE_CAT VARCHAR, TYPE_SCHEM VARCHAR, TYPE_NAME VARCHAR, ATTR_NAME VARCHAR, "
				+ "DATA_TYPE INTEGER, ATTR_TYPE_NAME VARCHAR, ATTR_SIZE INTEGER, DECIMAL_DIGITS INTEGER, "
				+ "NUM_PREC_RADIX INTEGER, NULLABLE INTEGER, REMARKS VARCHAR, ATTR_DEF VARCHAR, SQL_DATA_TYPE INTEGER, "
				+ "SQL_DATETIME_SUB INTEGER, CHAR_OCTET_LENGTH INTEGER, ORDINAL_POSITION INTEGER, IS_NULLABLE VARCHAR, "
				+ "SCOPE_CATALOG VARCHAR, SCOPE_SCHEMA VARCHAR, SCOPE_TABLE VARCHAR, SOURCE_DATA_TYPE SMALLINT");
	}

	@Override
	public boolean supportsResultSetHoldability(int holdability) throws SQLException {
		// Only HOLD_CURSORS_OVER_COMMIT, the holdability Connection starts with.
		return answer("supportsResultSetHoldability " + holdability, holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT);
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		return answer("getResultSetHoldability", ResultSet.HOLD_CURSORS_OVER_COMMIT);
	}

	@Override
	public int getDatabaseMajorVersion() throws SQLException {
		// Read from the server's version text, which the connection asks for once and caches.
		return answer("getDatabaseMajorVersion", connection.getDatabseMajorVersion());
	}

	@Override
	public int getDatabaseMinorVersion() throws SQLException {
		return answer("getDatabaseMinorVersion", connection.getDatabseMinorVersion());
	}

	@Override
	public int getJDBCMajorVersion() throws SQLException {
		// Together with the minor version below, reported as JDBC 4.2.
		return answer("getJDBCMajorVersion", 4);
	}

	@Override
	public int getJDBCMinorVersion() throws SQLException {
		return answer("getJDBCMinorVersion", 2);
	}

	@Override
	public int getSQLStateType() throws SQLException {
		// sqlStateSQL is the constant inherited from java.sql.DatabaseMetaData.
		return answer("getSQLStateType", sqlStateSQL);
	}

	@Override
	public boolean locatorsUpdateCopy() throws SQLException {
		// Changes made through a LOB locator are reported as applying to a copy.
		return answer("locatorsUpdateCopy", true);
	}

	@Override
	public boolean supportsStatementPooling() throws SQLException {
		return answer("supportsStatementPooling", false);
	}

	@Override
	public RowIdLifetime getRowIdLifetime() throws SQLException {
		log("getRowIdLifetime");
		return RowIdLifetime.ROWID_UNSUPPORTED;
	}

	@Override
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		// The catalog is an exact name, the schema a pattern.
		return query("getSchemas " + catalog + "," + schemaPattern, "DatabaseMetaData.getSchemas", name(catalog),
				pattern(schemaPattern));
	}

	@Override
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		return answer("supportsStoredFunctionsUsingCallSyntax", true);
	}

	@Override
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		return answer("autoCommitFailureClosesAllResultSets", false);
	}

	/**
	 * The keys Connection.setClientInfo takes.
	 */
	@Override
	public ResultSet getClientInfoProperties() throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		// Lists the same set that setClientInfo checks, in case-insensitive alphabetical order,
		// each with MAX_LEN Integer.MAX_VALUE and no default or description.
		for (String key : Connection.CLIENT_INFO_KEYS) {
			rows.add(new Object[] { key, Integer.MAX_VALUE, null, null });
		}
		return build("getClientInfoProperties", "NAME VARCHAR, MAX_LEN INTEGER, DEFAULT_VALUE VARCHAR, "
				+ "DESCRIPTION VARCHAR", rows);
	}

	@Override
	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern)
			throws SQLException {
		// Same argument split as getProcedures: exact catalog, patterns for the rest.
		return query("getFunctions " + catalog + "," + schemaPattern + "," + functionNamePattern,
				"DatabaseMetaData.getFunctions", name(catalog), pattern(schemaPattern), pattern(functionNamePattern));
	}

	@Override
	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern,
			String columnNamePattern) throws SQLException {
		return query("getFunctionColumns " + catalog + "," + schemaPattern + "," + functionNamePattern + ","
				+ columnNamePattern, "DatabaseMetaData.getFunctionColumns", name(catalog), pattern(schemaPattern),
				pattern(functionNamePattern), pattern(columnNamePattern));
	}

	@Override
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern,
			String columnNamePattern) throws SQLException {
		// No pseudo columns are reported; the result has the twelve listed columns and no rows.
		return empty("getPseudoColumns " + catalog + "," + schemaPattern + "," + tableNamePattern + ","
				+ columnNamePattern, "TABLE_CAT VARCHAR, TABLE_SCHEM VARCHAR, TABLE_NAME VARCHAR, COLUMN_NAME VARCHAR, "
				+ "DATA_TYPE INTEGER, COLUMN_SIZE INTEGER, DECIMAL_DIGITS INTEGER, NUM_PREC_RADIX INTEGER, "
				+ "COLUMN_USAGE VARCHAR, REMARKS VARCHAR, CHAR_OCTET_LENGTH INTEGER, IS_NULLABLE VARCHAR");
	}

	@Override
	public boolean generatedKeyAlwaysReturned() throws SQLException {
		return answer("generatedKeyAlwaysReturned", false);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		log("unwrap " + iface);
		// Class.cast throws ClassCastException when this object is not of the requested type.
		return iface.cast(this);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// True only for types this class is an instance of, such as java.sql.DatabaseMetaData.
		return answer("isWrapperFor " + iface, iface.isInstance(this));
	}
}
