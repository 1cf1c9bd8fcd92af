/*
 * Checks the driver's DatabaseMetaData against a local server, using one connection shared by all
 * tests. The start method builds schema S9 once: tables T1, A_B and AXB, view V1, procedure ADD1
 * and function TWICE. The column helper drains a metadata result set into a list of one column's
 * values. Expected server version numbers come from HSQLDB's own constants.
 */
package metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvovex.common.ReplaceEnum;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.hsqldb.persist.HsqlDatabaseProperties;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.StandInServer;

public class DatabaseMetaDataTest {
	static StandInServer server;
	static Connection conn;
	static String url;

	@BeforeClass
	public static void start() throws Exception {
		server = new StandInServer(0, "meta", "pw").start();
		url = "jdbc:" + ReplaceEnum.conStrProName.getReplaceStr() + "://127.0.0.1:" + server.getPort() + "/metadata";
		conn = DriverManager.getConnection(url, "meta", "pw");
		Statement st = conn.createStatement();
		st.executeUpdate("CREATE SCHEMA S9");
		st.executeUpdate("CREATE TABLE S9.T1 (ID INT PRIMARY KEY, NAME VARCHAR(20) NOT NULL, AMOUNT DECIMAL(10,2))");
		st.executeUpdate("CREATE VIEW S9.V1 AS SELECT ID FROM S9.T1");
		// The key is declared as (K2, K1), opposite to name order, so KEY_SEQ can be told apart
		// from the row order.
		st.executeUpdate("CREATE TABLE S9.A_B (K2 INT, K1 INT, T1_ID INT REFERENCES S9.T1 (ID), PRIMARY KEY (K2, K1))");
		// AXB matches A_B read as a LIKE pattern, where underscore stands for any one character,
		// so the key lookups show the name is matched literally.
		st.executeUpdate("CREATE TABLE S9.AXB (X INT PRIMARY KEY)");
		st.executeUpdate("CREATE PROCEDURE S9.ADD1(IN X INT, OUT Y VARCHAR(10)) LANGUAGE SQL "
				+ "SET Y = CAST(X AS VARCHAR(10))");
		st.executeUpdate("CREATE FUNCTION S9.TWICE(X INT) RETURNS INT LANGUAGE SQL RETURN X * 2");
		st.close();
	}

	@AfterClass
	public static void stop() throws Exception {
		conn.close();
		server.close();
	}

	/**
	 * Reads every remaining row and closes the result set, so callers cannot reuse it.
	 */
	private static List<String> column(ResultSet rs, String label) throws Exception {
		List<String> values = new ArrayList<String>();
		while (rs.next()) {
			values.add(rs.getString(label));
		}
		rs.close();
		return values;
	}

	@Test
	public void describesDriverAndServer() throws Exception {
		DatabaseMetaData md = conn.getMetaData();
		assertEquals(ReplaceEnum.driverName.getReplaceStr(), md.getDriverName());
		assertTrue(md.getDriverVersion().startsWith(ReplaceEnum.driverVersion.getReplaceStr()));
		assertEquals(url, md.getURL());
		assertEquals("meta", md.getUserName());
		assertTrue(md.getConnection() == conn);
		assertEquals(HsqlDatabaseProperties.MAJOR, md.getDatabaseMajorVersion());
		assertEquals(HsqlDatabaseProperties.MINOR, md.getDatabaseMinorVersion());
		assertTrue(md.getSQLKeywords().contains("LIMIT"));
		assertTrue(md.supportsResultSetConcurrency(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY));
		assertFalse(md.supportsResultSetConcurrency(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE));
	}

	@Test
	public void theCatalogIsTheDatabase() throws Exception {
		DatabaseMetaData md = conn.getMetaData();
		// The only catalog is the database name from the URL path, and passing conn.getCatalog()
		// back must still find T1.
		assertEquals(Arrays.asList("metadata"), column(md.getCatalogs(), "TABLE_CAT"));
		assertEquals(Arrays.asList("T1"), column(md.getTables(conn.getCatalog(), "S9", "T1", null), "TABLE_NAME"));
	}

	@Test
	public void listsTablesAndColumnsOfASchema() throws Exception {
		DatabaseMetaData md = conn.getMetaData();
		ResultSet rs = md.getTables(null, "S9", "%", null);
		// getTables must have JDBC's ten-column layout, with the schema in column 2.
		assertEquals("TABLE_SCHEM", rs.getMetaData().getColumnName(2));
		assertEquals(10, rs.getMetaData().getColumnCount());
		// Rows are ordered by type, then name; 'X' sorts before '_', so AXB precedes A_B, and VIEW
		// V1 follows the tables.
		assertEquals(Arrays.asList("AXB", "A_B", "T1", "V1"), column(rs, "TABLE_NAME"));
		assertEquals(Arrays.asList("V1"), column(md.getTables(null, "S9", "V%", new String[] { "VIEW" }),
				"TABLE_NAME"));
		assertTrue(column(md.getSchemas(), "TABLE_SCHEM").contains("S9"));
		List<String> types = column(md.getTableTypes(), "TABLE_TYPE");
		// Every type seen across all schemas must be one that getTableTypes lists.
		for (String type : column(md.getTables(null, null, "%", null), "TABLE_TYPE")) {
			assertTrue(type, types.contains(type));
		}

		rs = md.getColumns(null, "S9", "T1", "%");
		assertTrue(rs.next());
		assertEquals("ID", rs.getString("COLUMN_NAME"));
		assertEquals(Types.INTEGER, rs.getInt("DATA_TYPE"));
		assertTrue(rs.next());
		// Column 4 of getColumns is COLUMN_NAME, so index and label reads must agree.
		assertEquals("NAME", rs.getString(4));
		assertEquals(20, rs.getInt("COLUMN_SIZE"));
		assertEquals(DatabaseMetaData.columnNoNulls, rs.getInt("NULLABLE"));
		assertEquals("NO", rs.getString("IS_NULLABLE"));
		assertEquals(2, rs.getInt("ORDINAL_POSITION"));
		assertTrue(rs.next());
		assertEquals("AMOUNT", rs.getString("COLUMN_NAME"));
		// DECIMAL(10,2) reports its scale 2 as DECIMAL_DIGITS.
		assertEquals(2, rs.getInt("DECIMAL_DIGITS"));
		assertFalse(rs.next());
		rs.close();
	}

	@Test
	public void primaryAndForeignKeysMatchTheTableNameExactly() throws Exception {
		DatabaseMetaData md = conn.getMetaData();
		// Key rows come sorted by column name, so K1 comes first but has KEY_SEQ 2 from its
		// declared place, and AXB's key X never appears.
		ResultSet rs = md.getPrimaryKeys(null, "S9", "A_B");
		assertTrue(rs.next());
		assertEquals("K1", rs.getString("COLUMN_NAME"));
		assertEquals(2, rs.getShort("KEY_SEQ"));
		assertTrue(rs.next());
		assertEquals("K2", rs.getString("COLUMN_NAME"));
		assertEquals(1, rs.getShort("KEY_SEQ"));
		assertFalse(rs.next());
		rs.close();

		rs = md.getImportedKeys(null, "S9", "A_B");
		assertTrue(rs.next());
		assertEquals("T1", rs.getString("PKTABLE_NAME"));
		assertEquals("ID", rs.getString("PKCOLUMN_NAME"));
		assertEquals("T1_ID", rs.getString("FKCOLUMN_NAME"));
		assertFalse(rs.next());
		rs.close();
		// The same foreign key seen from T1 must name A_B as the referencing table.
		assertEquals(Arrays.asList("A_B"), column(md.getExportedKeys(null, "S9", "T1"), "FKTABLE_NAME"));
	}

	@Test
	public void listsProceduresApartFromFunctions() throws Exception {
		DatabaseMetaData md = conn.getMetaData();
		// ADD1 appears only under procedures and TWICE only under functions.
		assertEquals(Arrays.asList("ADD1"), column(md.getProcedures(null, "S9", "%"), "PROCEDURE_NAME"));
		assertEquals(Arrays.asList("TWICE"), column(md.getFunctions(null, "S9", "%"), "FUNCTION_NAME"));
		// Parameters come in declaration order with their direction and SQL type.
		ResultSet rs = md.getProcedureColumns(null, "S9", "ADD1", "%");
		assertTrue(rs.next());
		assertEquals("X", rs.getString("COLUMN_NAME"));
		assertEquals(DatabaseMetaData.procedureColumnIn, rs.getShort("COLUMN_TYPE"));
		assertEquals(Types.INTEGER, rs.getInt("DATA_TYPE"));
		assertTrue(rs.next());
		assertEquals("Y", rs.getString("COLUMN_NAME"));
		assertEquals(DatabaseMetaData.procedureColumnOut, rs.getShort("COLUMN_TYPE"));
		assertEquals(Types.VARCHAR, rs.getInt("DATA_TYPE"));
		assertFalse(rs.next());
		rs.close();
	}

	@Test
	public void typeInfoNamesTypesTheServerTakes() throws Exception {
		ResultSet rs = conn.getMetaData().getTypeInfo();
		Statement st = conn.createStatement();
		// Starting at Integer.MIN_VALUE lets the first row pass the ordering check.
		int last = Integer.MIN_VALUE;
		int count = 0;
		while (rs.next()) {
			String params = rs.getString("CREATE_PARAMS");
			// A bare name is used when CREATE_PARAMS is null; precision and scale give, for
			// example, DECIMAL(10,2); a single length gives VARCHAR(8).
			String type = rs.getString("TYPE_NAME") + (params == null ? "" : params.contains(",") ? "(10,2)" : "(8)");
			// Creating a table for each type proves the server accepts every reported name; the
			// counter keeps table names unique as TYPE_1, TYPE_2 and so on.
			st.executeUpdate("CREATE TABLE TYPE_" + ++count + " (V " + type + ")");
			// DATA_TYPE must never decrease from row to row.
			assertTrue(type, rs.getInt("DATA_TYPE") >= last);
			last = rs.getInt("DATA_TYPE");
			assertEquals(DatabaseMetaData.typeNullable, rs.getShort("NULLABLE"));
			// Only character types, the ones starting with VARCHAR, CHAR or CLOB, may report
			// CASE_SENSITIVE true.
			assertEquals(type, type.startsWith("VARCHAR") || type.startsWith("CHAR") || type.startsWith("CLOB"),
					rs.getBoolean("CASE_SENSITIVE"));
		}
		rs.close();
		st.close();
		assertTrue(count > 10);
	}
}
