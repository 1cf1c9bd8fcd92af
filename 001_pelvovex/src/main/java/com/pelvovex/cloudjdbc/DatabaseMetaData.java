package com.pelvovex.cloudjdbc;

import com.pelvovex.common.ReplaceEnum;
import com.pelvovex.common.SQLCommon;

import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Description of the server and the driver for one connection.
 */
public class DatabaseMetaData implements java.sql.DatabaseMetaData {
	private final Connection connection;

	DatabaseMetaData(Connection connection) {
		this.connection = connection;
	}

	@Override
	public boolean allProceduresAreCallable() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.allProceduresAreCallable", null);
	}

	@Override
	public boolean allTablesAreSelectable() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.allTablesAreSelectable", null);
	}

	@Override
	public String getURL() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getURL", null);
	}

	@Override
	public String getUserName() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getUserName", null);
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.isReadOnly", null);
	}

	@Override
	public boolean nullsAreSortedHigh() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.nullsAreSortedHigh", null);
	}

	@Override
	public boolean nullsAreSortedLow() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.nullsAreSortedLow", null);
	}

	@Override
	public boolean nullsAreSortedAtStart() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.nullsAreSortedAtStart", null);
	}

	@Override
	public boolean nullsAreSortedAtEnd() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.nullsAreSortedAtEnd", null);
	}

	@Override
	public String getDatabaseProductName() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getDatabaseProductName", null);
	}

	@Override
	public String getDatabaseProductVersion() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getDatabaseProductVersion", null);
	}

	@Override
	public String getDriverName() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getDriverName", null);
	}

	@Override
	public String getDriverVersion() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getDriverVersion", null);
	}

	@Override
	public int getDriverMajorVersion() {
		return Integer.parseInt(ReplaceEnum.driverMajorVersion.getReplaceStr());
	}

	@Override
	public int getDriverMinorVersion() {
		return Integer.parseInt(ReplaceEnum.driverMinorVersion.getReplaceStr());
	}

	@Override
	public boolean usesLocalFiles() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.usesLocalFiles", null);
	}

	@Override
	public boolean usesLocalFilePerTable() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.usesLocalFilePerTable", null);
	}

	@Override
	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsMixedCaseIdentifiers", null);
	}

	@Override
	public boolean storesUpperCaseIdentifiers() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.storesUpperCaseIdentifiers", null);
	}

	@Override
	public boolean storesLowerCaseIdentifiers() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.storesLowerCaseIdentifiers", null);
	}

	@Override
	public boolean storesMixedCaseIdentifiers() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.storesMixedCaseIdentifiers", null);
	}

	@Override
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsMixedCaseQuotedIdentifiers", null);
	}

	@Override
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.storesUpperCaseQuotedIdentifiers", null);
	}

	@Override
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.storesLowerCaseQuotedIdentifiers", null);
	}

	@Override
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.storesMixedCaseQuotedIdentifiers", null);
	}

	@Override
	public String getIdentifierQuoteString() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getIdentifierQuoteString", null);
	}

	@Override
	public String getSQLKeywords() throws SQLException {
		return SQLCommon.getProperties().getProperty("DatabaseMetaData.getSQLKeywords");
	}

	@Override
	public String getNumericFunctions() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getNumericFunctions", null);
	}

	@Override
	public String getStringFunctions() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getStringFunctions", null);
	}

	@Override
	public String getSystemFunctions() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getSystemFunctions", null);
	}

	@Override
	public String getTimeDateFunctions() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getTimeDateFunctions", null);
	}

	@Override
	public String getSearchStringEscape() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getSearchStringEscape", null);
	}

	@Override
	public String getExtraNameCharacters() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getExtraNameCharacters", null);
	}

	@Override
	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsAlterTableWithAddColumn", null);
	}

	@Override
	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsAlterTableWithDropColumn", null);
	}

	@Override
	public boolean supportsColumnAliasing() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsColumnAliasing", null);
	}

	@Override
	public boolean nullPlusNonNullIsNull() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.nullPlusNonNullIsNull", null);
	}

	@Override
	public boolean supportsConvert() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsConvert", null);
	}

	@Override
	public boolean supportsConvert(int arg0, int arg1) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsConvert", null);
	}

	@Override
	public boolean supportsTableCorrelationNames() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsTableCorrelationNames", null);
	}

	@Override
	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsDifferentTableCorrelationNames", null);
	}

	@Override
	public boolean supportsExpressionsInOrderBy() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsExpressionsInOrderBy", null);
	}

	@Override
	public boolean supportsOrderByUnrelated() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsOrderByUnrelated", null);
	}

	@Override
	public boolean supportsGroupBy() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsGroupBy", null);
	}

	@Override
	public boolean supportsGroupByUnrelated() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsGroupByUnrelated", null);
	}

	@Override
	public boolean supportsGroupByBeyondSelect() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsGroupByBeyondSelect", null);
	}

	@Override
	public boolean supportsLikeEscapeClause() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsLikeEscapeClause", null);
	}

	@Override
	public boolean supportsMultipleResultSets() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsMultipleResultSets", null);
	}

	@Override
	public boolean supportsMultipleTransactions() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsMultipleTransactions", null);
	}

	@Override
	public boolean supportsNonNullableColumns() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsNonNullableColumns", null);
	}

	@Override
	public boolean supportsMinimumSQLGrammar() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsMinimumSQLGrammar", null);
	}

	@Override
	public boolean supportsCoreSQLGrammar() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsCoreSQLGrammar", null);
	}

	@Override
	public boolean supportsExtendedSQLGrammar() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsExtendedSQLGrammar", null);
	}

	@Override
	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsANSI92EntryLevelSQL", null);
	}

	@Override
	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsANSI92IntermediateSQL", null);
	}

	@Override
	public boolean supportsANSI92FullSQL() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsANSI92FullSQL", null);
	}

	@Override
	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsIntegrityEnhancementFacility", null);
	}

	@Override
	public boolean supportsOuterJoins() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsOuterJoins", null);
	}

	@Override
	public boolean supportsFullOuterJoins() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsFullOuterJoins", null);
	}

	@Override
	public boolean supportsLimitedOuterJoins() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsLimitedOuterJoins", null);
	}

	@Override
	public String getSchemaTerm() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getSchemaTerm", null);
	}

	@Override
	public String getProcedureTerm() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getProcedureTerm", null);
	}

	@Override
	public String getCatalogTerm() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getCatalogTerm", null);
	}

	@Override
	public boolean isCatalogAtStart() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.isCatalogAtStart", null);
	}

	@Override
	public String getCatalogSeparator() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getCatalogSeparator", null);
	}

	@Override
	public boolean supportsSchemasInDataManipulation() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsSchemasInDataManipulation", null);
	}

	@Override
	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsSchemasInProcedureCalls", null);
	}

	@Override
	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsSchemasInTableDefinitions", null);
	}

	@Override
	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsSchemasInIndexDefinitions", null);
	}

	@Override
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsSchemasInPrivilegeDefinitions", null);
	}

	@Override
	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsCatalogsInDataManipulation", null);
	}

	@Override
	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsCatalogsInProcedureCalls", null);
	}

	@Override
	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsCatalogsInTableDefinitions", null);
	}

	@Override
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsCatalogsInIndexDefinitions", null);
	}

	@Override
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsCatalogsInPrivilegeDefinitions", null);
	}

	@Override
	public boolean supportsPositionedDelete() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsPositionedDelete", null);
	}

	@Override
	public boolean supportsPositionedUpdate() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsPositionedUpdate", null);
	}

	@Override
	public boolean supportsSelectForUpdate() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsSelectForUpdate", null);
	}

	@Override
	public boolean supportsStoredProcedures() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsStoredProcedures", null);
	}

	@Override
	public boolean supportsSubqueriesInComparisons() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsSubqueriesInComparisons", null);
	}

	@Override
	public boolean supportsSubqueriesInExists() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsSubqueriesInExists", null);
	}

	@Override
	public boolean supportsSubqueriesInIns() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsSubqueriesInIns", null);
	}

	@Override
	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsSubqueriesInQuantifieds", null);
	}

	@Override
	public boolean supportsCorrelatedSubqueries() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsCorrelatedSubqueries", null);
	}

	@Override
	public boolean supportsUnion() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsUnion", null);
	}

	@Override
	public boolean supportsUnionAll() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsUnionAll", null);
	}

	@Override
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsOpenCursorsAcrossCommit", null);
	}

	@Override
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsOpenCursorsAcrossRollback", null);
	}

	@Override
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsOpenStatementsAcrossCommit", null);
	}

	@Override
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsOpenStatementsAcrossRollback", null);
	}

	@Override
	public int getMaxBinaryLiteralLength() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getMaxBinaryLiteralLength", null);
	}

	@Override
	public int getMaxCharLiteralLength() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getMaxCharLiteralLength", null);
	}

	@Override
	public int getMaxColumnNameLength() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getMaxColumnNameLength", null);
	}

	@Override
	public int getMaxColumnsInGroupBy() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getMaxColumnsInGroupBy", null);
	}

	@Override
	public int getMaxColumnsInIndex() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getMaxColumnsInIndex", null);
	}

	@Override
	public int getMaxColumnsInOrderBy() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getMaxColumnsInOrderBy", null);
	}

	@Override
	public int getMaxColumnsInSelect() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getMaxColumnsInSelect", null);
	}

	@Override
	public int getMaxColumnsInTable() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getMaxColumnsInTable", null);
	}

	@Override
	public int getMaxConnections() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getMaxConnections", null);
	}

	@Override
	public int getMaxCursorNameLength() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getMaxCursorNameLength", null);
	}

	@Override
	public int getMaxIndexLength() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getMaxIndexLength", null);
	}

	@Override
	public int getMaxSchemaNameLength() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getMaxSchemaNameLength", null);
	}

	@Override
	public int getMaxProcedureNameLength() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getMaxProcedureNameLength", null);
	}

	@Override
	public int getMaxCatalogNameLength() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getMaxCatalogNameLength", null);
	}

	@Override
	public int getMaxRowSize() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getMaxRowSize", null);
	}

	@Override
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.doesMaxRowSizeIncludeBlobs", null);
	}

	@Override
	public int getMaxStatementLength() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getMaxStatementLength", null);
	}

	@Override
	public int getMaxStatements() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getMaxStatements", null);
	}

	@Override
	public int getMaxTableNameLength() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getMaxTableNameLength", null);
	}

	@Override
	public int getMaxTablesInSelect() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getMaxTablesInSelect", null);
	}

	@Override
	public int getMaxUserNameLength() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getMaxUserNameLength", null);
	}

	@Override
	public int getDefaultTransactionIsolation() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getDefaultTransactionIsolation", null);
	}

	@Override
	public boolean supportsTransactions() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsTransactions", null);
	}

	@Override
	public boolean supportsTransactionIsolationLevel(int arg0) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsTransactionIsolationLevel", null);
	}

	@Override
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsDataDefinitionAndDataManipulationTransactions", null);
	}

	@Override
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsDataManipulationTransactionsOnly", null);
	}

	@Override
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.dataDefinitionCausesTransactionCommit", null);
	}

	@Override
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.dataDefinitionIgnoredInTransactions", null);
	}

	@Override
	public java.sql.ResultSet getProcedures(String arg0, String arg1, String arg2) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getProcedures", null);
	}

	@Override
	public java.sql.ResultSet getProcedureColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getProcedureColumns", null);
	}

	@Override
	public java.sql.ResultSet getTables(String arg0, String arg1, String arg2, String[] arg3) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getTables", null);
	}

	@Override
	public java.sql.ResultSet getSchemas() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getSchemas", null);
	}

	@Override
	public java.sql.ResultSet getCatalogs() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getCatalogs", null);
	}

	@Override
	public java.sql.ResultSet getTableTypes() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getTableTypes", null);
	}

	@Override
	public java.sql.ResultSet getColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getColumns", null);
	}

	@Override
	public java.sql.ResultSet getColumnPrivileges(String arg0, String arg1, String arg2, String arg3) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getColumnPrivileges", null);
	}

	@Override
	public java.sql.ResultSet getTablePrivileges(String arg0, String arg1, String arg2) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getTablePrivileges", null);
	}

	@Override
	public java.sql.ResultSet getBestRowIdentifier(String arg0, String arg1, String arg2, int arg3, boolean arg4) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getBestRowIdentifier", null);
	}

	@Override
	public java.sql.ResultSet getVersionColumns(String arg0, String arg1, String arg2) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getVersionColumns", null);
	}

	@Override
	public java.sql.ResultSet getPrimaryKeys(String arg0, String arg1, String arg2) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getPrimaryKeys", null);
	}

	@Override
	public java.sql.ResultSet getImportedKeys(String arg0, String arg1, String arg2) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getImportedKeys", null);
	}

	@Override
	public java.sql.ResultSet getExportedKeys(String arg0, String arg1, String arg2) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getExportedKeys", null);
	}

	@Override
	public java.sql.ResultSet getCrossReference(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getCrossReference", null);
	}

	@Override
	public java.sql.ResultSet getTypeInfo() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getTypeInfo", null);
	}

	@Override
	public java.sql.ResultSet getIndexInfo(String arg0, String arg1, String arg2, boolean arg3, boolean arg4) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getIndexInfo", null);
	}

	@Override
	public boolean supportsResultSetType(int arg0) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsResultSetType", null);
	}

	@Override
	public boolean supportsResultSetConcurrency(int arg0, int arg1) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsResultSetConcurrency", null);
	}

	@Override
	public boolean ownUpdatesAreVisible(int arg0) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.ownUpdatesAreVisible", null);
	}

	@Override
	public boolean ownDeletesAreVisible(int arg0) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.ownDeletesAreVisible", null);
	}

	@Override
	public boolean ownInsertsAreVisible(int arg0) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.ownInsertsAreVisible", null);
	}

	@Override
	public boolean othersUpdatesAreVisible(int arg0) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.othersUpdatesAreVisible", null);
	}

	@Override
	public boolean othersDeletesAreVisible(int arg0) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.othersDeletesAreVisible", null);
	}

	@Override
	public boolean othersInsertsAreVisible(int arg0) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.othersInsertsAreVisible", null);
	}

	@Override
	public boolean updatesAreDetected(int arg0) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.updatesAreDetected", null);
	}

	@Override
	public boolean deletesAreDetected(int arg0) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.deletesAreDetected", null);
	}

	@Override
	public boolean insertsAreDetected(int arg0) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.insertsAreDetected", null);
	}

	@Override
	public boolean supportsBatchUpdates() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsBatchUpdates", null);
	}

	@Override
	public java.sql.ResultSet getUDTs(String arg0, String arg1, String arg2, int[] arg3) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getUDTs", null);
	}

	@Override
	public java.sql.Connection getConnection() throws SQLException {
		return connection;
	}

	@Override
	public boolean supportsSavepoints() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsSavepoints", null);
	}

	@Override
	public boolean supportsNamedParameters() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsNamedParameters", null);
	}

	@Override
	public boolean supportsMultipleOpenResults() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsMultipleOpenResults", null);
	}

	@Override
	public boolean supportsGetGeneratedKeys() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsGetGeneratedKeys", null);
	}

	@Override
	public java.sql.ResultSet getSuperTypes(String arg0, String arg1, String arg2) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getSuperTypes", null);
	}

	@Override
	public java.sql.ResultSet getSuperTables(String arg0, String arg1, String arg2) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getSuperTables", null);
	}

	@Override
	public java.sql.ResultSet getAttributes(String arg0, String arg1, String arg2, String arg3) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getAttributes", null);
	}

	@Override
	public boolean supportsResultSetHoldability(int arg0) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsResultSetHoldability", null);
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getResultSetHoldability", null);
	}

	@Override
	public int getDatabaseMajorVersion() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getDatabaseMajorVersion", null);
	}

	@Override
	public int getDatabaseMinorVersion() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getDatabaseMinorVersion", null);
	}

	@Override
	public int getJDBCMajorVersion() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getJDBCMajorVersion", null);
	}

	@Override
	public int getJDBCMinorVersion() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getJDBCMinorVersion", null);
	}

	@Override
	public int getSQLStateType() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getSQLStateType", null);
	}

	@Override
	public boolean locatorsUpdateCopy() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.locatorsUpdateCopy", null);
	}

	@Override
	public boolean supportsStatementPooling() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsStatementPooling", null);
	}

	@Override
	public java.sql.RowIdLifetime getRowIdLifetime() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getRowIdLifetime", null);
	}

	@Override
	public java.sql.ResultSet getSchemas(String arg0, String arg1) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getSchemas", null);
	}

	@Override
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.supportsStoredFunctionsUsingCallSyntax", null);
	}

	@Override
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.autoCommitFailureClosesAllResultSets", null);
	}

	@Override
	public java.sql.ResultSet getClientInfoProperties() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getClientInfoProperties", null);
	}

	@Override
	public java.sql.ResultSet getFunctions(String arg0, String arg1, String arg2) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getFunctions", null);
	}

	@Override
	public java.sql.ResultSet getFunctionColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getFunctionColumns", null);
	}

	@Override
	public java.sql.ResultSet getPseudoColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.getPseudoColumns", null);
	}

	@Override
	public boolean generatedKeyAlwaysReturned() throws SQLException {
		throw SQLCommon.unSupportException("DatabaseMetaData.generatedKeyAlwaysReturned", null);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return iface.cast(this);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}
}
